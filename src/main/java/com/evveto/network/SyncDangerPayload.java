/*
 * Sends a danger level and its remaining seconds under the id evveto:sync_danger, both as VarInts.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncDangerPayload(int level, int secondsRemaining) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncDangerPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("evveto", "sync_danger"));

    /**
     * composite writes level first and then secondsRemaining, and reads them back in that order
     * into the constructor, so swapping the two getter lines would swap the values on arrival.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncDangerPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncDangerPayload::level,
            ByteBufCodecs.VAR_INT, SyncDangerPayload::secondsRemaining,
            SyncDangerPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
