package com.evveto.menu;

import com.evveto.EvveTo;
import com.evveto.data.LootboxSavedData;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Menú de una lootbox: 27 ranuras que editan su lista de recompensas. */
public class LootboxMenu extends BaseMenu {

    private final BlockPos pos;

    /** Constructor cliente: buf con la BlockPos; los items llegan por la sincronización del menú. */
    public LootboxMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(containerId, playerInventory, buf.readBlockPos(), new SimpleContainer(27));
    }

    /** Constructor del bloque (servidor): las ranuras son las recompensas guardadas. */
    public LootboxMenu(int containerId, Inventory playerInventory, BlockPos pos) {
        this(containerId, playerInventory, pos, rewardPool((ServerLevel) playerInventory.player.level(), pos));
    }

    private LootboxMenu(int containerId, Inventory playerInventory, BlockPos pos, Container pool) {
        super(EvveTo.LOOTBOX_MENU.get(), containerId);
        this.pos = pos;
        addGrid(pool, 0, 27, 18);
        addPlayerInventory(playerInventory);
    }

    /** Copia las recompensas en un contenedor que, en cada cambio, las vuelve a guardar. */
    private static SimpleContainer rewardPool(ServerLevel level, BlockPos pos) {
        LootboxSavedData data = LootboxSavedData.get(level);
        LootboxSavedData.Config config = data.get(pos);
        SimpleContainer pool = new SimpleContainer(27);
        for (int i = 0; i < Math.min(27, config.items.size()); i++) {
            pool.setItem(i, config.items.get(i).copy());
        }
        pool.addListener(c -> {
            config.items = new ArrayList<>();
            for (int i = 0; i < 27; i++) {
                config.items.add(pool.getItem(i).copy());
            }
            data.markDirty();
        });
        return pool;
    }

    public BlockPos getPos() { return pos; }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
