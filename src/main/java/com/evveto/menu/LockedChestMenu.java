package com.evveto.menu;

import com.evveto.EvveTo;
import com.evveto.data.ChestLocksSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * Menú de cofre de 3×9 con un slot extra de "llave" fuera del panel.
 * Extendemos ChestMenu y añadimos el slot-llave sobre un contenedor propio
 * de 1 hueco. Al retirar la llave, el cofre se desbloquea en el server.
 */
public class LockedChestMenu extends ChestMenu {

    /** Ancho del panel con el trasfondo 9×3 (igual que el chest vanilla de 3 filas). */
    public static final int CHEST_PANEL_WIDTH = 176;
    /** Hueco entre el panel y el slot-llave. */
    public static final int KEY_SLOT_GAP      = 24;
    /**
     * 176 + 24 = 200, so the key slot sits just past the right edge of the panel.
     */
    public static final int KEY_SLOT_X        = CHEST_PANEL_WIDTH + KEY_SLOT_GAP;  // 200
    public static final int KEY_SLOT_Y        = 24;

    /** Contenedor con la llave; cada cambio notifica al menú. */
    private final SimpleContainer keyContainer;
    /**
     * Equals 63, since the 27 chest slots and 36 player slots are added first. It is also the
     * exclusive end of the player range in quickMoveStack.
     */
    private final int keySlotIndex;
    private final BlockPos pos;
    private final Player owner;
    /**
     * The listener fires on every change, so this keeps the unlock to a single run per menu.
     */
    private boolean keyHandled = false;
    private boolean pendingClose = false;

    /** Constructor cliente: buf con la BlockPos. */
    public LockedChestMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        // The client only needs 27 empty slots to mirror the chest. The real items arrive through
        // menu sync.
        this(containerId, playerInventory, new SimpleContainer(27), buf.readBlockPos());
    }

    /** Constructor del bloque: usa el propio cofre como Container. */
    public LockedChestMenu(int containerId, Inventory playerInventory, ChestBlockEntity chestBlockEntity, BlockPos pos) {
        this(containerId, playerInventory, (Container) chestBlockEntity, pos);
    }

    private LockedChestMenu(int containerId, Inventory playerInventory, Container chestContainer, BlockPos pos) {
        // 3 rows give 27 chest slots, matching the client-side SimpleContainer(27).
        super(EvveTo.LOCKED_CHEST_MENU.get(), containerId, playerInventory, chestContainer, 3);
        this.pos = pos;
        this.owner = playerInventory.player;

        // Los slots del cofre (0..26) y del jugador (27..62) ya están añadidos.
        // La llave va en un SimpleContainer separado, como último slot del menú.
        this.keyContainer = new SimpleContainer(1);
        // Filled before the listener is registered, so this first set is never seen as a removal.
        this.keyContainer.setItem(0, new ItemStack(EvveTo.LLAVE_DE_COFRE.get()));
        // Read before addSlot, so it is the key slot's own index.
        this.keySlotIndex = this.slots.size();
        // Posición del slot-llave: FIJA a la derecha del panel (separado por
        // KEY_SLOT_GAP). La hotbar queda intacta.
        this.addSlot(new KeySlot(keyContainer, 0, KEY_SLOT_X, KEY_SLOT_Y));
        // Cuando el jugador retira la llave, disparamos el unlock en el server.
        this.keyContainer.addListener(c -> onKeyContainerChanged());
    }

    /** Se dispara cada vez que cambia el slot-llave. Si el slot quedó vacío, desbloquea. */
    private void onKeyContainerChanged() {
        if (keyHandled) return;
        if (!keyContainer.getItem(0).isEmpty()) return; // sigue puesta
        // Only the server unlocks. On the client keyHandled stays false.
        if (!(owner instanceof ServerPlayer sp)) return;
        // Set before unlocking so that changes fired meanwhile return early.
        keyHandled = true;
        ServerLevel level = sp.serverLevel();
        ChestLocksSavedData data = ChestLocksSavedData.get(level);
        // Broadcast only when unlock reports a change. The close flag is set either way.
        if (data.unlock(level.dimension(), pos)) {
            EvveTo.broadcastChestLocks(level.getServer(), level.dimension());
        }
        pendingClose = true;
    }

    /** Indica si el menú debe cerrarse tras haberse retirado la llave. */
    public boolean isPendingClose() { return pendingClose; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            result = stackInSlot.copy();
            int chestSlotCount = this.getRowCount() * 9;
            // Key and chest stacks go to player slots 27..62, filled from the end.
            if (index < chestSlotCount || index == keySlotIndex) {
                // Desde el slot-llave o desde el cofre → jugador.
                if (!this.moveItemStackTo(stackInSlot, chestSlotCount, this.keySlotIndex, true)) return ItemStack.EMPTY;
            } else {
                // Desde el jugador → cofre (evitar mover al slot-llave).
                if (!this.moveItemStackTo(stackInSlot, 0, chestSlotCount, false)) return ItemStack.EMPTY;
            }
            // Emptying the key slot here also fires the listener, so shift-clicking the key
            // unlocks too.
            if (stackInSlot.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        }
        return result;
    }

    /**
     * Slot que NO acepta colocar items: el jugador no puede meter nada en el slot
     * de llave, solo retirarla.
     */
    private static class KeySlot extends Slot {
        KeySlot(Container c, int i, int x, int y) { super(c, i, x, y); }
        /**
         * The key can never be put back, so removing it cannot be undone from this menu.
         */
        @Override public boolean mayPlace(ItemStack stack) { return false; }
    }
}
