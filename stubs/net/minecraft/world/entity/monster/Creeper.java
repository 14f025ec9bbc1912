// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the creeper (no explosion AI here).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Creeper extends PathfinderMob {
    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }
}
