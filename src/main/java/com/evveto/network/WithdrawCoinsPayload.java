/*
 * Carries one integer amount in a custom payload typed extremosinnombre:withdraw_coins.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WithdrawCoinsPayload(int amount) implements CustomPacketPayload {
    public static final Type<WithdrawCoinsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "withdraw_coins"));

    /**
     * The amount is a VarInt, so small values take one or two bytes. A negative amount still
     * decodes to the same value but always costs five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WithdrawCoinsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, WithdrawCoinsPayload::amount,
            WithdrawCoinsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
