/*
 * Gives out a random reward from a per-position configuration when a player uses a key item whose
 * stored day matches, and opens the lootbox menu when the player sneak-clicks. Each block
 * position's configuration lives in LootboxSavedData. claim reads that configuration on the
 * server, and onRemove deletes it when the block is replaced by a different block. A sneak-click
 * takes priority over any held item, including the key, so the player has to stand up to claim.
 */
package com.evveto.block;

import com.evveto.EvveTo;
import com.evveto.data.LootboxSavedData;
import com.evveto.menu.LootboxMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class LootboxBlock extends Block {

    /** Tag del KEY item con el día del lootbox que abre */
    public static final String DAY_TAG = "extremosinnombre_lootbox_day";

    public LootboxBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * Routing order matters: the sneak check comes before the side check, so a sneak-click with
     * any item, the key included, opens the menu instead of claiming.
     */
    @Override
    protected net.minecraft.world.ItemInteractionResult useItemOn(net.minecraft.world.item.ItemStack stack, BlockState state,
                                                Level level, BlockPos pos, Player player, net.minecraft.world.InteractionHand hand,
                                                net.minecraft.world.phys.BlockHitResult hit) {
        if (player.isShiftKeyDown()) {
            // open returns true on every path, so this always yields CONSUME and the fallback
            // result is never used.
            return open(level, pos, player) ? net.minecraft.world.ItemInteractionResult.CONSUME : net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // On the client every non-sneak use reports success here, and the claim logic runs only on
        // the server with a real ServerPlayer.
        if (level.isClientSide() || !(player instanceof ServerPlayer)) return net.minecraft.world.ItemInteractionResult.sidedSuccess(level.isClientSide());

        if (stack.is(EvveTo.LLAVE_DE_LOOTBOX.get())) {
            claim(level, pos, player, stack);
            return net.minecraft.world.ItemInteractionResult.CONSUME;
        }

        // Cualquier otro item o mano vacia no hace nada
        return net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               net.minecraft.world.phys.BlockHitResult hit) {
        if (player.isShiftKeyDown()) {
            // With an empty hand, only a sneak-click does anything; a plain click passes.
            return open(level, pos, player) ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        return InteractionResult.PASS;
    }

    /** Abre el menu del lootbox (shift+clic). */
    private boolean open(Level level, BlockPos pos, Player player) {
        // The client returns true without opening anything, because the menu is opened only from
        // the server side.
        if (level.isClientSide() || !(player instanceof ServerPlayer sp)) return true;
        // The position is given both to the LootboxMenu constructor and as extra data to openMenu,
        // so the opened menu is tied to this block.
        sp.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new LootboxMenu(id, inv, pos),
                Component.literal("Lootbox")), pos);
        return true;
    }

    /** Un jugador usa su key. Sin el day correcto no hace nada. */
    private void claim(Level level, BlockPos pos, Player player, ItemStack keyStack) {
        // claim is only reached after the client-side check in useItemOn, so the level is a
        // ServerLevel here.
        LootboxSavedData.Config config = LootboxSavedData.get((ServerLevel) level).get(pos);
        CustomData customData = keyStack.get(DataComponents.CUSTOM_DATA);
        // A key without custom data reads as -1. A key with custom data but no day entry reads as
        // 0, because CompoundTag.getInt returns 0 for a missing key.
        int keyDay = customData != null ? customData.copyTag().getInt(DAY_TAG) : -1;

        // On a day mismatch the key is not consumed; the player only gets a message naming the
        // expected day.
        if (keyDay != config.day) {
            player.sendSystemMessage(Component.literal("§c[Lootbox] Esta llave no es del dia " + config.day + "."));
            return;
        }

        // Null and empty slots are dropped so that only real stacks can be drawn. With 3 filled
        // slots out of 9, nextInt(3) picks each of them with equal odds.
        List<ItemStack> pool = new ArrayList<>();
        for (ItemStack s : config.items) {
            if (s != null && !s.isEmpty()) pool.add(s);
        }
        if (pool.isEmpty()) {
            player.sendSystemMessage(Component.literal("§c[Lootbox] Este lootbox no tiene items configurados."));
            return;
        }

        // The key is spent only after both the day check and the empty-pool check pass.
        keyStack.shrink(1);
        // The stack is copied so the stored configuration stack is not handed to the player or
        // shrunk.
        ItemStack reward = pool.get(level.getRandom().nextInt(pool.size())).copy();
        player.getInventory().placeItemBackInInventory(reward);
        player.sendSystemMessage(Component.literal("§a[Lootbox] ¡Has recibido tu recompensa!"));
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Data is removed only when the block becomes a different block, so a state change of the
        // same block keeps its configuration.
        if (!level.isClientSide() && !state.is(newState.getBlock())) {
            LootboxSavedData.get((ServerLevel) level).remove(pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
