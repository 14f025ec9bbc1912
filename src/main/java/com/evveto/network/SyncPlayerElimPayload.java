/*
 * handleSyncPlayerElim stores the dead player's name and the eliminated flag in ClientState and
 * resets the broadcast death animation ticks to 0, so each new packet replaces the previous notice
 * and restarts it.
 */
package com.evveto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S→C. Anuncia a los clientes la muerte de un jugador y si quedó eliminado. */
public record SyncPlayerElimPayload(String playerName, boolean eliminated) implements CustomPacketPayload {
    public static final Type<SyncPlayerElimPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_player_elim"));

    /**
     * Typed on plain FriendlyByteBuf, which works because neither field needs registry data; the
     * name is written before the flag and read back in that same order.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPlayerElimPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncPlayerElimPayload::playerName,
            ByteBufCodecs.BOOL, SyncPlayerElimPayload::eliminated,
            SyncPlayerElimPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
