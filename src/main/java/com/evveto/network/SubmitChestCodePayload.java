/*
 * Carries a packed position, a mode and a numeric code for a request to submit a chest code. The
 * three fields are encoded in that order.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SubmitChestCodePayload(long pos, int mode, int code) implements CustomPacketPayload {
    public static final Type<SubmitChestCodePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "submit_chest_code"));

    /**
     * The code is an int, so leading zeros are not kept: 0042 and 42 arrive as the same value.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SubmitChestCodePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, SubmitChestCodePayload::pos,
            ByteBufCodecs.VAR_INT, SubmitChestCodePayload::mode,
            ByteBufCodecs.VAR_INT, SubmitChestCodePayload::code,
            SubmitChestCodePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
