package com.evveto;

import static org.junit.jupiter.api.Assertions.*;

import com.evveto.client.ChestLockClientData;
import com.evveto.client.ClientState;
import com.evveto.client.QuestClientData;
import com.evveto.client.TeamsClientData;
import com.evveto.data.BlacklistSavedData;
import com.evveto.data.ChestLocksSavedData;
import com.evveto.data.DangerSavedData;
import com.evveto.data.HomeVillageSavedData;
import com.evveto.data.LoginSavedData;
import com.evveto.data.LootboxSavedData;
import com.evveto.data.PvPSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.data.TeamsSavedData;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.host.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SavedDataTest {
    Host host;
    ServerPlayer admin, steve;

    @BeforeEach
    void setUp() {
        host = Host.start();
        host.op("Admin");
        admin = host.join("Admin");
        steve = host.join("Steve");
    }

    void restartAndRejoin() {
        host.restart();
        host.join("Admin");
        host.join("Steve");
    }

    ServerLevel world() {
        return host.overworld();
    }

    @Test
    void blacklistAndHomeVillageSurviveRestart() {
        host.run(admin, "/blacklist add item minecraft:tnt");
        host.run(admin, "/blacklist add item minecraft:diamond");
        host.run(admin, "/blacklist add block minecraft:stone");
        host.run(admin, "/blacklist add mob minecraft:zombie");
        ServerLevel nether = host.server().getLevel(Level.NETHER);
        admin.teleportTo(nether, 12, 40, -7, 0, 0);
        host.run(admin, "/setspawnvillage");
        restartAndRejoin();
        BlacklistSavedData blacklist = BlacklistSavedData.get(world());
        assertEquals(List.of("minecraft:tnt", "minecraft:diamond"), blacklist.getItems());
        assertEquals(List.of("minecraft:stone"), blacklist.getBlocks());
        assertEquals(List.of("minecraft:zombie"), blacklist.getMobs());
        assertEquals(new HomeVillageSavedData.Target(Level.NETHER, new BlockPos(12, 40, -7)), HomeVillageSavedData.get(world()).getTarget());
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
        assertEquals(List.of("azules", "rojos"), teams.stream().map(TeamsSavedData.Team::name).toList());
        TeamsSavedData.Team rojos = teams.get(1);
        assertEquals(List.of("ROJ", 0xFF0000, 2), List.of(rojos.tag(), rojos.color(), rojos.number()));
        assertEquals(Map.of(admin.getUUID(), "Admin", steve.getUUID(), "Steve"), rojos.members());
        assertEquals("rojos", TeamsClientData.getTeamOf(admin.getUUID()).name());
        host.run(admin, "/teams kick Steve");
        restartAndRejoin();
        assertEquals(Map.of(admin.getUUID(), "Admin"), TeamsSavedData.get(world()).getAllTeamsOrdered().get(1).members());
    }

    @Test
    void questsAndPlayerProgressSurviveRestart() {
        host.run(admin, "/quest create 1 optional tala Tala madera");
        host.run(admin, "/quest create 1 mandatory vivir Sobrevive");
        host.run(admin, "/quest create 3 final jefe El jefe");
        host.run(admin, "/quest setday 2");
        QuestSavedData data = QuestSavedData.get(world());
        data.addProgress(admin.getUUID(), "tala", 4);
        data.markCompleted(admin.getUUID(), "vivir");
        host.run(admin, "/quest expire vivir");
        host.leave(steve);
        host.join("Steve");
        assertEquals(4, steve.getData(EvveTo.LIVES));
        restartAndRejoin();
        host.run(admin, "/quest description tala Baja al bosque");
        host.run(admin, "/quest objective have tala minecraft:stick 9");
        host.run(admin, "/quest reward tala 30");
        restartAndRejoin();
        assertEquals(4, steve.getData(EvveTo.LIVES));
        assertEquals(2, QuestClientData.currentDay);
        assertEquals(new QuestClientData.QuestInfo("tala", 1, QuestClientData.Type.OPTIONAL, "Tala madera", "Baja al bosque",
                QuestClientData.ObjectiveType.HAVE, "minecraft:stick", 9, 30, false, 4, false), QuestClientData.quests.get(0));
        QuestClientData.QuestInfo vivir = QuestClientData.quests.get(1);
        assertTrue(vivir.completed() && vivir.expired());
        QuestSavedData.Quest jefe = QuestSavedData.get(world()).getQuest("jefe");
        assertEquals(List.of(3, QuestSavedData.Type.FINAL, "El jefe"), List.of(jefe.day, jefe.type, jefe.title));
    }

    @Test
    void pvpStateSurvivesRestart() {
        host.run(admin, "/pvp toggle");
        host.run(admin, "/pvp aleatory");
        int ticks = PvPSavedData.get(world()).getTicksUntilNextToggle();
        host.tick(3);
        restartAndRejoin();
        PvPSavedData pvp = PvPSavedData.get(world());
        assertTrue(pvp.isPvPActive());
        assertTrue(pvp.isAleatoryActive());
        assertEquals(ticks - 3, pvp.getTicksUntilNextToggle());
        assertTrue(ClientState.clientPvPActive && ClientState.clientAleatoryActive);
    }

    @Test
    void loginAccountsAndPendingSpotSurviveRestart() {
        ServerPlayer ana = host.join("Ana");
        ana.moveTo(-20, 70, 33, 0, 0);
        host.leave(ana);
        host.run(admin, "/setlogin on");
        host.join("Ana");
        host.run(ana, "/register clave");
        host.leave(ana);
        host.join("Ana");
        restartAndRejoin();
        assertTrue(LoginSavedData.get(world()).isEnabled());
        assertTrue(LoginSavedData.get(world()).isRegistered(ana.getUUID()));
        host.join("Ana");
        assertEquals(1, host.run(ana, "/login clave"));
        assertEquals(List.of(-20.0, 70.0, 33.0), List.of(ana.getX(), ana.getY(), ana.getZ()));
    }

    @Test
    void revengeDataSurvivesRestartAndReachesRejoiningClient() {
        host.run(admin, "/revenge add Admin Steve");
        restartAndRejoin();
        CompoundTag tag = DangerSavedData.get(world()).getPlayerData(admin.getUUID().toString());
        assertEquals(List.of(steve.getUUID().toString(), "Steve", "Admin", 60, 60),
                List.of(tag.getString("revenge_target"), tag.getString("revenge_target_name"), tag.getString("revenge_owner_name"),
                        tag.getInt("revenge_damage"), tag.getInt("revenge_defense")));
        assertTrue(tag.getLong("revenge_expiry") > System.currentTimeMillis());
        assertTrue(ClientState.clientHasRevenge);
        assertEquals("Steve", ClientState.revengeTargetName);
        host.run(admin, "/revenge remove Admin Steve");
        restartAndRejoin();
        assertFalse(DangerSavedData.get(world()).getPlayerData(admin.getUUID().toString()).contains("revenge_target"));
        assertFalse(ClientState.clientHasRevenge);
    }

    @Test
    void chestLocksAndLootboxesSurviveRestart() {
        BlockPos chest = new BlockPos(4, 64, 9), door = new BlockPos(-3, 65, 1), box = new BlockPos(7, 64, 7);
        ChestLocksSavedData locks = ChestLocksSavedData.get(world());
        locks.lock(Level.OVERWORLD, chest, 1234);
        locks.lock(Level.OVERWORLD, door, 42);
        locks.setOriginalDoorBlock(Level.OVERWORLD, door, "minecraft:oak_door");
        LootboxSavedData lootbox = LootboxSavedData.get(world());
        LootboxSavedData.Config config = lootbox.get(box);
        config.day = 4;
        config.items = List.of(new ItemStack(Items.DIAMOND, 3), ItemStack.EMPTY, new ItemStack(Items.GOLDEN_APPLE));
        lootbox.markDirty();
        restartAndRejoin();
        locks = ChestLocksSavedData.get(world());
        assertEquals(1234, locks.getCode(Level.OVERWORLD, chest));
        assertEquals(42, locks.getCode(Level.OVERWORLD, door));
        assertEquals("minecraft:oak_door", locks.getOriginalDoorBlock(Level.OVERWORLD, door));
        assertFalse(locks.isLocked(Level.NETHER, chest));
        assertTrue(ChestLockClientData.isLocked(chest) && ChestLockClientData.isLocked(door));
        LootboxSavedData.Config loaded = LootboxSavedData.get(world()).get(box);
        assertEquals(4, loaded.day);
        assertEquals(List.of("3 minecraft:diamond", "0 minecraft:air", "1 minecraft:golden_apple"),
                loaded.items.stream().map(s -> s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem())).toList());
        locks.unlock(Level.OVERWORLD, door);
        restartAndRejoin();
        assertNull(ChestLocksSavedData.get(world()).getOriginalDoorBlock(Level.OVERWORLD, door));
        assertFalse(ChestLockClientData.isLocked(door));
    }
}
