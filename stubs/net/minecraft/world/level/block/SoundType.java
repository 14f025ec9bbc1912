// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a block's sound set.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType METAL = new SoundType();
}
