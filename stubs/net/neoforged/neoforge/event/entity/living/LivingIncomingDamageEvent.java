// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): damage about to reach a living entity (cancelable; amount and reductions can change).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.damagesource.IReductionFunction;

public class LivingIncomingDamageEvent extends LivingEvent implements ICancellableEvent {
    private final DamageContainer container;

    public LivingIncomingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public DamageSource getSource() { return container.getSource(); }
    public float getAmount() { return container.getNewDamage(); }
    public void setAmount(float amount) { container.setNewDamage(amount); }

    public void addReductionModifier(DamageContainer.Reduction type, IReductionFunction reductionFunc) {
        container.addModifier(type, reductionFunc);
    }
}
