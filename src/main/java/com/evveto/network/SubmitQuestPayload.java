/*
 * Wraps a single string in a custom network payload typed extremosinnombre:submit_quest, so that
 * text can cross the connection as one packet.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SubmitQuestPayload(String blob) implements CustomPacketPayload {
    public static final Type<SubmitQuestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "submit_quest"));

    /**
     * The field is written as a length-prefixed UTF-8 string and read back in the same way, then
     * handed to the record constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SubmitQuestPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SubmitQuestPayload::blob,
            SubmitQuestPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
