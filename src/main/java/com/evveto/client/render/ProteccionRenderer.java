/*
 * Renders the protection entity with the single-cube ProteccionModel, a 0.4 shadow radius and one
 * fixed texture.
 */
package com.evveto.client.render;

import com.evveto.entity.ProteccionEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ProteccionRenderer extends MobRenderer<ProteccionEntity, ProteccionModel> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/entity/proteccion.png");

    public ProteccionRenderer(EntityRendererProvider.Context context) {
        // 0.4 is the shadow radius, smaller than the 0.5 used for the well villager.
        super(context, new ProteccionModel(context.bakeLayer(ProteccionModel.LAYER_LOCATION)), 0.4F);
    }

    @Override
    public ResourceLocation getTextureLocation(ProteccionEntity entity) {
        return TEXTURE;
    }
}
