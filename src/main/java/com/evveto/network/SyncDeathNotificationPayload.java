/*
 * Carries one string in a custom payload typed extremosinnombre:sync_death_notification, so that
 * text reaches the other side intact as a single packet.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncDeathNotificationPayload(String blob) implements CustomPacketPayload {
    public static final Type<SyncDeathNotificationPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_death_notification"));

    /**
     * The string is encoded as length-prefixed UTF-8, and on decode the record constructor is
     * called with the value that was read back.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncDeathNotificationPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncDeathNotificationPayload::blob,
            SyncDeathNotificationPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
