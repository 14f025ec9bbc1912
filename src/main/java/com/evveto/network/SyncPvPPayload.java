/*
 * Sends the PvP flag and the aleatory flag together under the id evveto:sync_pvp; it carries the
 * same two flags PvPSavedData stores, but not its tick countdown.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPvPPayload(boolean pvpActive, boolean aleatoryActive) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncPvPPayload> TYPE =
            new CustomPacketPayload.Type<SyncPvPPayload>(ResourceLocation.fromNamespaceAndPath("evveto", "sync_pvp"));

    /**
     * Each BOOL takes one byte, so the whole payload body is two bytes, read back in the order
     * pvpActive then aleatoryActive.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPvPPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, SyncPvPPayload::pvpActive,
                    ByteBufCodecs.BOOL, SyncPvPPayload::aleatoryActive,
                    SyncPvPPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
