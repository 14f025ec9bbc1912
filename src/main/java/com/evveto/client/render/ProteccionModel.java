/*
 * Builds the protection entity's model as one cube with no animation; ProteccionRenderer bakes it
 * from LAYER_LOCATION.
 */
package com.evveto.client.render;

import com.evveto.entity.ProteccionEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/** Protección: un solo bloque de 12x12x12 apoyado en el suelo. */
public class ProteccionModel extends HierarchicalModel<ProteccionEntity> {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "proteccion"), "main");

    private final ModelPart root;

    public ProteccionModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The box spans y -12 to 0 and the part is offset to 24, so the cube covers 12 to 24 in
        // model space. Its bottom face lies on the y 24 line, where entity models meet the ground.
        root.addOrReplaceChild("core", CubeListBuilder.create().texOffs(0, 0).addBox(-6.0F, -12.0F, -6.0F, 12, 12, 12), PartPose.offset(0.0F, 24.0F, 0.0F));
        // A 12x12x12 box at texture offset 0,0 needs 48 x 24 texels: two widths plus two depths
        // across, and depth plus height down. That fits in the 64x32 texture.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(ProteccionEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }
}
