// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the vanilla attributes used.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> ARMOR = register("armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness", 0.0, 0.0, 20.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> FOLLOW_RANGE = register("follow_range", 32.0, 0.0, 2048.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7, 0.0, 1024.0);

    /**
     * Returns an unregistered direct holder; the game registers each attribute in the attribute
     * registry under a namespaced id.
     */
    private static Holder<Attribute> register(String id, double def, double min, double max) {
        return Holder.direct(new RangedAttribute("attribute.name.generic." + id, def, min, max));
    }
}
