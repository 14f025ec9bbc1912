// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the warden (no AI here).
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Warden extends PathfinderMob {
    public Warden(EntityType<? extends Warden> type, Level level) { super(type, level); }
}
