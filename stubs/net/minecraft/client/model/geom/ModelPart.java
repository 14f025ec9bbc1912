// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a baked model part and its named children.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

public class ModelPart {
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }
}
