// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): helpers for lists of item slots.
package net.minecraft.world;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public class ContainerHelper {
    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0 ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }
}
