// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): makes an entity renderer; its context bakes the registered model layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return EntityRenderersEvent.LAYER_DEFINITIONS.get(layer).get().bakeRoot();
        }
    }
}
