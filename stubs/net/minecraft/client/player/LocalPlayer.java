// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the client's player; in this single-player stand-in it is the server's player object too.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends ServerPlayer {
    public LocalPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(server, level, profile);
    }
}
