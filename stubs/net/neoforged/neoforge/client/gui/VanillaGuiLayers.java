// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): ids of the vanilla HUD layers.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation ARMOR_LEVEL = ResourceLocation.fromNamespaceAndPath("minecraft", "armor_level");
    public static final ResourceLocation BOSS_OVERLAY = ResourceLocation.fromNamespaceAndPath("minecraft", "boss_overlay");
}
