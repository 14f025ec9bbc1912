// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the vanilla effects the mod and its jobs name.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final Holder<MobEffect> REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final Holder<MobEffect> ABSORPTION = register("absorption", MobEffectCategory.BENEFICIAL, 0x2552A5);

    private static Holder<MobEffect> register(String id, MobEffectCategory category, int color) {
        // Unlike the game, regeneration here heals nothing and absorption grants no extra hearts.
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(id), new MobEffect(category, color));
    }
}
