/*
 * Checks that the mod's saved server state (blacklists, home-village target, teams, quests and
 * lives, PvP timer, login accounts, revenge data, chest locks and lootbox contents) survives a
 * server restart, and that a player who rejoins gets the client copy of that state again. Each
 * test changes state through chat commands, posted events, block clicks or a client payload, calls
 * restartAndRejoin, and then reads the overworld's SavedData objects or the static client holders.
 * setUp starts a fresh host before every test, with the operator Admin and the plain player Steve.
 * Several tests restart a second time after a removal, to show that removals are written as well
 * as additions.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.*;

import com.evveto.client.ClientState;
import com.evveto.client.QuestClientData;
import com.evveto.client.TeamsClientData;
import com.evveto.data.BlacklistSavedData;
import com.evveto.data.ChestLocksSavedData;
import com.evveto.data.DangerSavedData;
import com.evveto.data.HomeVillageSavedData;
import com.evveto.data.LoginSavedData;
import com.evveto.data.PvPSavedData;
import com.evveto.data.TeamsSavedData;
import com.evveto.menu.LockedChestMenu;
import com.evveto.menu.LootboxMenu;
import com.evveto.network.SetLootboxDayPayload;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.host.Host;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SavedDataTest {
    Host host;
    /**
     * These references come from the first join, and the tests keep using them after
     * restartAndRejoin, which ignores what host.join returns.
     */
    ServerPlayer admin, steve;

    @BeforeEach
    void setUp() {
        host = Host.start();
        // Admin is made operator before joining. Every command in these tests is run as Admin,
        // except Ana's /register and /login.
        host.op("Admin");
        admin = host.join("Admin");
        steve = host.join("Steve");
    }

    /**
     * Rejoins both players in the same order as setUp so that the data sent on join reaches the
     * client again; a test that uses Ana must rejoin her itself.
     */
    void restartAndRejoin() {
        host.restart();
        host.join("Admin");
        host.join("Steve");
    }

    /**
     * Looked up again on each call, so reads made after a restart go to the host's current
     * overworld.
     */
    ServerLevel world() {
        return host.overworld();
    }

    @Test
    void blacklistAndHomeVillageSurviveRestart() {
        host.run(admin, "/blacklist add item minecraft:tnt");
        host.run(admin, "/blacklist add item minecraft:diamond");
        host.run(admin, "/blacklist add block minecraft:stone");
        host.run(admin, "/blacklist add mob minecraft:zombie");
        // /setspawnvillage is run from this Nether spot at 12, 40, -7, and the Target assertion
        // later expects that dimension and that position.
        ServerLevel nether = host.server().getLevel(Level.NETHER);
        admin.teleportTo(nether, 12, 40, -7, 0, 0);
        host.run(admin, "/setspawnvillage");
        restartAndRejoin();
        BlacklistSavedData blacklist = BlacklistSavedData.get(world());
        // These are ordered lists, so the items must keep their insertion order, tnt then diamond,
        // through the save and the load.
        assertEquals(List.of("minecraft:tnt", "minecraft:diamond"), blacklist.getItems());
        assertEquals(List.of("minecraft:stone"), blacklist.getBlocks());
        assertEquals(List.of("minecraft:zombie"), blacklist.getMobs());
        assertEquals(new HomeVillageSavedData.Target(Level.NETHER, new BlockPos(12, 40, -7)), HomeVillageSavedData.get(world()).getTarget());
        // A second restart after removing tnt checks that the removal is saved too, leaving only
        // diamond.
        host.run(admin, "/blacklist remove item minecraft:tnt");
        restartAndRejoin();
        assertEquals(List.of("minecraft:diamond"), BlacklistSavedData.get(world()).getItems());
    }

    @Test
    void teamsSurviveRestartAndReachRejoiningClient() {
        host.run(admin, "/teams create rojos ROJ FF0000 2");
        host.run(admin, "/teams create azules AZU 0000FF 1");
        host.run(admin, "/teams join Admin rojos");
        host.run(admin, "/teams join Steve rojos");
        restartAndRejoin();
        List<TeamsSavedData.Team> teams = TeamsSavedData.get(world()).getAllTeamsOrdered();
        // azules comes first although rojos was created first; both its name and its last create
        // argument, 1, sort before rojos, so this test doesn't show which of the two sets the
        // order.
        assertEquals(List.of("azules", "rojos"), teams.stream().map(TeamsSavedData.Team::name).toList());
        TeamsSavedData.Team rojos = teams.get(1);
        // The tag, the color parsed from hex FF0000 as 0xFF0000, and the number 2 all come from
        // the create command.
        assertEquals(List.of("ROJ", 0xFF0000, 2), List.of(rojos.tag(), rojos.color(), rojos.number()));
        assertEquals(Map.of(admin.getUUID(), "Admin", steve.getUUID(), "Steve"), rojos.members());
        // TeamsClientData is the client-side copy, so this shows that the team list was sent again
        // when Admin rejoined after the restart.
        assertEquals("rojos", TeamsClientData.getTeamOf(admin.getUUID()).name());
        host.run(admin, "/teams kick Steve");
        restartAndRejoin();
        // Index 1 is still rojos because the team set is unchanged; only Steve's membership has
        // gone, and that must be saved.
        assertEquals(Map.of(admin.getUUID(), "Admin"), TeamsSavedData.get(world()).getAllTeamsOrdered().get(1).members());
    }

    @Test
    void questsAndPlayerProgressSurviveRestart() {
        host.run(admin, "/quest create 1 optional tala Tala madera");
        host.run(admin, "/quest description tala Baja al bosque");
        host.run(admin, "/quest objective mine tala minecraft:stone 9");
        host.run(admin, "/quest reward tala 30");
        host.run(admin, "/quest create 2 mandatory vivir Sobrevive");
        host.run(admin, "/quest objective mine vivir minecraft:stone 1");
        host.run(admin, "/quest setday 2");
        // Four stone breaks, all by Admin: fewer than tala's 9 but enough for vivir's 1.
        for (int i = 0; i < 4; i++) {
            NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world(), new BlockPos(5, 64, 5), Blocks.STONE.defaultBlockState(), admin));
        }
        host.run(admin, "/quest expire vivir");
        host.leave(steve);
        host.join("Steve");
        // Only Admin broke stone, so Steve never met vivir's objective. After vivir expires and
        // Steve logs in again, the test expects him at 4 lives, and the same 4 after the restart.
        assertEquals(4, steve.getData(EvveTo.LIVES));
        List<QuestClientData.QuestInfo> seenBeforeRestart = QuestClientData.quests;
        // The list seen before the restart is kept and the static field is then cleared, so the
        // equality check after the restart proves that the quests were sent again on rejoin rather
        // than left over.
        QuestClientData.setQuests(List.of());
        restartAndRejoin();
        assertEquals(4, steve.getData(EvveTo.LIVES));
        assertEquals(2, QuestClientData.currentDay);
        assertEquals(seenBeforeRestart, QuestClientData.quests);
    }

    @Test
    void pvpStateSurvivesRestart() {
        host.run(admin, "/pvp toggle");
        host.run(admin, "/pvp aleatory");
        // Read just after /pvp aleatory starts the countdown. Three ticks then pass, so after the
        // restart it must be exactly ticks - 3; for example, 1200 read here must become 1197,
        // which shows the remaining count is saved and not reset.
        int ticks = PvPSavedData.get(world()).getTicksUntilNextToggle();
        host.tick(3);
        restartAndRejoin();
        PvPSavedData pvp = PvPSavedData.get(world());
        assertTrue(pvp.isPvPActive());
        assertTrue(pvp.isAleatoryActive());
        assertEquals(ticks - 3, pvp.getTicksUntilNextToggle());
        // These client flags can only be true here if the rejoin sent the PvP state again.
        assertTrue(ClientState.clientPvPActive && ClientState.clientAleatoryActive);
    }

    @Test
    void loginAccountsAndPendingSpotSurviveRestart() {
        ServerPlayer ana = host.join("Ana");
        // Ana leaves at -20, 70, 33 while login is still off, and the final assertion expects her
        // back at this spot.
        ana.moveTo(-20, 70, 33, 0, 0);
        host.leave(ana);
        host.run(admin, "/setlogin on");
        host.join("Ana");
        host.run(ana, "/register clave");
        host.leave(ana);
        // With login on, Ana joins, registers with the password clave, leaves and joins again, so
        // she is waiting to log in when the server restarts.
        host.join("Ana");
        restartAndRejoin();
        assertTrue(LoginSavedData.get(world()).isEnabled());
        assertTrue(LoginSavedData.get(world()).isRegistered(ana.getUUID()));
        // restartAndRejoin rejoins only Admin and Steve, so Ana joins here.
        host.join("Ana");
        // The login must return 1 and then put Ana back at the spot saved before the restart.
        assertEquals(1, host.run(ana, "/login clave"));
        assertEquals(List.of(-20.0, 70.0, 33.0), List.of(ana.getX(), ana.getY(), ana.getZ()));
    }

    @Test
    void revengeDataSurvivesRestartAndReachesRejoiningClient() {
        host.run(admin, "/revenge add Admin Steve");
        restartAndRejoin();
        CompoundTag tag = DangerSavedData.get(world()).getPlayerData(admin.getUUID().toString());
        // "add Admin Steve" gives Admin a revenge on Steve: the target is Steve's UUID and name,
        // the owner name is Admin, and damage and defense are both stored as 60.
        assertEquals(List.of(steve.getUUID().toString(), "Steve", "Admin", 60, 60),
                List.of(tag.getString("revenge_target"), tag.getString("revenge_target_name"), tag.getString("revenge_owner_name"),
                        tag.getInt("revenge_damage"), tag.getInt("revenge_defense")));
        // The expiry is a wall-clock time in milliseconds, so after the restart it must still be
        // in the future.
        assertTrue(tag.getLong("revenge_expiry") > System.currentTimeMillis());
        assertTrue(ClientState.clientHasRevenge);
        assertEquals("Steve", ClientState.revengeTargetName);
        host.run(admin, "/revenge remove Admin Steve");
        restartAndRejoin();
        // After removal the revenge_target key must be absent, not just empty, and after rejoining
        // the client flag must be off.
        assertFalse(DangerSavedData.get(world()).getPlayerData(admin.getUUID().toString()).contains("revenge_target"));
        assertFalse(ClientState.clientHasRevenge);
    }

    @Test
    void chestLocksAndLootboxesSurviveRestart() {
        BlockPos chest = new BlockPos(2, 64, 0), door = new BlockPos(0, 64, 2), box = new BlockPos(2, 64, 2);
        world().setBlock(box, EvveTo.LOOTBOX_BLOCK.get().defaultBlockState(), 3);
        admin.setShiftKeyDown(true);
        FeaturesTest.clickBlock(admin, ItemStack.EMPTY, box);
        // Shift-clicking the lootbox with an empty hand opens its LootboxMenu, and 3 diamonds go
        // into slot 0.
        ClientTest.putInSlot(assertInstanceOf(LootboxMenu.class, admin.containerMenu), 0, new ItemStack(Items.DIAMOND, 3), admin);
        admin.closeContainer();
        admin.setShiftKeyDown(false);
        // Sets the lootbox day to 4; Steve later opens it with lootboxKey(4) to match.
        PacketDistributor.sendToServer(new SetLootboxDayPayload(box, 4));
        world().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        world().setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
        // The door needs both halves, and the upper block has HALF set to UPPER.
        world().setBlock(door.above(), Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        for (BlockPos locked : List.of(chest, door)) {
            FeaturesTest.clickBlock(admin, new ItemStack(EvveTo.LLAVE_DE_COFRE.get()), locked);
            // Each block is clicked with the chest key and locked with the code 1234.
            LocksTest.enter("1234");
        }
        restartAndRejoin();
        // The stand-in's world keeps its saved data across a restart, not its blocks.
        world().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        world().setBlock(box, EvveTo.LOOTBOX_BLOCK.get().defaultBlockState(), 3);
        FeaturesTest.clickBlock(admin, ItemStack.EMPTY, chest);
        LocksTest.enter("1234");
        // Clicking the re-placed chest and entering 1234 must open a LockedChestMenu, which shows
        // that the lock entry survived.
        assertInstanceOf(LockedChestMenu.class, admin.containerMenu);
        // The door is not placed again; this reads only the saved lock data for its position.
        assertEquals("minecraft:oak_door", ChestLocksSavedData.get(world()).getOriginalDoorBlock(Level.OVERWORLD, door));
        FeaturesTest.clickBlock(steve, FeaturesTest.lootboxKey(4), box);
        // Steve, holding a day-4 key, must receive the 3 diamonds Admin stored, so both the
        // lootbox contents and its day were saved.
        assertEquals(3, steve.getInventory().items.stream().filter(s -> s.is(Items.DIAMOND)).mapToInt(ItemStack::getCount).sum());
    }
}
