/*
 * Sends a lives count as one VarInt under the id evveto:sync_lives; type returns TYPE so the codec
 * registered for that id decodes it back into this record.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncLivesPayload(int lives) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncLivesPayload> TYPE =
            new CustomPacketPayload.Type<SyncLivesPayload>(ResourceLocation.fromNamespaceAndPath("evveto", "sync_lives"));

    /**
     * A VarInt uses one byte for values from 0 to 127, so a count of 3 costs a single byte, while
     * any negative number takes five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncLivesPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    SyncLivesPayload::lives, // Esto enviará el número de vidas
                    SyncLivesPayload::new    // Esto reconstruirá el Record en el cliente
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
