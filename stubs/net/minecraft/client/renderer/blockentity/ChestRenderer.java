// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the chest renderer; it asks its buffer for the chosen material's texture.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.model.Material;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public class ChestRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    public ChestRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        ChestType type = state.hasProperty(ChestBlock.TYPE) ? state.getValue(ChestBlock.TYPE) : ChestType.SINGLE;
        // Only the buffer is asked for; the host also draws lid, lock and bottom.
        getMaterial(blockEntity, type).buffer(bufferSource, RenderType::entityCutout);
    }

    /**
     * The host also picks trapped, ender and Christmas textures.
     */
    protected Material getMaterial(T blockEntity, ChestType chestType) {
        return switch (chestType) {
            case LEFT -> Sheets.CHEST_LOCATION_LEFT;
            case RIGHT -> Sheets.CHEST_LOCATION_RIGHT;
            case SINGLE -> Sheets.CHEST_LOCATION;
        };
    }
}
