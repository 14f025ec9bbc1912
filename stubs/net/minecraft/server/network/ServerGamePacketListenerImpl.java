// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a player's connection; keeps what is sent to it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** Set by the host: logs a disconnected player out. */
    public static Consumer<ServerPlayer> disconnectHook = p -> p.getServer().getPlayerList().remove(p);
    public final ServerPlayer player;
    public final List<Object> sent = new ArrayList<>();
    public Component disconnectReason;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    public void send(CustomPacketPayload payload) {
        sent.add(payload);
    }

    public void disconnect(Component reason) {
        disconnectReason = reason;
        disconnectHook.accept(player);
    }
}
