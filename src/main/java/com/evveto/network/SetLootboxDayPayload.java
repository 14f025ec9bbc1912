/*
 * Carries a block position and a day number for a request to set a lootbox's day.
 */
package com.evveto.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetLootboxDayPayload(BlockPos pos, int day) implements CustomPacketPayload {
    public static final Type<SetLootboxDayPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "set_lootbox_day"));

    /**
     * The position uses BlockPos.STREAM_CODEC, so it decodes straight into a BlockPos; the day
     * follows as a VAR_INT.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetLootboxDayPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SetLootboxDayPayload::pos,
            ByteBufCodecs.VAR_INT, SetLootboxDayPayload::day,
            SetLootboxDayPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
