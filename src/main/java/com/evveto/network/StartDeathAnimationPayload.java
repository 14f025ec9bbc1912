/*
 * Tells a client to play its death animation: handleStartDeathAnimation copies the eliminated flag
 * into ClientState and resets the death animation ticks to 0, so each packet restarts it.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record StartDeathAnimationPayload(boolean eliminated) implements CustomPacketPayload {
    public static final Type<StartDeathAnimationPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "start_death_anim"));

    /**
     * Encodes the single eliminated field as one boolean; decoding passes it straight to the
     * record constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StartDeathAnimationPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, StartDeathAnimationPayload::eliminated,
            StartDeathAnimationPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
