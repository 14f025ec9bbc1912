// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): why a mob is being spawned.
package net.minecraft.world.entity;

public enum MobSpawnType { NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, MOB_SUMMONED, EVENT, COMMAND, SPAWN_EGG, TRIGGERED }
