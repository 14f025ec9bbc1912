// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a plain container with change listeners.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    private final List<ItemStack> items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        this.size = size;
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    public void addListener(ContainerListener listener) { listeners.add(listener); }

    @Override public int getContainerSize() { return size; }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < size ? items.get(slot) : ItemStack.EMPTY; }

    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    /**
     * Unlike Minecraft's SimpleContainer, the stack is not cut down to the container's stack
     * limit.
     */
    @Override public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override public void setChanged() { for (ContainerListener l : List.copyOf(listeners)) l.containerChanged(this); }
}
