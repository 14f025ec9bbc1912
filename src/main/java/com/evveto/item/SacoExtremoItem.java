/*
 * Turns use of the Saco Extremo item into opening its 27-slot bag on the server. The held stack is
 * handed to SacoExtremoMenu, which reads the bag contents from that same stack and writes them
 * back to it.
 */
package com.evveto.item;

import com.evveto.menu.SacoExtremoMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Al usarlo abre su bolsa de 27 ranuras; lo guardado viaja dentro del propio saco. */
public class SacoExtremoItem extends Item {

    public SacoExtremoItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack saco = player.getItemInHand(hand);
        // Only the server builds the menu around the real stack; the client side builds its menu
        // with an empty stack.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, p) -> new SacoExtremoMenu(id, inventory, saco),
                    Component.literal("Saco Extremo")));
        }
        // The held stack is returned unchanged, and the use reports success on both sides.
        return InteractionResultHolder.sidedSuccess(saco, level.isClientSide());
    }
}
