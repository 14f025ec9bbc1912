// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a server player's game mode and its right clicks.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    private GameType gameMode = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() {
        return gameMode;
    }

    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    /** Right click on a block: the event first, then the block with the item, the block alone, and the item. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return event.getCancellationResult();
        if (!(player.isShiftKeyDown() && !stack.isEmpty())) {
            ItemInteractionResult withItem = level.getBlockState(hit.getBlockPos()).useItemOn(stack, level, player, hand, hit);
            if (withItem == ItemInteractionResult.SUCCESS || withItem == ItemInteractionResult.CONSUME) return InteractionResult.CONSUME;
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult alone = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
                if (alone != InteractionResult.PASS) return alone;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
    }

    /** Right click in the air: the event first, then the item's own use. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        return stack.use(level, player, hand).getResult();
    }
}
