/*
 * Collects the mod's effects in a deferred register under the evveto namespace. Calling register
 * with an event bus attaches it, so SULFUROSIS resolves once the registry event fires.
 */
package com.evveto.registry;

import com.evveto.effect.SulfurosisEffect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, "evveto");

    /**
     * The effect is registered under the id evveto:sulfurosis.
     */
    public static final DeferredHolder<MobEffect, SulfurosisEffect> SULFUROSIS =
            EFFECTS.register("sulfurosis", SulfurosisEffect::new);

    /**
     * Call this once with the mod event bus during setup.
     */
    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }
}
