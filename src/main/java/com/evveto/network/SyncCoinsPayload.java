/*
 * Sends one integer under the custom payload type extremosinnombre:sync_coins.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncCoinsPayload(int coins) implements CustomPacketPayload {
    public static final Type<SyncCoinsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_coins"));

    /**
     * VarInt encoding keeps small counts to a byte or two. A negative value still round-trips but
     * always takes five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncCoinsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncCoinsPayload::coins,
            SyncCoinsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
