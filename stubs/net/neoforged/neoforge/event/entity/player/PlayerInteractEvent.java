// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a player clicks a block or uses an item.
package net.neoforged.neoforge.event.entity.player;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.TriState;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    @Nullable
    private final Direction face;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, @Nullable Direction face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public InteractionHand getHand() { return hand; }
    public ItemStack getItemStack() { return getEntity().getItemInHand(hand); }
    public BlockPos getPos() { return pos; }
    @Nullable
    public Direction getFace() { return face; }
    public Level getLevel() { return getEntity().level(); }

    /** Right click on a block; canceled, the block and the item are not used and the result is the cancellation result. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private final BlockHitResult hitVec;
        private TriState useBlock = TriState.DEFAULT, useItem = TriState.DEFAULT;
        private InteractionResult cancellationResult = InteractionResult.PASS;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos, hitVec.getDirection());
            this.hitVec = hitVec;
        }

        public BlockHitResult getHitVec() { return hitVec; }
        public TriState getUseBlock() { return useBlock; }
        public TriState getUseItem() { return useItem; }
        public void setUseBlock(TriState state) { useBlock = state; }
        public void setUseItem(TriState state) { useItem = state; }
        public InteractionResult getCancellationResult() { return cancellationResult; }
        public void setCancellationResult(InteractionResult result) { cancellationResult = result; }
    }

    /** Right click with an item in the air. */
    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        private InteractionResult cancellationResult = InteractionResult.PASS;

        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.blockPosition(), null);
        }

        public InteractionResult getCancellationResult() { return cancellationResult; }
        public void setCancellationResult(InteractionResult result) { cancellationResult = result; }
    }

    /** Left click on a block (starting to break it). */
    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public enum Action { START, STOP, ABORT, CLIENT_HOLD }

        private final Action action;

        public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) {
            super(player, InteractionHand.MAIN_HAND, pos, face);
            this.action = action;
        }

        public Action getAction() { return action; }
    }
}
