/*
 * Exercises the gameplay features one scenario at a time on a fresh Host, with Alex as operator
 * and Bob as a plain player. The features are protection zones paid in minecoins, a well villager
 * that moves minecoins between inventory and a stored balance, the bag and home fruit items, and
 * the redemption elixir. Day-locked lootboxes, the login gate, mob scaling by player level, boss
 * drops, several vanilla rule changes, the sulfurosis effect and team syncing are covered too.
 * Helpers reproduce client input on the server: item use, right-clicking a block face and placing
 * a stack into a menu slot. Others post NeoForge events straight to the bus to read whether a
 * handler cancelled or changed them. Client payloads are sent with PacketDistributor.sendToServer,
 * and the tests read Alex's data afterwards.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.*;

import com.evveto.block.LootboxBlock;
import com.evveto.client.ClientState;
import com.evveto.client.PozoScreen;
import com.evveto.client.ProteccionScreen;
import com.evveto.client.TeamsClientData;
import com.evveto.entity.PozoVillagerEntity;
import com.evveto.entity.ProteccionEntity;
import com.evveto.menu.LootboxMenu;
import com.evveto.menu.ProteccionMenu;
import com.evveto.menu.SacoExtremoMenu;
import com.evveto.network.ActivateProteccionPayload;
import com.evveto.network.AddProteccionMemberPayload;
import com.evveto.network.DepositCoinsPayload;
import com.evveto.network.RequestTeamsStatsPayload;
import com.evveto.network.SetLootboxDayPayload;
import com.evveto.network.SyncTeamsStatsPayload;
import com.evveto.network.WithdrawCoinsPayload;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.host.Host;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FeaturesTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    private Host host;
    private ServerLevel level;
    private ServerPlayer alex, bob;

    @BeforeEach
    void setUp() {
        host = Host.start();
        host.op("Alex");
        alex = host.join("Alex");
        bob = host.join("Bob");
        level = host.overworld();
        bob.teleportTo(level, 20.5, 64, 20.5, 0, 0);
    }

    private static boolean said(ServerPlayer p, String text) {
        // The § and the one character after it are removed first, so coloured messages match on
        // their plain text.
        return p.chat.stream().anyMatch(l -> l.replaceAll("§.", "").contains(text));
    }

    private static int count(ServerPlayer p, Item item) {
        // Sums every stack of the item in the main inventory list only, so armour and offhand
        // slots are not counted.
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private InteractionResult use(ServerPlayer p, ItemStack stack) {
        p.setItemInHand(HAND, stack);
        // The stack is placed in the main hand first because the server-side use acts on the hand
        // it is given.
        return p.gameMode.useItem(p, level, stack, HAND);
    }

    static void clickBlock(ServerPlayer p, ItemStack stack, BlockPos pos) {
        p.setItemInHand(HAND, stack);
        // Simulates a right-click on the top face of pos that hits the block's centre.
        p.gameMode.useItemOn(p, p.serverLevel(), stack, HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private boolean breakCanceled(ServerPlayer p, BlockPos pos) {
        // Only asks whether a handler cancels the break; the block itself is never removed.
        return NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), p)).isCanceled();
    }

    private static void putInSlot(AbstractContainerMenu menu, int slot, ItemStack stack, ServerPlayer p) {
        // Carrying the stack and left-clicking with PICKUP drops it into the slot the way a player
        // would, so the menu's own click handling runs.
        menu.setCarried(stack);
        menu.clicked(slot, 0, ClickType.PICKUP, p);
    }

    /** A zone placed by Alex with its item on (3,63,3) and activated with 3 minecoins through its menu. */
    private ProteccionEntity activeZone() {
        BlockPos ground = new BlockPos(3, 63, 3);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        clickBlock(alex, new ItemStack(EvveTo.SPAWN_DE_PROTECCION.get()), ground);
        // The placed zone entity is looked up within 2 blocks of the ground block it was placed
        // on.
        ProteccionEntity zone = level.getEntitiesOfClass(ProteccionEntity.class, new AABB(ground).inflate(2)).get(0);
        alex.interactOn(zone, HAND);
        // Interacting must open the zone screen on the client and the zone menu on the server.
        assertInstanceOf(ProteccionScreen.class, Minecraft.getInstance().screen);
        putInSlot(assertInstanceOf(ProteccionMenu.class, alex.containerMenu), 0, new ItemStack(EvveTo.MINECOIN.get(), 3), alex);
        // Activation is requested by packet only after the coins sit in the menu's first slot.
        PacketDistributor.sendToServer(new ActivateProteccionPayload(zone.getId()));
        return zone;
    }

    @Test
    void protectionZoneActivatedWithMinecoinsBlocksOthersBreakingPlacingAndExplosions() {
        ProteccionEntity zone = activeZone();
        // 3 minecoins buy 3 minutes, and activation takes them out of the zone's slot.
        assertTrue(said(alex, "Protección activada/extendida 3 minuto(s)."));
        assertTrue(zone.getItem(0).isEmpty());
        // The test expects (10, 64, 10) to lie inside the zone placed at (3, 63, 3) and (40, 64,
        // 40) to lie outside it.
        BlockPos inside = new BlockPos(10, 64, 10), outside = new BlockPos(40, 64, 40);
        level.setBlock(inside, Blocks.STONE.defaultBlockState(), 3);
        assertTrue(breakCanceled(bob, inside));
        assertTrue(said(bob, "Esta zona está protegida."));
        // The owner may still break blocks inside.
        assertFalse(breakCanceled(alex, inside));
        clickBlock(bob, new ItemStack(Items.STONE), inside);
        // Bob's placement on top of the block is refused, so the space above stays air.
        assertTrue(level.getBlockState(inside.above()).isAir());
        List<BlockPos> blast = new ArrayList<>(List.of(inside, outside));
        // The detonation list is edited in place: protected positions are removed and the rest
        // still explode.
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, blast, new ArrayList<>()));
        assertEquals(List.of(outside), blast);
    }

    @Test
    void protectionMembersMayBuildAndTheZoneEndsWithItsTime() {
        ProteccionEntity zone = activeZone();
        BlockPos inside = new BlockPos(10, 64, 10);
        assertTrue(breakCanceled(bob, inside));
        // Members are added by name through a packet from the owner's client.
        PacketDistributor.sendToServer(new AddProteccionMemberPayload(zone.getId(), "Bob"));
        assertTrue(said(alex, "Bob fue agregado como integrante."));
        assertFalse(breakCanceled(bob, inside));
        ServerPlayer cris = host.join("Cris");
        assertTrue(breakCanceled(cris, inside));
        // 3 × 1200 = 3600 ticks is 3 minutes at 20 ticks per second, the time the 3 coins bought.
        // After that the zone no longer protects.
        host.tick(3 * 1200);
        assertFalse(breakCanceled(cris, inside));
    }

    @Test
    void pozoVillagerOpensTheWellAndMovesMinecoins() {
        PozoVillagerEntity pozo = EvveTo.POZO_VILLAGER.get().create(level);
        pozo.setPos(2, 64, 2);
        level.addFreshEntity(pozo);
        // Interacting with the villager opens the well screen on the client.
        alex.interactOn(pozo, HAND);
        assertInstanceOf(PozoScreen.class, Minecraft.getInstance().screen);
        alex.getInventory().add(new ItemStack(EvveTo.MINECOIN.get(), 10));
        // Depositing 4 of 10 carried coins moves them to the stored balance, so 4 are stored and 6
        // remain. The balance is synced to the client.
        PacketDistributor.sendToServer(new DepositCoinsPayload(4));
        assertEquals(4, (int) alex.getData(EvveTo.COINS));
        assertEquals(6, count(alex, EvveTo.MINECOIN.get()));
        assertEquals(4, ClientState.clientCoins);
        // Withdrawing 3 returns them as items, so 4 - 3 = 1 is stored and 6 + 3 = 9 are carried.
        PacketDistributor.sendToServer(new WithdrawCoinsPayload(3));
        assertEquals(1, (int) alex.getData(EvveTo.COINS));
        assertEquals(9, count(alex, EvveTo.MINECOIN.get()));
        assertEquals(1, ClientState.clientCoins);
    }

    @Test
    void pozoRefusesMoreThanCarriedOrDeposited() {
        alex.getInventory().add(new ItemStack(EvveTo.MINECOIN.get(), 2));
        // A deposit of 3 while carrying 2 is refused as a whole, and nothing moves.
        PacketDistributor.sendToServer(new DepositCoinsPayload(3));
        assertEquals(0, (int) alex.getData(EvveTo.COINS));
        assertEquals(2, count(alex, EvveTo.MINECOIN.get()));
        // With a stored balance of 0, withdrawing 1 gives nothing.
        PacketDistributor.sendToServer(new WithdrawCoinsPayload(1));
        assertEquals(2, count(alex, EvveTo.MINECOIN.get()));
    }

    @Test
    void sacoExtremoKeepsItsContentsAndASecondCannotBePickedUp() {
        ItemStack saco = new ItemStack(EvveTo.SACO_EXTREMO.get());
        // Using the bag opens its menu. The same stack is used again later so its saved contents
        // can be read back.
        use(alex, saco);
        putInSlot(assertInstanceOf(SacoExtremoMenu.class, alex.containerMenu), 0, new ItemStack(Items.DIAMOND, 5), alex);
        alex.closeContainer();
        use(alex, saco);
        // Slot 0 of the reopened menu still holds the 5 diamonds.
        ItemStack kept = assertInstanceOf(SacoExtremoMenu.class, alex.containerMenu).slots.get(0).getItem();
        assertTrue(kept.is(Items.DIAMOND));
        assertEquals(5, kept.getCount());
        alex.closeContainer();
        // A second bag dropped at Alex's feet is still on the ground after a tick, and a message
        // explains why.
        ItemEntity second = new ItemEntity(level, alex.getX(), alex.getY(), alex.getZ(), new ItemStack(EvveTo.SACO_EXTREMO.get()));
        level.addFreshEntity(second);
        host.tick(1);
        assertTrue(second.isAlive());
        assertEquals(1, count(alex, EvveTo.SACO_EXTREMO.get()));
        assertTrue(said(alex, "Ya llevas un Saco Extremo."));
    }

    @Test
    void frutoDeHogarTakesThePlayerHomeAfter15sThenCoolsDown() {
        alex.teleportTo(level, 100.5, 70, 100.5, 0, 0);
        // setspawnvillage sets the home point for the fruit at (100.5, 70, 100.5).
        host.run(alex, "setspawnvillage");
        alex.teleportTo(level, 0.5, 64, 0.5, 0, 0);
        ItemStack fruto = new ItemStack(EvveTo.FRUTO_DE_HOGAR.get());
        use(alex, fruto);
        // After 299 ticks Alex is still in place. The 300th tick, 15 seconds at 20 ticks per
        // second, moves him home.
        host.tick(299);
        assertEquals(0.5, alex.getX());
        host.tick(1);
        assertEquals(100.5, alex.getX());
        assertEquals(70, alex.getY());
        assertTrue(said(alex, "Has vuelto a casa."));
        assertTrue(alex.getCooldowns().isOnCooldown(fruto.getItem()));
        // The cooldown is also stored as a wall-clock expiry, and the bounds check that it is
        // close to 1,800,000 ms, or 30 minutes.
        long left = alex.getData(EvveTo.FRUTO_COOLDOWN_EXPIRY) - System.currentTimeMillis();
        assertTrue(left > 1_790_000 && left <= 1_800_000);
    }

    @Test
    void frutoDeHogarCooldownSurvivesLeavingMidUse() {
        use(alex, new ItemStack(EvveTo.FRUTO_DE_HOGAR.get()));
        // 100 ticks into the 300-tick use, no cooldown has been set yet.
        host.tick(100);
        assertFalse(alex.getCooldowns().isOnCooldown(EvveTo.FRUTO_DE_HOGAR.get()));
        host.leave(alex);
        alex = host.join("Alex");
        // Leaving in the middle of the use still leaves the item on cooldown for the player object
        // created on rejoin.
        assertTrue(alex.getCooldowns().isOnCooldown(EvveTo.FRUTO_DE_HOGAR.get()));
    }

    @Test
    void frutoDeHogarRefusedWithARevengeAndOnlyOneCarried() {
        // Run from the console, this gives Alex a revenge on Bob.
        host.console("revenge add Alex Bob");
        // With a revenge active the use fails at once, and no use begins.
        assertEquals(InteractionResult.FAIL, use(alex, new ItemStack(EvveTo.FRUTO_DE_HOGAR.get())));
        assertFalse(alex.isUsingItem());
        assertTrue(said(alex, "No puedes usar el Fruto de Hogar teniendo una venganza activa."));
        // As with the bag, a second fruit is left on the ground.
        ItemEntity second = new ItemEntity(level, alex.getX(), alex.getY(), alex.getZ(), new ItemStack(EvveTo.FRUTO_DE_HOGAR.get()));
        level.addFreshEntity(second);
        host.tick(1);
        assertTrue(second.isAlive());
        assertEquals(1, count(alex, EvveTo.FRUTO_DE_HOGAR.get()));
    }

    @Test
    void redemptionElixirRestoresALife() {
        host.console("lives set Alex 3");
        use(alex, new ItemStack(EvveTo.REDEMPTION_ELIXIR.get()));
        // 32 ticks are enough to finish drinking. Alex goes from 3 to 4 lives, and everyone is
        // told.
        host.tick(32);
        assertEquals(4, (int) alex.getData(EvveTo.LIVES));
        assertEquals(4, ClientState.clientLives);
        assertTrue(said(bob, "Alex ha tomado un elixir de redencion, ha recuperado 1 vida(s) y ahora tiene 4 vidas."));
        // The hand holds the empty bottle left by drinking.
        assertTrue(alex.getMainHandItem().is(Items.GLASS_BOTTLE));
    }

    @Test
    void redemptionElixirRefusedAtTheMaximumWithOrWithoutBrokenHearts() {
        ItemStack elixir = new ItemStack(EvveTo.REDEMPTION_ELIXIR.get());
        // At 5 lives the elixir is refused before any drinking starts.
        assertEquals(InteractionResult.FAIL, use(alex, elixir));
        assertTrue(said(alex, "Ya tienes 5 vidas."));
        // Two broken hearts clamp Alex to 5 - 2 = 3, which is the current maximum. The use is
        // refused with a different message, and after 32 ticks the elixir is still there and lives
        // stay at 3.
        host.console("lives broken set Alex 2");
        assertEquals(InteractionResult.FAIL, use(alex, elixir));
        host.tick(32);
        assertEquals(3, (int) alex.getData(EvveTo.LIVES));
        assertEquals(1, elixir.getCount());
        assertTrue(said(alex, "Tienes corazones rotos."));
    }

    static ItemStack lootboxKey(int day) {
        ItemStack key = new ItemStack(EvveTo.LLAVE_DE_LOOTBOX.get());
        CompoundTag tag = new CompoundTag();
        // The key's day is stored in its custom data under the block's DAY_TAG key.
        tag.putInt(LootboxBlock.DAY_TAG, day);
        key.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return key;
    }

    @Test
    void lootboxFilledByShiftClickDrawsForAKeyOfItsDayOnly() {
        BlockPos box = new BlockPos(2, 64, 2);
        level.setBlock(box, EvveTo.LOOTBOX_BLOCK.get().defaultBlockState(), 3);
        alex.setShiftKeyDown(true);
        // Sneaking with an empty hand opens the filling menu rather than a draw.
        clickBlock(alex, ItemStack.EMPTY, box);
        putInSlot(assertInstanceOf(LootboxMenu.class, alex.containerMenu), 0, new ItemStack(Items.DIAMOND, 3), alex);
        alex.closeContainer();
        // The box is assigned to day 2 by packet after it is filled.
        PacketDistributor.sendToServer(new SetLootboxDayPayload(box, 2));
        ItemStack wrongDay = lootboxKey(1);
        // A day 1 key is refused: the key is kept and nothing is given.
        clickBlock(bob, wrongDay, box);
        assertTrue(said(bob, "Esta llave no es del dia 2."));
        assertEquals(1, wrongDay.getCount());
        assertEquals(0, count(bob, Items.DIAMOND));
        ItemStack key = lootboxKey(2);
        // A day 2 key is consumed and gives the box's only stack, the 3 diamonds.
        clickBlock(bob, key, box);
        assertEquals(0, key.getCount());
        assertEquals(3, count(bob, Items.DIAMOND));
        assertTrue(said(bob, "¡Has recibido tu recompensa!"));
    }

    @Test
    void loginGateFreezesAJoinerAtHomeUntilRegistered() {
        alex.teleportTo(level, 100.5, 70, 100.5, 0, 0);
        host.run(alex, "setspawnvillage");
        // setlogin on turns the gate on for later joins. Bob's position before he leaves is (30.5,
        // 64, 30.5).
        host.run(alex, "setlogin on");
        bob.teleportTo(level, 30.5, 64, 30.5, 0, 0);
        host.leave(bob);
        bob = host.join("Bob");
        // On joining, Bob is sent to the home point, cannot be hurt and cannot start eating.
        assertEquals(100.5, bob.getX());
        assertFalse(bob.hurt(level.damageSources().generic(), 5));
        use(bob, new ItemStack(Items.GOLDEN_APPLE));
        assertFalse(bob.isUsingItem());
        // A move away is undone. After 200 ticks Bob is back at the home point with full health,
        // and the register reminder has appeared twice.
        bob.setPos(110, 70, 110);
        host.tick(200);
        assertEquals(100.5, bob.getX());
        assertEquals(20.0F, bob.getHealth());
        assertEquals(2, bob.chat.stream().filter(l -> l.contains("Debes registrarte para poder jugar")).count());
        // Registering returns Bob to where he logged out and makes him vulnerable again.
        host.run(bob, "register clave");
        assertEquals(30.5, bob.getX());
        assertTrue(bob.hurt(level.damageSources().generic(), 5));
    }

    @Test
    void mobsScaleWithThePlayersAverageLevelUpToTriple() {
        alex.experienceLevel = 40;
        bob.experienceLevel = 20;
        // The average level is (40 + 20) / 2 = 30. A zombie spawned now has 20 × 1.6 = 32 health
        // and 3 × 1.6 = 4.8 attack damage, a factor of 1 + 30/50.
        Mob zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(3, 64, 3);
        level.addFreshEntity(zombie);
        assertEquals(32.0, zombie.getMaxHealth(), 1e-4);
        assertEquals(4.8, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-4);
        // Setting the field alone fires no event, so the level change is posted by hand. The
        // average becomes (200 + 20) / 2 = 110, which gives 1 + 110/50 = 3.2, capped at 3. That
        // yields 20 × 3 = 60 health, applied to the zombie already spawned.
        alex.experienceLevel = 200;
        NeoForge.EVENT_BUS.post(new PlayerXpEvent.LevelChange(alex, 160));
        assertEquals(60.0, zombie.getMaxHealth(), 1e-4);
    }

    @Test
    void wardenDropsOneGoldenAppleAndNoExperienceWhileSpawnedBossesDropNothing() {
        Warden warden = EntityType.WARDEN.create(level);
        warden.setPos(40, 64, 40);
        level.addFreshEntity(warden);
        // A warden created directly and killed by a player leaves a single golden apple as its
        // only nearby drop.
        warden.hurt(level.damageSources().playerAttack(alex), 10_000);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, warden.getBoundingBox().inflate(2));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(Items.GOLDEN_APPLE));
        assertEquals(1, drops.get(0).getItem().getCount());
        // Its experience drop event is cancelled.
        assertTrue(NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(warden, alex, 5)).isCanceled());
        // spawnboss places the warden within 2 blocks of Alex.
        host.run(alex, "spawnboss warden");
        Warden boss = level.getEntitiesOfClass(Warden.class, alex.getBoundingBox().inflate(2)).get(0);
        boss.hurt(level.damageSources().playerAttack(alex), 10_000);
        // A warden made by spawnboss drops nothing, and its drop event is cancelled with the list
        // emptied.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, boss.getBoundingBox().inflate(2)).isEmpty());
        List<ItemEntity> loot = new ArrayList<>(List.of(new ItemEntity(level, 0, 64, 0, new ItemStack(Items.DIAMOND))));
        assertTrue(NeoForge.EVENT_BUS.post(new LivingDropsEvent(boss, level.damageSources().generic(), loot, true)).isCanceled());
        assertTrue(loot.isEmpty());
    }

    @Test
    void goldenApplesGiveNoAbsorptionPearlsHit14AndInventoryIsKept() {
        // A golden apple eaten over 32 ticks gives no absorption.
        use(alex, new ItemStack(Items.GOLDEN_APPLE));
        host.tick(32);
        assertFalse(alex.hasEffect(MobEffects.ABSORPTION));
        // An ender pearl teleport posted with 5 damage comes back with 14.
        assertEquals(14.0F, NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderPearl(alex, 5, 64, 5, 5.0F)).getAttackDamage());
        // The world must have immediate respawn switched on.
        assertTrue(level.getGameRules().getBoolean(GameRules.RULE_DO_IMMEDIATE_RESPAWN));
        alex.getInventory().add(new ItemStack(Items.DIAMOND, 2));
        // Both diamonds are still in the inventory after death and respawn.
        alex.hurt(level.damageSources().genericKill(), Float.MAX_VALUE);
        host.tick(1);
        assertEquals(2, count(alex, Items.DIAMOND));
    }

    @Test
    void sulfurosisHurtsHalfAHeartEvery20Ticks() {
        // The effect is looked up by its registry id, so the test fails if it is not registered.
        MobEffect sulfurosis = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.parse("evveto:sulfurosis"));
        assertNotNull(sulfurosis);
        alex.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(sulfurosis), 200));
        // 0.5 health is lost by tick 39 and another 0.5 on tick 40. The damage therefore lands
        // every 20 ticks at 0.5 per hit.
        host.tick(39);
        assertEquals(19.5F, alex.getHealth());
        host.tick(1);
        assertEquals(19.0F, alex.getHealth());
    }

    @Test
    void teamsSyncOnJoinAndStatsAnswerAClientRequest() {
        // Creates team Rojos with tag ROJ, colour FF0000 and a final argument of 1. Both players
        // then join it, and Bob is left with 2 lives.
        host.console("team create Rojos ROJ FF0000 1");
        host.console("team join Alex Rojos");
        host.console("team join Bob Rojos");
        host.console("lives set Bob 2");
        host.leave(alex);
        // Client team data is cleared while Alex is away, so what follows comes from the sync sent
        // on rejoin.
        TeamsClientData.setTeams(List.of());
        alex = host.join("Alex");
        assertEquals("Rojos", TeamsClientData.getTeamOf(alex.getUUID()).name());
        assertEquals(0xFF0000, TeamsClientData.getTeamOf(alex.getUUID()).color());
        // Alex's teammates list only Bob, not Alex himself.
        assertEquals(List.of("Bob"), TeamsClientData.getTeammatesOf(alex.getUUID()).stream().map(TeamsClientData.TeamMember::name).toList());
        PacketDistributor.sendToServer(new RequestTeamsStatsPayload());
        // The stats reply is the last packet queued for Alex.
        SyncTeamsStatsPayload stats = (SyncTeamsStatsPayload) alex.connection.sent.get(alex.connection.sent.size() - 1);
        // Entries are separated by ';' and fields by '|'. Each member's entry holds UUID, 0, lives
        // and 1, with Bob's lives at 2.
        assertEquals(alex.getUUID() + "|0|5|1;" + bob.getUUID() + "|0|2|1", stats.statsBlob());
        host.leave(bob);
        PacketDistributor.sendToServer(new RequestTeamsStatsPayload());
        stats = (SyncTeamsStatsPayload) alex.connection.sent.get(alex.connection.sent.size() - 1);
        // With Bob offline, his entry ends with -1 for lives and 0 in the last field.
        assertTrue(stats.statsBlob().endsWith(bob.getUUID() + "|0|-1|0"));
    }
}
