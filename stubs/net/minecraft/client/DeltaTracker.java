// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the frame's partial tick.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = runAllUpdates -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean runAllUpdates);
}
