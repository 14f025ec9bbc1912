/*
 * Keeps a stationary mob that guards a cube of blocks around itself for a span of game time paid
 * for in minutes. Owner, members and end time live in fields. They are saved to and restored from
 * the entity's NBT, and written into the opening data of a ProteccionMenu whenever one is opened
 * for it. clearProtectionOwner, addMember, removeMember and addProtectionMinutes each end by
 * calling refreshMenus, which reopens the menu for every player viewing this entity so their
 * screen shows current data. isBreakBlocked answers, for a given block and player or explosion,
 * whether the change must be refused.
 */
package com.evveto.entity;

import com.evveto.menu.ProteccionMenu;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Bloque de protección: mientras tiene tiempo activo, nadie salvo su dueño y sus integrantes
 * puede romper ni colocar bloques a 16 bloques o menos de él. Cada minecoin de su ranura da un
 * minuto (ServerPayloadHandler.handleActivateProteccion).
 */
public class ProteccionEntity extends Mob {

    /**
     * Half-width of the guarded cube, measured separately on each axis from the entity's block
     * position, so the zone spans 33 blocks per axis (16 on either side plus the centre block).
     */
    public static final int ZONE_RADIUS = 16;

    /**
     * Single slot that ProteccionMenu shows for minecoins; it is written to the save tag only when
     * it holds something.
     */
    private final SimpleContainer coins = new SimpleContainer(1);
    /**
     * Null while the protection has no owner, in which case addProtectionMinutes makes the
     * activating player the owner.
     */
    @Nullable private UUID ownerUuid;
    private String ownerName = "";
    /**
     * LinkedHashMap keeps insertion order, so writeMenuData sends members in the order they were
     * added.
     */
    private final Map<UUID, String> members = new LinkedHashMap<>();
    /** Tiempo de juego (ticks) en que deja de proteger. */
    private long endTime;

    public ProteccionEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes();
    }

    public Container getCoinContainer() { return coins; }

    public ItemStack getItem(int slot) { return coins.getItem(slot); }

    public ItemStack removeItem(int slot, int amount) { return coins.removeItem(slot, amount); }

    @Nullable
    public UUID getProtectionOwnerUuid() { return ownerUuid; }

    /**
     * Stores the UUID plus the scoreboard name for display; unlike the other mutators it does not
     * refresh open menus.
     */
    public void setProtectionOwner(Player player) {
        this.ownerUuid = player.getUUID();
        this.ownerName = player.getScoreboardName();
    }

    public void clearProtectionOwner() {
        this.ownerUuid = null;
        this.ownerName = "";
        refreshMenus();
    }

    /**
     * putIfAbsent keeps an existing entry's name and returns it, so adding the same UUID twice
     * changes nothing, refreshes nothing and returns false.
     */
    public boolean addMember(UUID uuid, String name) {
        if (members.putIfAbsent(uuid, name) != null) return false;
        refreshMenus();
        return true;
    }

    /**
     * Returns false without refreshing menus when the UUID was not a member.
     */
    public boolean removeMember(UUID uuid) {
        if (members.remove(uuid) == null) return false;
        refreshMenus();
        return true;
    }

    /** Suma minutos al tiempo activo; sin dueño, quien la activa pasa a serlo. */
    public void addProtectionMinutes(Player player, int minutes) {
        if (ownerUuid == null) setProtectionOwner(player);
        // New time stacks on whatever remains, or starts from now if it has already run out; one
        // minute is 1200 ticks at 20 ticks per second. Example: game time 10000, endTime 8000, 3
        // minutes gives max(8000, 10000) + 3600 = 13600.
        endTime = Math.max(endTime, level().getGameTime()) + minutes * 1200L;
        refreshMenus();
    }

    private int getSecondsLeft() {
        // Remaining ticks divided by 20 gives whole seconds, floored at 0 once the end has passed;
        // 250 ticks left gives 12.
        return (int) Math.max(0, (endTime - level().getGameTime()) / 20);
    }

    /** Si la protección impide a ese jugador (null: una explosión) tocar ese bloque. */
    public boolean isBreakBlocked(BlockPos pos, @Nullable Player player) {
        BlockPos center = blockPosition();
        // Per-axis distance makes a cube, not a sphere: a block 16 away on all three axes at once
        // is still inside.
        boolean inZone = Math.abs(pos.getX() - center.getX()) <= ZONE_RADIUS
                && Math.abs(pos.getY() - center.getY()) <= ZONE_RADIUS
                && Math.abs(pos.getZ() - center.getZ()) <= ZONE_RADIUS;
        // Nothing is blocked once the end tick is reached or passed, or outside the cube.
        if (endTime <= level().getGameTime() || !inZone) return false;
        // Inside an active zone an explosion (null player) is always blocked, and a player is
        // blocked unless they are the owner or a member. With no owner, equals(null) is false, so
        // only members pass.
        return player == null || !player.getUUID().equals(ownerUuid) && !members.containsKey(player.getUUID());
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the server opens the menu; sidedSuccess returns SUCCESS on the client and CONSUME
        // on the server.
        if (player instanceof ServerPlayer serverPlayer) openMenu(serverPlayer);
        return InteractionResult.sidedSuccess(this.level().isClientSide());
    }

    private void openMenu(ServerPlayer player) {
        // The second argument writes extra bytes into the open packet, which the client-side
        // ProteccionMenu constructor reads back.
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ProteccionMenu(id, inventory, this),
                Component.literal("Protección")), this::writeMenuData);
    }

    /** Datos de apertura, en el orden en que los lee ProteccionMenu en el cliente. */
    private void writeMenuData(FriendlyByteBuf buf) {
        // Layout: entity id, owner UUID as text (empty when none), owner name, seconds left,
        // member count, then each UUID and name.
        buf.writeInt(getId());
        buf.writeUtf(ownerUuid == null ? "" : ownerUuid.toString());
        buf.writeUtf(ownerName);
        // Seconds rather than an absolute tick, because the client turns this into a wall-clock
        // end time when its menu is built.
        buf.writeInt(getSecondsLeft());
        buf.writeInt(members.size());
        members.forEach((uuid, name) -> {
            buf.writeUUID(uuid);
            buf.writeUtf(name);
        });
    }

    /** Vuelve a abrir el menú a quien lo tenga abierto, para que vea dueño, integrantes y tiempo al día. */
    private void refreshMenus() {
        // Menus are opened from the server, so on a client-side copy of the entity this does
        // nothing.
        if (!(level() instanceof ServerLevel serverLevel)) return;
        for (ServerPlayer player : serverLevel.players()) {
            // Matching the entity id limits this to players viewing this protection; reopening
            // replaces their menu and resends fresh data.
            if (player.containerMenu instanceof ProteccionMenu menu && menu.getEntityId() == getId()) openMenu(player);
        }
    }

    @Override
    public boolean isPushable() {
        // Not pushable, so nothing can shove it away and drag the guarded cube, which is centred
        // on its position.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns for lack of nearby players.
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The owner key is written only when set; reading treats its absence as no owner.
        if (ownerUuid != null) tag.putUUID("ProteccionOwner", ownerUuid);
        tag.putString("ProteccionOwnerName", ownerName);
        CompoundTag memberTag = new CompoundTag();
        // Members go into a compound keyed by UUID text, with the name as the value.
        members.forEach((uuid, name) -> memberTag.putString(uuid.toString(), name));
        tag.put("ProteccionMembers", memberTag);
        tag.putLong("ProteccionEnd", endTime);
        // Coins are stored only when present; on load a missing key gives an empty compound, which
        // parses to an empty stack.
        if (!coins.getItem(0).isEmpty()) tag.put("ProteccionCoins", coins.getItem(0).save(registryAccess()));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ownerUuid = tag.hasUUID("ProteccionOwner") ? tag.getUUID("ProteccionOwner") : null;
        ownerName = tag.getString("ProteccionOwnerName");
        // Cleared first so loading onto an existing entity keeps no stale members.
        members.clear();
        CompoundTag memberTag = tag.getCompound("ProteccionMembers");
        for (String key : memberTag.getAllKeys()) {
            members.put(UUID.fromString(key), memberTag.getString(key));
        }
        // A missing key reads as 0, which leaves the protection inactive.
        endTime = tag.getLong("ProteccionEnd");
        coins.setItem(0, ItemStack.parseOptional(registryAccess(), tag.getCompound("ProteccionCoins")));
    }
}
