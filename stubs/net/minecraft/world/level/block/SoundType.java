// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a block's sound set.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType METAL = new SoundType(1.0F, 1.5F);
    public final float volume;
    public final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
