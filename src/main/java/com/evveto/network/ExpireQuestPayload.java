/*
 * Carries one quest id string, sent to mark that quest as expired.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ExpireQuestPayload(String questId) implements CustomPacketPayload {
    public static final Type<ExpireQuestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "expire_quest"));

    /**
     * Same single-string layout as DeleteQuestPayload; only the payload type tells the two apart
     * on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExpireQuestPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ExpireQuestPayload::questId,
            ExpireQuestPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
