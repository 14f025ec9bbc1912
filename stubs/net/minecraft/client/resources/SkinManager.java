// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): skins by profile (no downloads: the default skin).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

public class SkinManager {
    public PlayerSkin getInsecureSkin(GameProfile profile) {
        return DefaultPlayerSkin.get(profile);
    }
}
