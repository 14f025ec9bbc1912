// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a level accessor on the server side.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
