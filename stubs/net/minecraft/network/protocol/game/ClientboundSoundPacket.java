// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a sound played at a position for one player.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record ClientboundSoundPacket(Holder<SoundEvent> getSound, SoundSource getSource, double getX, double getY, double getZ,
        float getVolume, float getPitch, long getSeed) implements Packet<Object> {
}
