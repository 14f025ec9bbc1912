// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a player's inventory: 36 main slots, 4 armour, off-hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = slots(36);
    public final List<ItemStack> armor = slots(4);
    public final List<ItemStack> offhand = slots(1);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    private static List<ItemStack> slots(int n) { return new ArrayList<>(Collections.nCopies(n, ItemStack.EMPTY)); }

    public Component getDisplayName() { return Component.translatable("container.inventory"); }
    public ItemStack getSelected() { return items.get(selected); }

    /** Merges into equal stacks first, then empty main slots; the stack keeps what did not fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Only main slots are merged into, in order; the game first tries the selected hotbar slot
        // and the off-hand.
        for (ItemStack s : items) {
            if (stack.isEmpty()) return true;
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(stack.getMaxStackSize()));
        }
        return stack.isEmpty();
    }

    /** Adds the stack; what does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    @Override public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    private List<ItemStack> listOf(int slot) {
        return slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    private static int local(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < getContainerSize() ? listOf(slot).get(local(slot)) : ItemStack.EMPTY; }
    @Override public ItemStack removeItem(int slot, int amount) { return ContainerHelper.removeItem(listOf(slot), local(slot), amount); }
    @Override public void setItem(int slot, ItemStack stack) { listOf(slot).set(local(slot), stack); }
    /**
     * Does nothing here; the game's inventory counts each change.
     */
    @Override public void setChanged() {}
}
