/*
 * Packs four integers into one payload typed extremosinnombre:sync_player_vitals: an entity id
 * followed by lives, broken hearts and danger level.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPlayerVitalsPayload(int entityId, int lives, int brokenHearts, int dangerLevel) implements CustomPacketPayload {
    public static final Type<SyncPlayerVitalsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_player_vitals"));

    /**
     * composite writes each field as a VarInt in the listed order and passes the decoded values to
     * the constructor by position. This order must therefore match the record's component order,
     * or values such as lives and brokenHearts would arrive swapped.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPlayerVitalsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncPlayerVitalsPayload::entityId,
            ByteBufCodecs.VAR_INT, SyncPlayerVitalsPayload::lives,
            ByteBufCodecs.VAR_INT, SyncPlayerVitalsPayload::brokenHearts,
            ByteBufCodecs.VAR_INT, SyncPlayerVitalsPayload::dangerLevel,
            SyncPlayerVitalsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
