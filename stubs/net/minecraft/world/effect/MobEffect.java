// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a status effect type with its tick hooks.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {}

    /** Runs on the ticks shouldApplyEffectTickThisTick allows; false ends the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }
}
