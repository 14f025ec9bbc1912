// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): where a part sits.
package net.minecraft.client.model.geom;

public record PartPose(float x, float y, float z) {
    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z);
    }
}
