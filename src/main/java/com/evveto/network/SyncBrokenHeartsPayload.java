/*
 * Sends one broken-hearts count under the id evveto:sync_broken_hearts. STREAM_CODEC writes the
 * count as a single VarInt and rebuilds the record from it, and type returns TYPE so the codec
 * registered for that id can be matched to this record.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncBrokenHeartsPayload(int brokenHearts) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncBrokenHeartsPayload> TYPE =
            new CustomPacketPayload.Type<SyncBrokenHeartsPayload>(ResourceLocation.fromNamespaceAndPath("evveto", "sync_broken_hearts"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncBrokenHeartsPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, SyncBrokenHeartsPayload::brokenHearts, SyncBrokenHeartsPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
