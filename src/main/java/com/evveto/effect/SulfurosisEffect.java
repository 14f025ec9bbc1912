/*
 * A harmful effect that deals 0.5 magic damage every 20 ticks, on the server only.
 */
package com.evveto.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class SulfurosisEffect extends MobEffect {

    private static final float DAMAGE_PER_TICK = 0.5F;
    private static final int TICK_INTERVAL = 20;

    public SulfurosisEffect() {
        super(MobEffectCategory.HARMFUL, 0xFFAA00);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // The timing follows the entity's own tickCount, not the effect's duration, because the
        // other method allows a tick every time: at tickCount 40 damage is dealt, at 41 it isn't.
        // The amplifier is ignored.
        if (!entity.level().isClientSide && entity.tickCount % TICK_INTERVAL == 0) {
            entity.hurt(entity.damageSources().magic(), DAMAGE_PER_TICK);
        }
        // Returning true keeps the effect active.
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }
}
