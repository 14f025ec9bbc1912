// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a model's mesh.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition();

    public PartDefinition getRoot() {
        return root;
    }
}
