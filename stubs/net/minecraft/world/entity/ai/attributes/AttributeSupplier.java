// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the attributes an entity type has, with base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    private AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) { this.baseValues = baseValues; }

    public static Builder builder() { return new Builder(); }

    /** A new instance for that attribute, or null when this supplier lacks it. */
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        Double base = baseValues.get(attribute);
        return base == null ? null : new AttributeInstance(attribute, base);
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> baseValues = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double value) {
            baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(new LinkedHashMap<>(baseValues)); }
    }
}
