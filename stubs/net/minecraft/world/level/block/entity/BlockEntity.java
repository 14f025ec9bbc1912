// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): data kept at a block's position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.worldPosition = pos;
    }

    public BlockPos getBlockPos() { return worldPosition; }
    public void setLevel(Level level) { this.level = level; }
    /**
     * Unlike the game's cached state field, this reads the level, so setLevel must come first.
     */
    public BlockState getBlockState() { return level.getBlockState(worldPosition); }
    public void setChanged() {}
}
