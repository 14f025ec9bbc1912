// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a lightning bolt; it harms nothing here and goes after a few ticks.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void setVisualOnly(boolean visualOnly) {}

    @Override
    public void tick() {
        super.tick();
        if (tickCount > 2) discard();
    }
}
