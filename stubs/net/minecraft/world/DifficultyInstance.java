// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the local difficulty handed to finalizeSpawn.
package net.minecraft.world;

public class DifficultyInstance {
}
