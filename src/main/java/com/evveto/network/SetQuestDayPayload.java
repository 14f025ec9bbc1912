/*
 * Carries one day number as its only field, for a request to set the quest day.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetQuestDayPayload(int day) implements CustomPacketPayload {
    public static final Type<SetQuestDayPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "set_quest_day"));

    /**
     * The day is a VAR_INT; the codec enforces no range.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetQuestDayPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SetQuestDayPayload::day,
            SetQuestDayPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
