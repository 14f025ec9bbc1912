/*
 * Carries a single entity id for the request to activate a protection, under its own payload type.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ActivateProteccionPayload(int entityId) implements CustomPacketPayload {
    public static final Type<ActivateProteccionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "activate_proteccion"));

    /**
     * The entity id travels as a VAR_INT, so small ids take fewer bytes than a fixed four-byte
     * int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ActivateProteccionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ActivateProteccionPayload::entityId,
            ActivateProteccionPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
