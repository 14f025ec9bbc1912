/*
 * Wraps a single string in a custom payload typed extremosinnombre:sync_quests, so the text
 * travels as one packet.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncQuestsPayload(String questsBlob) implements CustomPacketPayload {
    public static final Type<SyncQuestsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_quests"));

    /**
     * Encodes the string as length-prefixed UTF-8 and, on decode, rebuilds the record from the
     * value read back in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncQuestsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncQuestsPayload::questsBlob,
            SyncQuestsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
