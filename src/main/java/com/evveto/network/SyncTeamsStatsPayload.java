/*
 * Wraps one string in a custom payload typed extremosinnombre:sync_teams_stats, so the text can be
 * sent as a single packet.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncTeamsStatsPayload(String statsBlob) implements CustomPacketPayload {
    public static final Type<SyncTeamsStatsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_teams_stats"));

    /**
     * Writes the field as length-prefixed UTF-8 and, when reading, hands the decoded string to the
     * record constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTeamsStatsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncTeamsStatsPayload::statsBlob,
            SyncTeamsStatsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
