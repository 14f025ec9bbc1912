// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a player: profile, inventory, menus, cooldowns, abilities.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        containerMenu = inventoryMenu;
    }

    /**
     * Lacks the attack speed, luck and interaction range attributes that the game gives players.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public abstract boolean isSpectator();
    public abstract boolean isCreative();

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    @Override public Component getDisplayName() { return getName(); }
    @Override public String getScoreboardName() { return gameProfile.getName(); }

    public void displayClientMessage(Component message, boolean actionBar) {}

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // The game also applies the drowning, fall, fire and freeze damage game rules when
        // deciding this.
        return super.isInvulnerableTo(source) || (abilities.invulnerable || isCreative() || isSpectator()) && !source.bypassesInvulnerability();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Drops the stack in front of the player as an ItemEntity that cannot be picked up for 2 s. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        // The item gets no throw velocity here, unlike the game.
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        level().addFreshEntity(entity);
        return entity;
    }

    /** Without keepInventory the whole inventory becomes the death drops. */
    @Override
    protected void dropAllDeathLoot(Collection<ItemEntity> drops) {
        // Items with Curse of Vanishing are not destroyed first, unlike the game.
        if (level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) return;
        for (List<ItemStack> list : List.of(inventory.items, inventory.armor, inventory.offhand)) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isEmpty()) drops.add(new ItemEntity(level(), getX(), getY(), getZ(), list.get(i)));
                list.set(i, ItemStack.EMPTY);
            }
        }
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) { return entity.interact(this, hand); }

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) { return OptionalInt.empty(); }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** Cooldowns, then picking up the items the player touches. */
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (isSpectator() || isDeadOrDying()) return;
        // The box grows 1 block on every axis; the game grows it only 0.5 vertically and touches
        // every entity, not just items.
        for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0))) item.playerTouch(this);
    }
}
