// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): sends payloads: each goes through its codec, the copy reaches the connection and the handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {}

    private record Context(Player player, PacketFlow flow) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once on the calling thread, unlike NeoForge, which queues it for
            // the main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer player = Minecraft.getInstance().player;
        // Calls the server handler directly on a codec copy instead of sending over the network as
        // NeoForge does.
        handle(registration(payload).toServer(), copy(payload), new Context(player, PacketFlow.SERVERBOUND));
        for (CustomPacketPayload p : payloads) sendToServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        CustomPacketPayload copy = copy(payload);
        player.connection.send(copy);
        // Beyond sending, runs the client handler in process when the target is the local player.
        if (player == Minecraft.getInstance().player) {
            Minecraft.getInstance().execute(() -> handle(registration(payload).toClient(), copy, new Context(player, PacketFlow.CLIENTBOUND)));
        }
        for (CustomPacketPayload p : payloads) sendToPlayer(player, p);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers()) sendToPlayer(player, payload, payloads);
    }

    /** Every player sees every entity of its level: the players there, and the entity itself when it is one. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers()) {
            if (player.level() == entity.level() || player == entity) sendToPlayer(player, payload, payloads);
        }
    }

    private static PayloadRegistrar.Registration registration(CustomPacketPayload payload) {
        return PayloadRegistrar.PAYLOADS.get(payload.type().id());
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload copy(CustomPacketPayload payload) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) registration(payload).codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    @SuppressWarnings("unchecked")
    private static void handle(IPayloadHandler<?> handler, CustomPacketPayload payload, IPayloadContext context) {
        if (handler == null) throw new IllegalStateException("Payload " + payload.type().id() + " may not go " + context.flow());
        ((IPayloadHandler<CustomPacketPayload>) handler).handle(payload, context);
    }
}
