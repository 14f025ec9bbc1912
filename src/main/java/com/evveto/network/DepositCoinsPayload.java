/*
 * Carries a coin amount as its only field, for a request to deposit coins.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DepositCoinsPayload(int amount) implements CustomPacketPayload {
    public static final Type<DepositCoinsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "deposit_coins"));

    /**
     * The codec accepts any int, including zero or negative values; it makes no range check.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DepositCoinsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, DepositCoinsPayload::amount,
            DepositCoinsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
