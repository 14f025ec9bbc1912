// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an id <-> value registry.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The id of the value; the default id for a defaulted registry, else null, when absent. */
    ResourceLocation getKey(T value);

    /** The value of the id; the default value for a defaulted registry, else null, when absent. */
    T get(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Holder<T> wrapAsHolder(T value);

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.withDefaultNamespace(name), value);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    @SuppressWarnings("unchecked")
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return ((MappedRegistry<T>) registry).register(id, value);
    }
}
