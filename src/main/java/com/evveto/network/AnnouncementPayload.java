/*
 * Carries an announcement title and message to the client, where handleAnnouncement stores both in
 * ClientState and resets the announcement animation to tick 0 so it plays from the start.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AnnouncementPayload(String title, String message) implements CustomPacketPayload {
    public static final Type<AnnouncementPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "announcement"));

    /**
     * Writes title then message as UTF-8 strings and reads them back in that order into the
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AnnouncementPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, AnnouncementPayload::title,
            ByteBufCodecs.STRING_UTF8, AnnouncementPayload::message,
            AnnouncementPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
