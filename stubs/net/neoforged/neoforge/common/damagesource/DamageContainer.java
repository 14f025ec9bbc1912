// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): one damage on its way: source, amount and reductions.
package net.neoforged.neoforge.common.damagesource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    public enum Reduction { INVULNERABILITY, MOB_EFFECTS, ARMOR, ENCHANTMENTS, ABSORPTION }

    private final Map<Reduction, List<IReductionFunction>> modifiers = new EnumMap<>(Reduction.class);
    private final DamageSource source;
    private float newDamage;

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.newDamage = originalDamage;
    }

    public DamageSource getSource() { return source; }
    public float getNewDamage() { return newDamage; }
    public void setNewDamage(float damage) { newDamage = damage; }

    public void addModifier(Reduction type, IReductionFunction function) {
        modifiers.computeIfAbsent(type, t -> new ArrayList<>()).add(function);
    }

    /** Runs the reduction through its modifiers and takes it off the damage. */
    public void setReduction(Reduction type, float reduction) {
        for (IReductionFunction f : modifiers.getOrDefault(type, List.of())) reduction = f.modify(this, reduction);
        newDamage = Math.max(0.0F, newDamage - reduction);
    }
}
