// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a baked model part.
package net.minecraft.client.model.geom;

import java.util.Map;

public class ModelPart {
    public ModelPart(Map<String, ModelPart> children) {}
}
