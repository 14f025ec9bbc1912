// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a block with its property values (immutable).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    /**
     * Only Blocks.AIR counts here; in the game, cave air and void air are air too.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + this);
        return (T) values.get(p);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + this);
        // Unlike the game, which returns one shared instance per value combination and rejects
        // values the property does not allow, this accepts any value and builds a new state, so
        // compare states with equals, not ==.
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return new BlockState(block, copy);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.onRemove(this, level, pos, newState, movedByPiston);
    }

    public MenuProvider getMenuProvider(Level level, BlockPos pos) {
        return block.getMenuProvider(this, level, pos);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
