/*
 * Carries one string field under the payload type extremosinnombre:sync_chest_lock, letting that
 * text travel as a single custom packet.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncChestLockPayload(String positionsBlob) implements CustomPacketPayload {
    public static final Type<SyncChestLockPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_chest_lock"));

    /**
     * Encodes the string as length-prefixed UTF-8 and decodes it the same way before rebuilding
     * the record through its constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncChestLockPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncChestLockPayload::positionsBlob,
            SyncChestLockPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
