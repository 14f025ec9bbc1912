// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a chest, single or one half of a double chest.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class ChestBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
    public static final EnumProperty<ChestType> TYPE = EnumProperty.create("type", ChestType.class);

    public ChestBlock(Properties properties) {
        super(properties);
        // Only facing and type are set here; the game's chest state also has a waterlogged
        // property.
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        values.put(FACING, Direction.NORTH);
        values.put(TYPE, ChestType.SINGLE);
        registerDefaultState(new BlockState(this, values));
    }

    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        MenuProvider provider = getMenuProvider(state, level, pos);
        if (provider != null) player.openMenu(provider);
        // When a menu opens, the game also awards the open-chest statistic and angers nearby
        // piglins; this stub does neither.
        return InteractionResult.CONSUME;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Unlike the game, a chest with a solid block or a sitting cat above it still opens here.
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)) return null;
        if (state.getValue(TYPE) != ChestType.SINGLE
                && level.getBlockEntity(pos.relative(getConnectedDirection(state))) instanceof ChestBlockEntity other) {
            // The RIGHT half holds the first 27 slots, as in the real game.
            CompoundContainer both = state.getValue(TYPE) == ChestType.RIGHT
                    ? new CompoundContainer(chest, other) : new CompoundContainer(other, chest);
            return new SimpleMenuProvider((id, inv, p) -> ChestMenu.sixRows(id, inv, both),
                    Component.translatable("container.chestDouble"));
        }
        return new SimpleMenuProvider((id, inv, p) -> ChestMenu.threeRows(id, inv, chest), chest.getDisplayName());
    }
}
