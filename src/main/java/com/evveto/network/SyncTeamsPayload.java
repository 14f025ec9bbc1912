/*
 * Carries one string under the custom payload type extremosinnombre:sync_teams, letting the text
 * cross the connection as a single packet.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncTeamsPayload(String teamsBlob) implements CustomPacketPayload {
    public static final Type<SyncTeamsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_teams"));

    /**
     * The string goes out as length-prefixed UTF-8 and comes back through the same codec before it
     * is passed to the record constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTeamsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncTeamsPayload::teamsBlob,
            SyncTeamsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
