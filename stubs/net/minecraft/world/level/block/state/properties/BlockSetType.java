// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a wood/metal set; says whether hands open its doors.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand) {
    public static final BlockSetType OAK = new BlockSetType("oak", true);
    public static final BlockSetType IRON = new BlockSetType("iron", false);
}
