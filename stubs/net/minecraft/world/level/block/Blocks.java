// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the vanilla blocks the mod and its jobs need, registered under minecraft: ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    /**
     * A plain Block here, while the game's oak fence is a FenceBlock with connection properties.
     */
    public static final Block OAK_FENCE = register("oak_fence", new Block(Properties.of()));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(BlockSetType.OAK, Properties.of()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of()));
    public static final Block PLAYER_HEAD = register("player_head", new SkullBlock(Properties.of()));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
