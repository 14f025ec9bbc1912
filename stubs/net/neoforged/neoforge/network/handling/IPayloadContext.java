// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): where a payload arrived: its player and direction.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Runs the work at once (the stand-in has a single thread for server and client). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    Player player();

    PacketFlow flow();
}
