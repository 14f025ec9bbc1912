// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): damage a living entity has taken.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public abstract class LivingDamageEvent extends LivingEvent {
    protected final DamageContainer container;

    protected LivingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public DamageSource getSource() { return container.getSource(); }

    public static class Post extends LivingDamageEvent {
        public Post(LivingEntity entity, DamageContainer container) { super(entity, container); }

        /**
         * Reads the live container, unlike NeoForge's Post, which copies the amount when built.
         */
        public float getNewDamage() { return container.getNewDamage(); }
    }
}
