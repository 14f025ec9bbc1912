/*
 * Drives the server through commands from an operator named Admin and a plain player named Steve.
 * The tests then check command return codes, the last chat line, the packets sent to a connection,
 * the client-side QuestClientData and TeamsClientData, and saved data. A return of 1 from host.run
 * marks success and 0 a refusal, whose reason is read from the newest chat message. Each test
 * starts a new host in setUp.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.*;

import com.evveto.client.ClientState;
import com.evveto.client.QuestClientData;
import com.evveto.client.TeamsClientData;
import com.evveto.data.LoginSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.network.AnnouncementPayload;
import com.evveto.network.SyncBossWaypointPayload;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.host.Host;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminCommandsTest {
    Host host;
    ServerPlayer admin, steve;

    @BeforeEach
    void setUp() {
        // Admin is made an operator before joining, while Steve never is. Steve therefore receives
        // broadcasts and also plays the non-operator in the permission test.
        host = Host.start();
        host.op("Admin");
        admin = host.join("Admin");
        steve = host.join("Steve");
    }

    /**
     * Reads the newest chat line. With an empty chat, get(-1) throws IndexOutOfBoundsException, so
     * every caller uses it only after a command has replied.
     */
    static String last(ServerPlayer p) {
        return p.chat.get(p.chat.size() - 1);
    }

    /**
     * Looks up a quest in the client's synced list by id and returns null when the client does not
     * hold it. Tests use that null to assert a quest is hidden or removed.
     */
    static QuestClientData.QuestInfo clientQuest(String id) {
        return QuestClientData.quests.stream().filter(q -> q.id().equals(id)).findFirst().orElse(null);
    }

    @Test
    void spawnBossSpawnsAtExecutorAnnouncesAndMarksCompassForAll() {
        // Completing the partial argument w must offer both bosses that start with that letter.
        assertTrue(host.completions(admin, "/spawnboss w").containsAll(List.of("warden", "wither")));
        admin.moveTo(10.7, 64, -3.2, 0, 0);
        assertEquals(1, host.run(admin, "/spawnboss warden"));
        Entity boss = host.overworld().getEntities(null, new AABB(-100, -100, -100, 100, 300, 100), e -> e.getType() == EntityType.WARDEN).get(0);
        // The boss keeps the executor's exact fractional position rather than being centred on a
        // block.
        assertEquals(List.of(10.7, 64.0, -3.2), List.of(boss.getX(), boss.getY(), boss.getZ()));
        assertTrue(boss.getPersistentData().getBoolean("evveto_spawn_boss"));
        // The announced coordinates are floored, not truncated: 10.7 becomes 10 and -3.2 becomes
        // -4.
        assertTrue(steve.connection.sent.contains(new AnnouncementPayload("BOSS", "Un boss ha spawneado en las coordenadas 10, 64, -4")));
        assertTrue(steve.connection.sent.contains(new SyncBossWaypointPayload(boss.getId())));
        assertEquals("Un boss ha spawneado en las coordenadas 10, 64, -4", ClientState.announcementMessage);
        // After Admin moves 20 blocks further along negative z, the rendered frame must still
        // contain the boss marker glyph.
        admin.moveTo(10.7, 64, -23.2, 0, 0);
        assertTrue(Minecraft.getInstance().renderFrame().drawn.contains("\u2620"));
        // An unknown boss name is refused with 0, and the name is echoed back in the error.
        assertEquals(0, host.run(admin, "/spawnboss dragon"));
        assertTrue(last(admin).contains("Boss desconocido: dragon"));
    }

    @Test
    void teamCommandsCreateJoinKickDeleteReachClient() {
        // The colour may be quoted with a leading #, and the final argument becomes the team
        // number.
        assertEquals(1, host.run(admin, "/teams create rojos ROJ \"#FF8800\" 2"));
        assertEquals(1, host.run(admin, "/team join Admin rojos"));
        TeamsClientData.TeamInfo team = TeamsClientData.getTeamOf(admin.getUUID());
        assertEquals("ROJ", team.tag());
        assertEquals(0xFF8800, team.color());
        // A kick removes the player's team from the client data entirely, so getTeamOf returns
        // null.
        assertEquals(1, host.run(admin, "/team kick Admin"));
        assertNull(TeamsClientData.getTeamOf(admin.getUUID()));
        assertEquals(1, host.run(admin, "/team delete rojos"));
        // Once the team is deleted, joining the same name returns 0.
        assertEquals(0, host.run(admin, "/team join Admin rojos"));
        assertTrue(last(admin).contains("No existe ningun equipo llamado"));
        // 12345G contains a non-hex letter, so the create command is refused.
        assertEquals(0, host.run(admin, "/team create azules AZU 12345G 1"));
        assertTrue(last(admin).contains("Color hexadecimal invalido"));
    }

    @Test
    void teamsBlobIsParsedBackByClientWithAllTeamsAndMembers() {
        // These colours are given without #, the other form the command accepts.
        host.run(admin, "/teams create verdes VER 00FF00 3");
        host.run(admin, "/teams create azules AZU 0000FF 1");
        host.run(admin, "/teams join Steve verdes");
        // Admin joins verdes and then azules. The assertions below show that the later join
        // replaces the earlier one, leaving verdes with Steve alone.
        host.run(admin, "/teams join Admin verdes");
        host.run(admin, "/teams join Admin azules");
        TeamsClientData.TeamInfo azules = TeamsClientData.getTeamOf(admin.getUUID());
        assertEquals(List.of("azules", "AZU", 0x0000FF, 1), List.of(azules.name(), azules.tag(), azules.color(), azules.number()));
        TeamsClientData.TeamInfo verdes = TeamsClientData.getTeamOf(steve.getUUID());
        assertEquals(List.of(new TeamsClientData.TeamMember(steve.getUUID(), "Steve")), verdes.members());
        assertEquals(3, verdes.number());
        // Once Steve also moves to azules, Admin's teammate list holds only Steve, so
        // getTeammatesOf leaves out the player it is asked about.
        host.run(admin, "/teams join Steve azules");
        assertEquals(List.of(steve.getUUID()), TeamsClientData.getTeammatesOf(admin.getUUID()).stream().map(TeamsClientData.TeamMember::uuid).toList());
    }

    @Test
    void setSpawnVillageIsWhereTheLoginFreezeHolds() {
        // The position 30.2, 65, -40.7 is reported floored as 30, 65, -41. With login on, a
        // newcomer is held at that block's centre, floor plus 0.5, which gives 30.5, 65.0, -40.5.
        admin.moveTo(30.2, 65, -40.7, 0, 0);
        assertEquals(1, host.run(admin, "/setspawnvillage"));
        assertTrue(last(admin).contains("30, 65, -41 (minecraft:overworld)"));
        host.run(admin, "/setlogin on");
        ServerPlayer eva = host.join("Eva");
        assertEquals(List.of(30.5, 65.0, -40.5), List.of(eva.getX(), eva.getY(), eva.getZ()));
        host.leave(eva);
    }

    @Test
    void blacklistAddRemoveAndList() {
        // Each category takes its own registry id. Adding the same id a second time returns 0, and
        // so does an id missing from the entity registry.
        assertEquals(1, host.run(admin, "/blacklist add item minecraft:tnt"));
        assertEquals(1, host.run(admin, "/blacklist add block minecraft:stone"));
        assertEquals(1, host.run(admin, "/blacklist add mob minecraft:creeper"));
        assertEquals(0, host.run(admin, "/blacklist add item minecraft:tnt"));
        assertEquals(0, host.run(admin, "/blacklist add mob minecraft:dragon_x"));
        assertTrue(last(admin).contains("No existe ninguna entidad con el id minecraft:dragon_x"));
        // Removal succeeds only while the entry is present, so the second remove returns 0.
        assertEquals(1, host.run(admin, "/blacklist remove block minecraft:stone"));
        assertEquals(0, host.run(admin, "/blacklist remove block minecraft:stone"));
        assertEquals(1, host.run(admin, "/blacklist list"));
        // The listing shows items, blocks and mobs in that order and prints (ninguno) for a
        // category that is empty. The § codes set chat colours.
        assertEquals("§6[MC Extremo] Lista negra:\n§eItems: §fminecraft:tnt\n§eBloques: §f(ninguno)\n§eMobs: §fminecraft:creeper", last(admin));
    }

    @Test
    void questCommandsReachClientQuestData() {
        // q2 is created for day 2 and stays off the client list until /quest setday 2 further
        // down.
        assertEquals(1, host.run(admin, "/quest create 2 mandatory q2 ¡Sobrevive!"));
        assertNull(clientQuest("q2"));
        // The title holds |, ; and : and must reach the client unchanged.
        assertEquals(1, host.run(admin, "/quest create 1 optional q1 Mina | piedra; 1:2"));
        assertEquals("Mina | piedra; 1:2", clientQuest("q1").title());
        host.run(admin, "/quest description q1 Baja a la cueva");
        host.run(admin, "/quest objective mine q1 minecraft:stone 2");
        host.run(admin, "/quest reward q1 50");
        // Three stone break events are posted straight to the bus, two by Steve and one by Admin,
        // before the client record is compared field by field.
        for (ServerPlayer miner : List.of(steve, steve, admin)) {
            NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(host.overworld(), new BlockPos(5, 64, 5), Blocks.STONE.defaultBlockState(), miner));
        }
        assertEquals(new QuestClientData.QuestInfo("q1", 1, QuestClientData.Type.OPTIONAL, "Mina | piedra; 1:2", "Baja a la cueva",
                QuestClientData.ObjectiveType.MINE, "minecraft:stone", 2, 50, false, 1, false), clientQuest("q1"));
        assertEquals(1, host.run(admin, "/quest setday 2"));
        assertEquals(2, QuestClientData.currentDay);
        // After expiry, q2 appears on the client with its final flag true, and a later reward
        // change for it is refused with 0.
        assertEquals(1, host.run(admin, "/quest expire q2"));
        assertEquals(List.of("q1", "q2"), QuestClientData.quests.stream().map(QuestClientData.QuestInfo::id).toList());
        assertEquals(new QuestClientData.QuestInfo("q2", 2, QuestClientData.Type.MANDATORY, "¡Sobrevive!", "",
                QuestClientData.ObjectiveType.NONE, "", 0, 0, false, 0, true), clientQuest("q2"));
        assertEquals(0, host.run(admin, "/quest reward q2 10"));
        host.run(admin, "/quest list");
        // The listing numbers the quests and tags an expired one with [EXPIRADA].
        assertEquals("§6[MC Extremo] Misiones (dia actual: 2):\n§e#1 §fq1 §7(optional) §fMina | piedra; 1:2\n§e#2 §fq2 §7(mandatory) §f¡Sobrevive! §c[EXPIRADA]\n",
                last(admin));
        assertEquals(1, host.run(admin, "/quest remove q1"));
        assertNull(clientQuest("q1"));
        // secret is not an accepted quest type, so creation returns 0.
        assertEquals(0, host.run(admin, "/quest create 1 secret q3 X"));
    }

    @Test
    void questObjectiveWithUnknownIdOrQuestIsRefused() {
        host.run(admin, "/quest create 1 optional q1 Caza");
        // Three refusals are checked in turn: an unknown target id, an unknown quest id and an
        // objective on a final quest. Each one leaves the objective type NONE on the client.
        assertEquals(0, host.run(admin, "/quest objective kill q1 minecraft:dragon_x 3"));
        assertTrue(last(admin).contains("No existe ningun id minecraft:dragon_x"));
        assertEquals(0, host.run(admin, "/quest objective kill nada minecraft:zombie 3"));
        assertTrue(last(admin).contains("No existe ninguna mision con el id"));
        host.run(admin, "/quest create 1 final jefe El jefe");
        assertEquals(0, host.run(admin, "/quest objective kill jefe minecraft:zombie 3"));
        assertTrue(last(admin).contains("finales no usan objetivos"));
        assertEquals(QuestClientData.ObjectiveType.NONE, clientQuest("q1").objectiveType());
        assertEquals(QuestClientData.ObjectiveType.NONE, clientQuest("jefe").objectiveType());
    }

    @Test
    void nonOperatorsCannotRunAdminCommands() {
        // Every admin command, including both spellings of the team command, must look unknown to
        // a non-operator.
        for (String cmd : List.of("/spawnboss warden", "/teams create a A 000000 1", "/team create a A 000000 1", "/setspawnvillage",
                "/blacklist add item minecraft:tnt", "/quest create 1 optional q X", "/setlogin on", "/recoverlogin Admin")) {
            // Clearing the chat first makes get(0) the reply to this command alone.
            steve.chat.clear();
            assertEquals(0, host.run(steve, cmd), cmd);
            assertTrue(steve.chat.get(0).startsWith("Unknown or incomplete command"), cmd);
        }
        // The refused commands changed nothing: login is still off and no quests exist.
        assertFalse(LoginSavedData.get(host.overworld()).isEnabled());
        assertTrue(QuestSavedData.get(host.overworld()).getAllQuestsOrdered().isEmpty());
        // /register is open to anyone but is refused while login is disabled.
        assertEquals(0, host.run(steve, "/register clave"));
        assertTrue(last(steve).contains("El sistema de login no está activado"));
        // The console can turn login on without a player running the command.
        assertEquals(1, host.console("/setlogin on"));
        assertTrue(LoginSavedData.get(host.overworld()).isEnabled());
    }

    @Test
    void registerAndLoginPutPlayerBackWhereHeWas() {
        // Luis is placed at 50, 70, 50 and leaves before login is enabled, so registering must
        // bring him back to that spot.
        ServerPlayer luis = host.join("Luis");
        luis.moveTo(50, 70, 50, 0, 0);
        host.leave(luis);
        assertEquals(1, host.run(admin, "/setlogin on"));
        host.join("Luis");
        assertTrue(EvveTo.isPendingLogin(luis.getUUID()));
        // While the login is pending, the player is held away from his saved position.
        assertNotEquals(50, luis.getX(), 1e-6);
        assertEquals(1, host.run(luis, "/register secreto"));
        assertFalse(EvveTo.isPendingLogin(luis.getUUID()));
        assertEquals(List.of(50.0, 70.0, 50.0), List.of(luis.getX(), luis.getY(), luis.getZ()));
        // A second /register from a player who is already registered returns 0.
        assertEquals(0, host.run(luis, "/register otra"));
        host.leave(luis);
        host.join("Luis");
        assertTrue(EvveTo.isPendingLogin(luis.getUUID()));
        assertEquals(1, host.run(luis, "/login secreto"));
        assertTrue(luis.chat.contains("§a[MC Extremo] Sesión iniciada. ¡Bienvenido de vuelta!"));
        assertEquals(50, luis.getZ(), 1e-6);
        // Once login is off again, /login is refused.
        assertEquals(1, host.run(admin, "/setlogin off"));
        assertEquals(0, host.run(luis, "/login secreto"));
    }

    @Test
    void loginWithWrongPasswordDisconnectsAndStaysLocked() {
        host.run(admin, "/setlogin on");
        ServerPlayer marta = host.join("Marta");
        host.run(marta, "/register buena");
        host.leave(marta);
        host.join("Marta");
        // A wrong password disconnects the player with a reason text. After rejoining, the player
        // stays pending until the right password is given.
        assertEquals(0, host.run(marta, "/login mala"));
        assertFalse(host.server().getPlayerList().getPlayers().contains(marta));
        assertEquals("§c[MC Extremo] Contraseña incorrecta.", marta.connection.disconnectReason.getString());
        host.join("Marta");
        assertTrue(EvveTo.isPendingLogin(marta.getUUID()));
        assertEquals(1, host.run(marta, "/login buena"));
    }

    @Test
    void recoverLoginResetsRegistrationAndKicks() {
        host.run(admin, "/setlogin on");
        ServerPlayer pia = host.join("Pia");
        host.run(pia, "/register clave");
        // recoverlogin kicks an online player and clears the registration, so the same name can
        // register again.
        assertEquals(1, host.run(admin, "/recoverlogin Pia"));
        assertFalse(host.server().getPlayerList().getPlayers().contains(pia));
        assertFalse(LoginSavedData.get(host.overworld()).isRegistered(pia.getUUID()));
        host.join("Pia");
        assertEquals(1, host.run(pia, "/register nueva"));
        host.leave(pia);
        // recoverlogin also works after the player has left.
        assertEquals(1, host.run(admin, "/recoverlogin Pia"));
        assertFalse(LoginSavedData.get(host.overworld()).isRegistered(pia.getUUID()));
        // An unknown name returns 0, and the error quotes the name.
        assertEquals(0, host.run(admin, "/recoverlogin Nadie"));
        assertTrue(last(admin).contains("No se encontró al jugador \"Nadie\""));
    }
}
