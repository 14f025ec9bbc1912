package com.evveto.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Base de los menús del mod: sus ranuras propias primero y después el inventario del jugador,
 * colocado como en la textura de 176x167 (tres filas en y=84, barra rápida en y=142).
 */
abstract class BaseMenu extends AbstractContainerMenu {

    protected BaseMenu(MenuType<?> type, int containerId) {
        super(type, containerId);
    }

    /** Filas de 9 ranuras desde x=8: count huecos del contenedor a partir de from. */
    protected void addGrid(Container container, int from, int count, int y) {
        for (int i = 0; i < count; i++) {
            addSlot(slot(container, from + i, 8 + i % 9 * 18, y + i / 9 * 18));
        }
    }

    protected void addPlayerInventory(Inventory inventory) {
        addGrid(inventory, 9, 27, 84);
        addGrid(inventory, 0, 9, 142);
    }

    /** Cada menú puede poner sus propias reglas a las ranuras. */
    protected Slot slot(Container container, int index, int x, int y) {
        return new Slot(container, index, x, y);
    }

    /** Mayús+clic: de las ranuras propias al jugador y del jugador a las propias. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        int own = this.slots.size() - 36;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        boolean moved = index < own
                ? this.moveItemStackTo(stack, own, this.slots.size(), true)
                : this.moveItemStackTo(stack, 0, own, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return result;
    }
}
