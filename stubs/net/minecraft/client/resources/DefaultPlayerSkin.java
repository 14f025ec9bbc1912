// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the default skin.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final PlayerSkin STEVE = new PlayerSkin(ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png"));

    public static PlayerSkin get(GameProfile profile) {
        return STEVE;
    }
}
