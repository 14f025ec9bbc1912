// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the side the game runs on, set by the host (single-player: the client).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist;
}
