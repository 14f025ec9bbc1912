// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the server that is running.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    /** Set by the host when a server starts. */
    public static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }
}
