/*
 * Carries an entity id, a target UUID as text and a boolean named owner for a request to remove
 * someone from a protection. The three fields are encoded in that order.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RemoveProteccionMemberPayload(int entityId, String targetUuid, boolean owner) implements CustomPacketPayload {
    public static final Type<RemoveProteccionMemberPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "remove_proteccion_member"));

    /**
     * The UUID travels as a string, so the receiving side has to parse it, and UUID.fromString
     * throws on malformed text.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RemoveProteccionMemberPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RemoveProteccionMemberPayload::entityId,
            ByteBufCodecs.STRING_UTF8, RemoveProteccionMemberPayload::targetUuid,
            ByteBufCodecs.BOOL, RemoveProteccionMemberPayload::owner,
            RemoveProteccionMemberPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
