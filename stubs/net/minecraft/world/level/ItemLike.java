// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): anything that stands for an item (items, blocks).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
