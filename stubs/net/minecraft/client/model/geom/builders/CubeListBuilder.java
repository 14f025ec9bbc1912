// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the boxes of a part (not kept: nothing is drawn).
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return this;
    }
}
