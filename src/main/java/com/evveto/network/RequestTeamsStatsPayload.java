/*
 * A payload with no fields: a request whose only content is its type.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestTeamsStatsPayload() implements CustomPacketPayload {
    public static final Type<RequestTeamsStatsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "request_teams_stats"));

    /**
     * The unit codec writes nothing, and decoding yields the one instance given here.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestTeamsStatsPayload> STREAM_CODEC = StreamCodec.unit(new RequestTeamsStatsPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
