// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the registries of a level or server.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
