/*
 * Carries one entity id in a custom payload typed extremosinnombre:sync_boss_waypoint; the admin
 * test expects a payload holding the spawned boss's id among the packets sent to a player's
 * connection.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncBossWaypointPayload(int entityId) implements CustomPacketPayload {
    public static final Type<SyncBossWaypointPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_boss_waypoint"));

    /**
     * The id travels as a VarInt, so small ids take fewer bytes than a fixed four-byte int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncBossWaypointPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncBossWaypointPayload::entityId,
            SyncBossWaypointPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
