// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a player clicks a block or uses an item.
package net.neoforged.neoforge.event.entity.player;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, @Nullable Direction face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }

    /** Right click on a block; canceled, neither the block nor the item is used and the result is the cancellation result. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private InteractionResult cancellationResult = InteractionResult.PASS;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos, hitVec.getDirection());
        }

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

        public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) {
            super(player, InteractionHand.MAIN_HAND, pos, face);
        }
    }
}
