package com.evveto.menu;

import com.evveto.EvveTo;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Bolsa de 27 ranuras del Saco Extremo. Su contenido vive en el propio saco (CUSTOM_DATA) y se
 * reescribe en cada cambio. Un saco nunca entra en la bolsa, y mientras está abierta no se puede
 * mover el saco del inventario.
 */
public class SacoExtremoMenu extends BaseMenu {

    private static final String ITEMS_TAG = "saco_items";

    private final ItemStack saco; // EMPTY en el cliente
    private final SimpleContainer bag = new SimpleContainer(27);

    /** Constructor cliente: los items llegan por la sincronización del menú. */
    public SacoExtremoMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(containerId, playerInventory, ItemStack.EMPTY);
    }

    /** Constructor servidor, sobre el saco que el jugador ha usado. */
    public SacoExtremoMenu(int containerId, Inventory playerInventory, ItemStack saco) {
        super(EvveTo.SACO_EXTREMO_MENU.get(), containerId);
        this.saco = saco;
        HolderLookup.Provider registries = playerInventory.player.registryAccess();
        CustomData data = saco.get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            ListTag items = data.copyTag().getList(ITEMS_TAG, Tag.TAG_COMPOUND);
            for (int i = 0; i < Math.min(27, items.size()); i++) {
                bag.setItem(i, ItemStack.parseOptional(registries, items.getCompound(i)));
            }
        }
        if (!saco.isEmpty()) bag.addListener(c -> save(registries));
        addGrid(bag, 0, 27, 18);
        addPlayerInventory(playerInventory);
    }

    private void save(HolderLookup.Provider registries) {
        ListTag items = new ListTag();
        for (int i = 0; i < 27; i++) {
            ItemStack stack = bag.getItem(i);
            items.add(stack.isEmpty() ? new CompoundTag() : stack.save(registries));
        }
        CompoundTag tag = new CompoundTag();
        tag.put(ITEMS_TAG, items);
        saco.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    protected Slot slot(Container container, int index, int x, int y) {
        boolean isPlayerInventory = container instanceof Inventory;
        return new Slot(container, index, x, y) {
            @Override public boolean mayPlace(ItemStack stack) { return isPlayerInventory || !isSaco(stack); }
            @Override public boolean mayPickup(Player player) { return !isPlayerInventory || !isSaco(getItem()); }
        };
    }

    @Override
    public boolean stillValid(Player player) {
        return saco.isEmpty() || findSaco(player) == saco;
    }

    public static boolean isSaco(ItemStack stack) {
        return stack.is(EvveTo.SACO_EXTREMO.get());
    }

    /** El saco que lleva el jugador (inventario principal o mano izquierda), o EMPTY. */
    public static ItemStack findSaco(Player player) {
        Inventory inventory = player.getInventory();
        for (ItemStack stack : inventory.items) {
            if (isSaco(stack)) return stack;
        }
        return isSaco(inventory.offhand.get(0)) ? inventory.offhand.get(0) : ItemStack.EMPTY;
    }
}
