/*
 * Wraps one string in a custom payload typed extremosinnombre:sync_combat, so the whole text is
 * sent and received as a single packet.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncCombatPayload(String combatBlob) implements CustomPacketPayload {
    public static final Type<SyncCombatPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "sync_combat"));

    /**
     * Writes the string as length-prefixed UTF-8 and reads it back in the same way, then calls the
     * record constructor with the decoded value.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncCombatPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncCombatPayload::combatBlob,
            SyncCombatPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
