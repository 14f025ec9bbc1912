package com.evveto;

import static org.junit.jupiter.api.Assertions.*;

import com.evveto.block.LootboxBlock;
import com.evveto.client.ClientState;
import com.evveto.client.QuestClientData;
import com.evveto.data.LootboxSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.network.DeleteQuestPayload;
import com.evveto.network.ExpireQuestPayload;
import com.evveto.network.SetLootboxDayPayload;
import com.evveto.network.SetQuestDayPayload;
import com.evveto.network.SubmitQuestPayload;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.host.Host;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QuestsTest {
    private Host host;
    private ServerLevel level;
    private ServerPlayer alex, bob;

    @BeforeEach
    void setUp() {
        host = Host.start();
        alex = host.join("Alex");
        bob = host.join("Bob");
        level = host.overworld();
    }

    private static boolean said(ServerPlayer p, String text) {
        return p.chat.stream().anyMatch(l -> l.replaceAll("§.", "").contains(text));
    }

    private static QuestClientData.QuestInfo clientQuest(String id) {
        return QuestClientData.quests.stream().filter(q -> q.id().equals(id)).findFirst().orElseThrow();
    }

    /** An optional quest of day 1 made with /quest from the console. */
    private void optionalQuest(String id, String objective, String target, int count, int coins) {
        host.console("quest create 1 optional " + id + " Mision " + id);
        host.console("quest objective " + objective + " " + id + " " + target + " " + count);
        host.console("quest reward " + id + " " + coins);
    }

    private static String submitBlob(String id, int day, String type, String objective, String target) {
        return String.join("\u0001", id, String.valueOf(day), type, "Titulo " + id, "desc", objective, target, "5", "0");
    }

    @Test
    void optionalQuestsProgressByMiningKillingCraftingAndHavingAndPayCoins() {
        optionalQuest("mina", "mine", "minecraft:stone", 2, 10);
        optionalQuest("caza", "kill", "minecraft:zombie", 1, 5);
        optionalQuest("forja", "craft", "minecraft:stick", 4, 3);
        optionalQuest("cofre", "have", "minecraft:diamond", 3, 2);
        BlockPos stone = new BlockPos(5, 64, 5);
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, stone, Blocks.STONE.defaultBlockState(), alex));
        assertEquals(1, clientQuest("mina").progress());
        assertFalse(clientQuest("mina").completed());
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, stone, Blocks.STONE.defaultBlockState(), alex));
        assertTrue(clientQuest("mina").completed());
        assertTrue(said(alex, "Mision completada: Mision mina"));
        Mob zombie = EntityType.ZOMBIE.create(level);
        level.addFreshEntity(zombie);
        zombie.hurt(level.damageSources().playerAttack(alex), 1000);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(alex, new ItemStack(Items.STICK, 4), new SimpleContainer(9)));
        alex.getInventory().add(new ItemStack(Items.DIAMOND, 3));
        host.tick(20);
        assertTrue(QuestClientData.quests.stream().allMatch(QuestClientData.QuestInfo::completed));
        assertEquals(20, (int) alex.getData(EvveTo.COINS));
        assertEquals(20, ClientState.clientCoins);
        assertEquals(0, (int) bob.getData(EvveTo.COINS));
    }

    @Test
    void finalQuestCompletesForEveryoneWhoHurtTheBossAndGivesALootboxKeyOfItsDay() {
        host.console("quest create 2 final jefe Derrotar al jefe");
        host.console("quest setday 2");
        ServerPlayer cris = host.join("Cris");
        host.op("Alex");
        host.run(alex, "spawnboss ravager");
        Mob boss = level.getEntitiesOfClass(Mob.class, alex.getBoundingBox().inflate(2), m -> m.getType() == EntityType.RAVAGER).get(0);
        boss.hurt(level.damageSources().playerAttack(bob), 1);
        boss.hurt(level.damageSources().playerAttack(alex), 10_000);
        for (ServerPlayer p : new ServerPlayer[] {alex, bob}) {
            ItemStack key = p.getInventory().items.stream().filter(s -> s.is(EvveTo.LLAVE_DE_LOOTBOX.get())).findFirst().orElseThrow();
            assertEquals(2, key.get(DataComponents.CUSTOM_DATA).copyTag().getInt(LootboxBlock.DAY_TAG));
            assertTrue(said(p, "Mision completada: Derrotar al jefe"));
        }
        assertTrue(clientQuest("jefe").completed());
        assertTrue(cris.getInventory().items.stream().noneMatch(s -> s.is(EvveTo.LLAVE_DE_LOOTBOX.get())));
    }

    @Test
    void expiredMandatoryQuestCostsALifeOnTheNextJoinOnlyOnce() {
        host.console("quest create 1 mandatory deber Entregar diamante");
        host.console("quest objective have deber minecraft:diamond 1");
        alex.getInventory().add(new ItemStack(Items.DIAMOND));
        host.tick(20);
        host.console("quest expire deber");
        host.leave(bob);
        bob = host.join("Bob");
        assertEquals(4, (int) bob.getData(EvveTo.LIVES));
        assertTrue(said(bob, "No completaste a tiempo: Entregar diamante. Has perdido 1 vida(s)."));
        host.leave(bob);
        bob = host.join("Bob");
        assertEquals(4, (int) bob.getData(EvveTo.LIVES));
        host.leave(alex);
        alex = host.join("Alex");
        assertEquals(5, (int) alex.getData(EvveTo.LIVES));
        assertTrue(clientQuest("deber").expired());
    }

    @Test
    void operatorAdminPayloadsSubmitSetDayExpireAndDeleteQuests() {
        host.op("Alex");
        PacketDistributor.sendToServer(new SubmitQuestPayload(submitBlob("talar", 2, "MANDATORY", "MINE", "minecraft:stone")));
        assertEquals("Titulo talar", QuestSavedData.get(level).getQuest("talar").title);
        assertTrue(QuestClientData.quests.isEmpty());
        PacketDistributor.sendToServer(new SetQuestDayPayload(2));
        assertEquals(2, QuestClientData.currentDay);
        assertEquals(5, clientQuest("talar").objectiveCount());
        assertEquals("minecraft:stone", clientQuest("talar").objectiveTarget());
        PacketDistributor.sendToServer(new ExpireQuestPayload("talar"));
        assertTrue(clientQuest("talar").expired());
        PacketDistributor.sendToServer(new DeleteQuestPayload("talar"));
        assertNull(QuestSavedData.get(level).getQuest("talar"));
        assertTrue(QuestClientData.quests.isEmpty());
    }

    @Test
    void submittedQuestWithAnObjectiveThatDoesNotExistIsRefused() {
        host.op("Alex");
        PacketDistributor.sendToServer(new SubmitQuestPayload(submitBlob("x", 1, "OPTIONAL", "KILL", "minecraft:dragoncito")));
        assertTrue(said(alex, "El objetivo minecraft:dragoncito no existe."));
        assertNull(QuestSavedData.get(level).getQuest("x"));
    }

    @Test
    void adminPayloadsRefuseNonOperators() {
        host.console("quest create 1 mandatory deber Deber");
        PacketDistributor.sendToServer(new SubmitQuestPayload(submitBlob("nuevo", 1, "OPTIONAL", "MINE", "minecraft:stone")));
        assertTrue(said(alex, "No tienes permiso para editar misiones."));
        PacketDistributor.sendToServer(new SetQuestDayPayload(3));
        PacketDistributor.sendToServer(new ExpireQuestPayload("deber"));
        PacketDistributor.sendToServer(new DeleteQuestPayload("deber"));
        BlockPos box = new BlockPos(2, 64, 2);
        PacketDistributor.sendToServer(new SetLootboxDayPayload(box, 5));
        QuestSavedData data = QuestSavedData.get(level);
        assertNull(data.getQuest("nuevo"));
        assertEquals(1, data.getCurrentDay());
        assertFalse(data.getQuest("deber").expired);
        assertEquals(1, LootboxSavedData.get(level).get(box).day);
    }
}
