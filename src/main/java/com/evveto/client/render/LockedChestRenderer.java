/*
 * Swaps a chest's texture for one of three alternate textures whenever ChestLockClientData reports
 * its block position as locked, and otherwise keeps the normal chest textures. The check runs
 * inside getMaterial, so a change in the client lock data takes effect the next time the renderer
 * asks for the chest's material, with no need to register the renderer again.
 */
package com.evveto.client.render;

import com.evveto.client.ChestLockClientData;

import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

public class LockedChestRenderer extends ChestRenderer<ChestBlockEntity> {

    /**
     * There is one material on the chest atlas for each ChestType, so the halves of a double chest
     * get matching left and right textures instead of a stretched single texture.
     */
    private static final Material LOCKED_SINGLE = new Material(
            Sheets.CHEST_SHEET,
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "entity/chest/cofre_cerrado")
    );
    private static final Material LOCKED_LEFT = new Material(
            Sheets.CHEST_SHEET,
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "entity/chest/cofre_cerrado_left")
    );
    private static final Material LOCKED_RIGHT = new Material(
            Sheets.CHEST_SHEET,
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "entity/chest/cofre_cerrado_right")
    );

    public LockedChestRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected Material getMaterial(ChestBlockEntity blockEntity, ChestType chestType) {
        // The check uses the block entity's own position, and each half of a double chest is a
        // separate block entity, so each half is looked up at its own position.
        if (ChestLockClientData.isLocked(blockEntity.getBlockPos())) {
            return switch (chestType) {
                case LEFT -> LOCKED_LEFT;
                case RIGHT -> LOCKED_RIGHT;
                case SINGLE -> LOCKED_SINGLE;
            };
        }
        // Unlocked chests go through the superclass, which keeps the standard texture choice.
        return super.getMaterial(blockEntity, chestType);
    }
}
