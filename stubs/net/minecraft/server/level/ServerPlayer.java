// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a player on the server: connection, chat, game mode, menus, permissions.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player implements CommandSource {
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    /** Every chat line this player received (system messages, action bar, broadcasts, command feedback). */
    public final List<String> chat = new ArrayList<>();
    private int containerCounter;

    /** The server is the level's; the player follows its level to another server after a restart. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        chat.add(message.getString());
    }

    /**
     * The overlay flag is ignored; the real method shows an overlay message on the action bar.
     */
    public void sendSystemMessage(Component message, boolean overlay) {
        chat.add(message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        chat.add(message.getString());
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    public boolean setGameMode(GameType mode) {
        if (!gameMode.changeGameModeForPlayer(mode)) return false;
        // Only instabuild changes; the real method applies all the mode's abilities and first
        // posts NeoForge's game mode change event, which can cancel it.
        getAbilities().instabuild = mode == GameType.CREATIVE;
        return true;
    }

    public int getPermissionLevel() {
        return getServer().getProfilePermissions(getGameProfile());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), new Vec2(getXRot(), getYRot()), serverLevel(), getPermissionLevel(),
                getName().getString(), getDisplayName(), getServer(), this);
    }

    /** Moves the player, to another level too (PlayerChangedDimensionEvent then). */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (level != from) {
            from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            setLevel(level);
            level.addDuringTeleport(this);
        }
        moveTo(x, y, z, yRot, xRot);
        if (level != from) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), level.dimension()));
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {});
    }

    /**
     * Makes the server menu, writes the opening data, and for the client's own player makes the
     * client menu from the MenuType's factory with that data, sends it the menu's contents and opens the screen registered for it.
     */
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), getServer().registryAccess());
        extraData.accept(buf);
        // The real method also sets up the menu's listeners and posts PlayerContainerEvent.Open;
        // neither happens here.
        containerMenu = menu;
        if (Minecraft.getInstance().player == this) {
            AbstractContainerMenu clientMenu = menu.getType().create(containerCounter, getInventory(), buf);
            for (int i = 0; i < menu.slots.size(); i++) {
                ItemStack stack = menu.slots.get(i).getItem();
                if (!ItemStack.matches(stack, clientMenu.slots.get(i).getItem())) clientMenu.slots.get(i).set(stack.copy());
            }
            Minecraft.getInstance().execute(() -> MenuScreens.create(menu.getType(), clientMenu, getInventory(), provider.getDisplayName()));
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        if (containerMenu == inventoryMenu) return;
        // No PlayerContainerEvent.Close is posted here, unlike the real method, which also tells
        // the client to close.
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        if (Minecraft.getInstance().player == this && Minecraft.getInstance().screen != null) Minecraft.getInstance().setScreen(null);
    }
}
