// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a model made of one tree of parts.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    public abstract ModelPart root();
}
