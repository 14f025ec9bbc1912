// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): told when a SimpleContainer changes.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
