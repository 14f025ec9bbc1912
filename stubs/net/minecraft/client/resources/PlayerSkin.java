// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a player's skin textures.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
}
