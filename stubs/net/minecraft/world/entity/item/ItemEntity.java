// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an item lying in the world; players touching it pick it up.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    @Override
    public void tick() {
        super.tick();
        // The delay counts down on every tick; the game never counts down the value 32767, and it
        // also ages and despawns items.
        if (pickupDelay > 0) pickupDelay--;
        if (item.isEmpty()) discard();
    }

    /** ItemEntityPickupEvent.Pre decides; then as much as fits goes into the player's inventory. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        TriState canPickup = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this)).canPickup();
        if (canPickup == TriState.FALSE || canPickup == TriState.DEFAULT && hasPickUpDelay()) return;
        // No Post event, pickup animation or owner check comes with this.
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }
}
