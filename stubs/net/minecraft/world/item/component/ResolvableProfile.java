// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the profile component of a player head.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

public record ResolvableProfile(GameProfile gameProfile) {
}
