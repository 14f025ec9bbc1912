/*
 * Carries an entity id and a member name for a request to add a member to a protection. The codec
 * writes the id first and then the name, and decodes them in that order into the record.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AddProteccionMemberPayload(int entityId, String memberName) implements CustomPacketPayload {
    public static final Type<AddProteccionMemberPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "add_proteccion_member"));

    /**
     * The order of the pairs in composite is the wire order; the member is sent as UTF-8 name
     * text, with no UUID.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AddProteccionMemberPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AddProteccionMemberPayload::entityId,
            ByteBufCodecs.STRING_UTF8, AddProteccionMemberPayload::memberName,
            AddProteccionMemberPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
