// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the game's registries, filled by the vanilla holder classes and DeferredRegister.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Holds only these seven registries, while the game's BuiltInRegistries has many more.
 */
public final class BuiltInRegistries {
    /** Every registry below, by its key's id. */
    public static final MappedRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<Item> ITEM = make(Registries.ITEM, "air");
    public static final Registry<Block> BLOCK = make(Registries.BLOCK, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE, "pig");
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT, null);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU, null);
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB, null);

    private BuiltInRegistries() {}

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key, String defaultId) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, defaultId == null ? null : ResourceLocation.withDefaultNamespace(defaultId));
        REGISTRY.register(key.location(), registry);
        return registry;
    }
}
