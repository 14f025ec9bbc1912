// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a door's hinge side.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide {
    LEFT, RIGHT
}
