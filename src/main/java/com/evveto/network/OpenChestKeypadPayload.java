/*
 * Carries a position packed into a long and an integer mode for a request to open a chest keypad.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenChestKeypadPayload(long pos, int mode) implements CustomPacketPayload {
    public static final Type<OpenChestKeypadPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "open_chest_keypad"));

    /**
     * The position goes out as a raw VAR_LONG rather than through BlockPos.STREAM_CODEC as in
     * SetLootboxDayPayload, so both ends have to pack and unpack it the same way.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenChestKeypadPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, OpenChestKeypadPayload::pos,
            ByteBufCodecs.VAR_INT, OpenChestKeypadPayload::mode,
            OpenChestKeypadPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
