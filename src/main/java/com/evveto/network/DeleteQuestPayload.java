/*
 * Carries one quest id string for a request to delete that quest, under its own payload type.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DeleteQuestPayload(String questId) implements CustomPacketPayload {
    public static final Type<DeleteQuestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "delete_quest"));

    /**
     * The id is encoded as length-prefixed UTF-8 text and decoded straight into the record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeleteQuestPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DeleteQuestPayload::questId,
            DeleteQuestPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
