/*
 * Defines a static three-part model for the well villager entity. PozoVillagerRenderer bakes the
 * layer at LAYER_LOCATION and passes its root here. setupAnim is empty, so every part stays in its
 * built pose.
 */
package com.evveto.client.render;

import com.evveto.entity.PozoVillagerEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/** Aldeano del pozo: cabeza, cuerpo y piernas, sin animación (no se mueve). */
public class PozoVillagerModel extends HierarchicalModel<PozoVillagerEntity> {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "pozo_villager"), "main");

    private final ModelPart root;

    public PozoVillagerModel(ModelPart root) {
        this.root = root;
    }

    /**
     * The head spans y -10 to 0, the body 0 to 12, and the legs, offset by 12, cover 12 to 24. The
     * parts stack into one column 34 units tall.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -10.0F, -4.0F, 8, 10, 8), PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 20).addBox(-4.0F, 0.0F, -3.0F, 8, 12, 6), PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("legs", CubeListBuilder.create().texOffs(0, 38).addBox(-4.0F, 0.0F, -2.0F, 8, 12, 4), PartPose.offset(0.0F, 12.0F, 0.0F));
        // The texture offsets 0,0, 16,20 and 0,38 index into a 64x64 image. The legs' region
        // starts at row 38 and needs 4 + 12 = 16 rows, so it ends at row 54.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(PozoVillagerEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }
}
