// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a chest's half.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT
}
