/*
 * Renders the well villager with PozoVillagerModel, a shadow radius of 0.5 and the same texture
 * for every entity.
 */
package com.evveto.client.render;

import com.evveto.entity.PozoVillagerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class PozoVillagerRenderer extends MobRenderer<PozoVillagerEntity, PozoVillagerModel> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/entity/pozo_villager.png");

    public PozoVillagerRenderer(EntityRendererProvider.Context context) {
        // The model's part tree is baked from LAYER_LOCATION once, when the renderer is created.
        super(context, new PozoVillagerModel(context.bakeLayer(PozoVillagerModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(PozoVillagerEntity entity) {
        return TEXTURE;
    }
}
