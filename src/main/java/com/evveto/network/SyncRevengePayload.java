/*
 * Sends revenge and hunted state together under the id evveto:sync_revenge. Each side carries a
 * flag, an id and a name as strings, a seconds countdown and two percent values. STREAM_CODEC
 * writes the twelve components in declaration order, and type returns TYPE so the codec registered
 * for that id can decode it.
 */
package com.evveto.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The first six components describe the revenge side and the last six the hunted side. The
 * client replaces inactive sides' names and UUIDs with empty strings.
 */
public record SyncRevengePayload(boolean active, int damagePercent, int defensePercent, String revengeTargetUuid, String revengeTargetName, int revengeSecondsRemaining, boolean hunted, String hunterUuid, String hunterName, int hunterSecondsRemaining, int hunterDamagePercent, int hunterDefensePercent) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncRevengePayload> TYPE =
            new CustomPacketPayload.Type<SyncRevengePayload>(ResourceLocation.fromNamespaceAndPath("evveto", "sync_revenge"));
    /**
     * encode and decode are written by hand, so they must list the twelve fields in the same order
     * and with the same codecs.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncRevengePayload> STREAM_CODEC = new StreamCodec<RegistryFriendlyByteBuf, SyncRevengePayload>(){

        public SyncRevengePayload decode(RegistryFriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so each decode call takes the
            // next field off the buffer in exactly the order encode wrote it; this argument order
            // must also match the record's component order.
            return new SyncRevengePayload(ByteBufCodecs.BOOL.decode(buf), ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.STRING_UTF8.decode(buf), ByteBufCodecs.STRING_UTF8.decode(buf), ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.BOOL.decode(buf), ByteBufCodecs.STRING_UTF8.decode(buf), ByteBufCodecs.STRING_UTF8.decode(buf), ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf));
        }

        public void encode(RegistryFriendlyByteBuf buf, SyncRevengePayload value) {
            ByteBufCodecs.BOOL.encode(buf, value.active());
            ByteBufCodecs.VAR_INT.encode(buf, value.damagePercent());
            ByteBufCodecs.VAR_INT.encode(buf, value.defensePercent());
            // STRING_UTF8 writes a VarInt length followed by the UTF-8 bytes and allows at most
            // 32767 characters, so an empty string costs one byte.
            ByteBufCodecs.STRING_UTF8.encode(buf, value.revengeTargetUuid());
            ByteBufCodecs.STRING_UTF8.encode(buf, value.revengeTargetName());
            ByteBufCodecs.VAR_INT.encode(buf, value.revengeSecondsRemaining());
            // The hunted half starts here with its flag; its percents come after its countdown,
            // whereas the revenge half writes its percents before its id.
            ByteBufCodecs.BOOL.encode(buf, value.hunted());
            ByteBufCodecs.STRING_UTF8.encode(buf, value.hunterUuid());
            ByteBufCodecs.STRING_UTF8.encode(buf, value.hunterName());
            ByteBufCodecs.VAR_INT.encode(buf, value.hunterSecondsRemaining());
            ByteBufCodecs.VAR_INT.encode(buf, value.hunterDamagePercent());
            ByteBufCodecs.VAR_INT.encode(buf, value.hunterDefensePercent());
        }
    };

    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
