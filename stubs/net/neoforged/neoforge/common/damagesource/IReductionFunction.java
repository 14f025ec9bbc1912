// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a change to one kind of damage reduction.
package net.neoforged.neoforge.common.damagesource;

@FunctionalInterface
public interface IReductionFunction {
    float modify(DamageContainer container, float reductionIn);
}
