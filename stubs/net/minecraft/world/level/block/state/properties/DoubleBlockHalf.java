// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the half of a two-block block.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER
}
