// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a mob that can walk (no pathfinding here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }
}
