/*
 * A payload with no fields: receiving its type alone is the whole message, the request to open the
 * pozo screen.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenPozoScreenPayload() implements CustomPacketPayload {
    public static final Type<OpenPozoScreenPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "open_pozo_screen"));

    /**
     * StreamCodec.unit writes no bytes and always decodes to this same instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenPozoScreenPayload> STREAM_CODEC = StreamCodec.unit(new OpenPozoScreenPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
