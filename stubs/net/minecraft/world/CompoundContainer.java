// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): two containers seen as one (double chests).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Keeps the default stack limit of 99, unlike Minecraft's class, which takes the first container's
 * limit.
 */
public class CompoundContainer implements Container {
    private final Container first, second;

    public CompoundContainer(Container first, Container second) { this.first = first; this.second = second; }

    private Container of(int slot) { return slot < first.getContainerSize() ? first : second; }
    private int local(int slot) { return slot < first.getContainerSize() ? slot : slot - first.getContainerSize(); }

    @Override public int getContainerSize() { return first.getContainerSize() + second.getContainerSize(); }
    @Override public ItemStack getItem(int slot) { return of(slot).getItem(local(slot)); }
    @Override public ItemStack removeItem(int slot, int amount) { return of(slot).removeItem(local(slot), amount); }
    @Override public void setItem(int slot, ItemStack stack) { of(slot).setItem(local(slot), stack); }
    @Override public void setChanged() { first.setChanged(); second.setChanged(); }
}
