package com.evveto.menu;

import com.evveto.EvveTo;
import com.evveto.entity.ProteccionEntity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menú de la protección: la ranura de minecoins de la entidad y el inventario del jugador.
 * En el cliente trae además lo que muestra la pantalla (ProteccionEntity.writeMenuData).
 */
public class ProteccionMenu extends BaseMenu {

    private final ProteccionEntity entity; // null en el cliente
    private final int entityId;
    private UUID ownerUuid;
    private String ownerName = "";
    private final Map<UUID, String> members = new LinkedHashMap<>();
    private long endMillis;

    /** Constructor cliente: lee los datos de apertura en el orden en que se escriben. */
    public ProteccionMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(containerId, playerInventory, null, buf.readInt(), new SimpleContainer(1));
        String owner = buf.readUtf();
        this.ownerUuid = owner.isEmpty() ? null : UUID.fromString(owner);
        this.ownerName = buf.readUtf();
        this.endMillis = System.currentTimeMillis() + buf.readInt() * 1000L;
        for (int i = buf.readInt(); i > 0; i--) {
            members.put(buf.readUUID(), buf.readUtf());
        }
    }

    /** Constructor servidor, desde la propia entidad. */
    public ProteccionMenu(int containerId, Inventory playerInventory, ProteccionEntity entity) {
        this(containerId, playerInventory, entity, entity.getId(), entity.getCoinContainer());
    }

    private ProteccionMenu(int containerId, Inventory playerInventory, ProteccionEntity entity, int entityId, Container coins) {
        super(EvveTo.PROTECCION_MENU.get(), containerId);
        this.entity = entity;
        this.entityId = entityId;
        this.addSlot(new Slot(coins, 0, 8, 18) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(EvveTo.MINECOIN.get()); }
        });
        addPlayerInventory(playerInventory);
    }

    public int getEntityId() { return entityId; }

    /** Dueño de la protección, o null si no tiene. */
    public UUID getOwnerUuid() { return ownerUuid; }

    public String getOwnerName() { return ownerName; }

    /** Integrantes: uuid y nombre. */
    public Map<UUID, String> getMembers() { return members; }

    /** Segundos de protección que quedan, descontando el tiempo que lleva abierto el menú. */
    public int getSecondsLeft() {
        return (int) Math.max(0, (endMillis - System.currentTimeMillis()) / 1000);
    }

    @Override
    public boolean stillValid(Player player) {
        return entity == null || entity.isAlive() && player.distanceToSqr(entity) <= 64.0;
    }
}
