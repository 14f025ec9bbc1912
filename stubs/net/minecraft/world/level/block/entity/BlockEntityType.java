// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a kind of block entity with its factory.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>();
    public static final BlockEntityType<ChestBlockEntity> TRAPPED_CHEST = new BlockEntityType<>();
    public static final BlockEntityType<SkullBlockEntity> SKULL = new BlockEntityType<>();
}
