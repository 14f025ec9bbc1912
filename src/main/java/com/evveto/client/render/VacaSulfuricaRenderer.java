/*
 * Draws VacaSulfuricaEntity in two passes: the mob renderer draws the baked model with the base
 * texture and a 0.7 shadow radius, then the nested glow layer draws the same parent model again
 * with a second texture at full brightness. Both passes share one model instance, so the glow
 * always follows the current pose and animation.
 */
package com.evveto.client.render;

import com.evveto.client.model.VacaSulfuricaModel;
import com.evveto.entity.VacaSulfuricaEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

public class VacaSulfuricaRenderer
        extends MobRenderer<VacaSulfuricaEntity, VacaSulfuricaModel<VacaSulfuricaEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("evveto", "textures/entity/vaca_sulfurica.png");
    private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("evveto", "textures/entity/vaca_sulfurica_glow.png");

    public VacaSulfuricaRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new VacaSulfuricaModel<>(ctx.bakeLayer(VacaSulfuricaModel.LAYER_LOCATION)), 0.7f);
        // Layers run after the main model pass each frame, so the glow is drawn over the base
        // texture with the same transforms.
        addLayer(new GlowLayer(this));
    }

    @Override
    public ResourceLocation getTextureLocation(VacaSulfuricaEntity entity) {
        // Every entity gets the same base texture, with no variants.
        return TEXTURE;
    }

    private static class GlowLayer extends RenderLayer<VacaSulfuricaEntity, VacaSulfuricaModel<VacaSulfuricaEntity>> {

        public GlowLayer(VacaSulfuricaRenderer renderer) {
            super(renderer);
        }

        /**
         * The model is redrawn with an overlay from getOverlayCoords at 0 white progress, so the
         * red hurt tint still shows, and a color of -1, which is opaque white in ARGB and leaves
         * the texture colors unchanged.
         */
        @Override
        public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                           VacaSulfuricaEntity entity, float limbSwing, float limbSwingAmount, float partialTick,
                           float ageInTicks, float netHeadYaw, float headPitch) {
            // The eyes render type draws the glow texture as an emissive pass over what is already
            // drawn.
            VertexConsumer glowConsumer = bufferSource.getBuffer(RenderType.eyes(GLOW_TEXTURE));
            // Full-bright light so the glow texture ignores world lighting
            this.getParentModel().renderToBuffer(poseStack, glowConsumer, 0xF000F0,
                    LivingEntityRenderer.getOverlayCoords(entity, 0f), -1);
        }
    }
}
