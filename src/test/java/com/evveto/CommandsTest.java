/*
 * Runs each server command through host.run, as operator Alice or plain player Bob, and checks its
 * integer result. The result is 1 for success, 0 for failure, or the queried value for get
 * commands. The tests also check the saved data and player attachments the command changes, the
 * packets queued on connection.sent and the ClientState fields they update. Alice is made operator
 * before joining, so her commands pass while Bob's are refused, and ClientState follows Alice
 * only.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.*;

import com.evveto.client.ClientState;
import com.evveto.data.DangerSavedData;
import com.evveto.data.PvPSavedData;
import com.evveto.network.AnnouncementPayload;
import com.evveto.network.SyncRevengePayload;
import java.util.List;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.host.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
    /**
     * Compared with List.contains, so a chat line must equal this text exactly rather than merely
     * contain it.
     */
    static final String PVP_ON = "[PvP] El PvP ha sido ACTIVADO!";
    Host host;
    ServerPlayer alice, bob;

    @BeforeEach
    void setUp() {
        host = Host.start();
        host.op("Alice");
        alice = host.join("Alice");
        bob = host.join("Bob");
    }

    PvPSavedData pvp() { return PvPSavedData.get(host.overworld()); }

    SyncRevengePayload lastRevenge(ServerPlayer p) {
        List<Object> sent = p.connection.sent.stream().filter(o -> o instanceof SyncRevengePayload).toList();
        // Returns the last SyncRevengePayload sent to that player, and fails with an index error
        // when none was sent.
        return (SyncRevengePayload) sent.get(sent.size() - 1);
    }

    @Test
    void pvpToggleTurnsPvpOnForEveryone() {
        assertEquals(1, host.run(alice, "/pvp toggle"));
        assertTrue(pvp().isPvPActive());
        assertTrue(ClientState.clientPvPActive);
        // Both players see the message, and Bob also receives the custom PvP sound packet.
        assertTrue(alice.chat.contains(PVP_ON) && bob.chat.contains(PVP_ON));
        assertTrue(bob.connection.sent.stream().anyMatch(o -> o instanceof ClientboundSoundPacket s
                && s.getSound().value() == EvveTo.PVP_SOUND.get()));
        // The leading slash is optional, and a second toggle turns PvP off again.
        host.run(alice, "pvp toggle");
        assertFalse(pvp().isPvPActive());
        assertFalse(ClientState.clientPvPActive);
    }

    @Test
    void pvpAleatoryTogglesPvpWhenCountdownEnds() {
        host.run(alice, "/pvp aleatory");
        assertTrue(pvp().isAleatoryActive() && ClientState.clientAleatoryActive);
        int first = pvp().getTicksUntilNextToggle();
        // 1200 to 36000 ticks is 1 to 30 minutes at 20 ticks per second.
        assertTrue(first >= 1200 && first <= 36000, "first delay " + first);
        // Shortening the countdown to 2 ticks makes the flip land on the second tick, not the
        // first.
        pvp().setTicksUntilNextToggle(2);
        host.tick(1);
        assertFalse(pvp().isPvPActive());
        host.tick(1);
        assertTrue(pvp().isPvPActive() && ClientState.clientPvPActive);
        assertTrue(bob.chat.contains(PVP_ON));
        int next = pvp().getTicksUntilNextToggle();
        // Later delays fall between 12000 and 36000 ticks, which is 10 to 30 minutes.
        assertTrue(next >= 12000 && next <= 36000, "next delay " + next);
        // Running aleatory again switches random mode off and zeroes the countdown. PvP then keeps
        // its current state through later ticks.
        host.run(alice, "/pvp aleatory");
        assertFalse(pvp().isAleatoryActive() || ClientState.clientAleatoryActive);
        assertEquals(0, pvp().getTicksUntilNextToggle());
        host.tick(5);
        assertTrue(pvp().isPvPActive());
    }

    @Test
    void livesAndBrokenHeartsSetGetAndSpectatorReturnsToSurvival() {
        bob.setGameMode(GameType.SPECTATOR);
        assertEquals(1, host.run(alice, "/lives set Bob 3"));
        assertEquals(3, bob.getData(EvveTo.LIVES.get()));
        // Giving lives to a spectator puts them back into Survival, and the message says so.
        assertEquals(GameType.SURVIVAL, bob.gameMode.getGameModeForPlayer());
        assertTrue(alice.chat.contains("§a[Lives] Bob ahora tiene 3 vidas y ha vuelto a Survival."));
        // get returns the stored count as the command result.
        assertEquals(3, host.run(alice, "/lives get Bob"));
        bob.setGameMode(GameType.SPECTATOR);
        // Setting broken hearts also returns a spectator to Survival.
        assertEquals(1, host.run(alice, "/lives broken set Bob 1"));
        assertEquals(1, EvveTo.getBrokenHearts(bob));
        assertEquals(GameType.SURVIVAL, bob.gameMode.getGameModeForPlayer());
        assertEquals(1, host.run(alice, "/lives broken get Bob"));
        // Zero lives is synced to Alice's client as 0.
        host.run(alice, "/lives set Alice 0");
        assertEquals(0, ClientState.clientLives);
        alice.setGameMode(GameType.SPECTATOR);
        // Setting zero lives for a spectator leaves them a spectator.
        host.run(alice, "/lives set Alice 0");
        assertEquals(GameType.SPECTATOR, alice.gameMode.getGameModeForPlayer());
    }

    @Test
    void announcementReachesClientsThenChat() {
        // The quoted first argument is the title, and the rest of the line is the message.
        assertEquals(1, host.run(alice, "/announcement \"Gran Aviso\" Hola a todos"));
        assertEquals(new AnnouncementPayload("Gran Aviso", "Hola a todos"),
                bob.connection.sent.stream().filter(o -> o instanceof AnnouncementPayload).findFirst().orElseThrow());
        assertEquals("Gran Aviso", ClientState.announcementTitle);
        assertEquals("Hola a todos", ClientState.announcementMessage);
        // The chat copy appears on tick 95 and not before. The last three lines are the prefixed
        // title, a blank line and the message.
        host.tick(94);
        assertFalse(alice.chat.contains("> Gran Aviso"));
        host.tick(1);
        List<String> chat = alice.chat;
        assertEquals(List.of("> Gran Aviso", "", "Hola a todos"), chat.subList(chat.size() - 3, chat.size()));
    }

    @Test
    void dangerLevelAndTimeSetTheTimerAndSyncTheClient() {
        long now = System.currentTimeMillis();
        assertEquals(1, host.run(alice, "/danger level Alice 2"));
        assertEquals(2, alice.getData(EvveTo.DANGER_LEVEL.get()));
        // Setting a level starts a 24 h timer of 86,400,000 ms, and the 5 s tolerance covers the
        // time the test takes to run.
        assertEquals(now + 86_400_000L, alice.getData(EvveTo.DANGER_EXPIRY.get()), 5_000);
        assertEquals(2, ClientState.clientDangerLevel);
        host.run(alice, "/danger time Alice set 60");
        // set replaces the expiry with now + 60 s, and the client receives the new value.
        assertEquals(now + 60_000L, ClientState.clientDangerExpiry, 5_000);
        host.run(alice, "/danger time Alice add 30");
        // add extends the current expiry, so 60 + 30 = 90 s from now.
        assertEquals(now + 90_000L, alice.getData(EvveTo.DANGER_EXPIRY.get()), 5_000);
        // Removing 100000 s moves the stored expiry far into the past. The client, however,
        // receives a value near the current time.
        host.run(alice, "/danger time Alice remove 100000");
        assertTrue(alice.getData(EvveTo.DANGER_EXPIRY.get()) < System.currentTimeMillis());
        assertEquals(System.currentTimeMillis(), ClientState.clientDangerExpiry, 5_000);
        host.run(alice, "/danger time Alice set 60");
        long expiry = alice.getData(EvveTo.DANGER_EXPIRY.get());
        // An unknown action returns 0, reports Invalid action and leaves the expiry unchanged.
        assertEquals(0, host.run(alice, "/danger time Alice double 5"));
        assertTrue(alice.chat.contains("Invalid action"));
        assertEquals(expiry, alice.getData(EvveTo.DANGER_EXPIRY.get()));
        // Level 0 also clears the timer to 0.
        host.run(alice, "/danger level Alice 0");
        assertEquals(0L, alice.getData(EvveTo.DANGER_EXPIRY.get()));
        assertEquals(0, ClientState.clientDangerLevel);
    }

    @Test
    void revengeAddRemoveRevengeHuntingAndDelete() {
        DangerSavedData data = DangerSavedData.get(host.overworld());
        // Alice's entry in DangerSavedData records Bob's UUID under revenge_target. Bob is told he
        // is hunted, with Alice as the hunter.
        assertEquals(1, host.run(alice, "/revenge add Alice Bob"));
        assertEquals(bob.getUUID().toString(), data.getPlayerData(alice.getUUID().toString()).getString("revenge_target"));
        assertTrue(ClientState.clientHasRevenge);
        assertEquals("Bob", ClientState.revengeTargetName);
        assertTrue(lastRevenge(bob).hunted());
        assertEquals("Alice", lastRevenge(bob).hunterName());
        assertEquals(1, host.run(alice, "/revenge remove Alice Bob"));
        // remove clears both sides. A second remove finds no relation and returns 0.
        assertFalse(ClientState.clientHasRevenge || lastRevenge(bob).hunted());
        assertEquals(0, host.run(alice, "/revenge remove Alice Bob"));
        assertTrue(alice.chat.contains("No revenge relation found."));
        // With no further argument, revenge gives Alice a revenge on a player named TestPlayer.
        host.run(alice, "/revenge revenge");
        assertTrue(ClientState.clientHasRevenge);
        assertEquals("TestPlayer", ClientState.revengeTargetName);
        // hunting Bob marks Alice as hunted, and Bob's payload names Alice as his revenge target.
        host.run(alice, "/revenge hunting Bob");
        assertTrue(ClientState.clientIsHunted);
        assertEquals(alice.getUUID().toString(), lastRevenge(bob).revengeTargetUuid());
        // delete with no name clears Alice's revenge and hunted state and removes the
        // revenge_target tag from Bob's entry.
        assertEquals(1, host.run(alice, "/revenge delete"));
        assertFalse(ClientState.clientHasRevenge || ClientState.clientIsHunted);
        assertFalse(data.getPlayerData(bob.getUUID().toString()).contains("revenge_target"));
        // A name that matches no online player fails with a message.
        assertEquals(0, host.run(alice, "/revenge delete Zed"));
        assertTrue(alice.chat.contains("No hay ningún jugador online llamado Zed."));
    }

    @Test
    void infoListsDangerAndRevengeRulesToAnyone() {
        // /info succeeds for the non-operator Bob.
        assertEquals(1, host.run(bob, "/info"));
        assertTrue(bob.chat.contains("Nivel 0: venganza 60% daño / 60% defensa."));
        assertTrue(bob.chat.contains("Nivel 3 (rojo): cada kill suma +24h; al morir pierdes 1 corazón y 1 slot de vida. Venganza 0%/0%."));
        assertTrue(bob.chat.contains("La venganza dura 40 minutos y el temporizador inicia al morir, al matar (si te buscan) o con /revenge add."));
    }

    @Test
    void coinsSetSyncsClientBalanceAndGetReturnsIt() {
        assertEquals(1, host.run(alice, "/coins set Alice 250"));
        assertEquals(250, alice.getData(EvveTo.COINS.get()));
        assertEquals(250, ClientState.clientCoins);
        // Bob's balance is not mirrored because ClientState follows Alice.
        host.run(alice, "/coins set Bob 7");
        assertEquals(250, ClientState.clientCoins);
        // get returns the balance itself as the result.
        assertEquals(7, host.run(alice, "/coins get Bob"));
        assertTrue(alice.chat.contains("§a[Coins] El jugador Bob tiene 7 minecoins."));
    }

    @Test
    void nonOperatorIsRefusedAndNothingChanges() {
        for (String cmd : List.of("/pvp toggle", "/pvp aleatory", "/lives set Alice 1", "/lives broken set Alice 2",
                "/announcement T m", "/danger level Alice 3", "/danger time Alice set 60", "/coins set Bob 99",
                "/revenge revenge", "/revenge hunting Carl", "/revenge delete Alice")) {
            // Each command must return 0 and add a new last chat line ending in the command error
            // marker <--[HERE].
            int chatBefore = bob.chat.size();
            assertEquals(0, host.run(bob, cmd), cmd);
            assertTrue(bob.chat.size() > chatBefore && bob.chat.get(bob.chat.size() - 1).endsWith("<--[HERE]"), cmd);
        }
        // After all the refused commands, every value is still at its default. That means 5 lives,
        // no broken hearts, danger 0 with no timer, 0 coins, no revenge relation and no
        // announcement sent.
        assertFalse(pvp().isPvPActive() || pvp().isAleatoryActive());
        assertEquals(5, alice.getData(EvveTo.LIVES.get()));
        assertEquals(0, EvveTo.getBrokenHearts(alice));
        assertEquals(0, alice.getData(EvveTo.DANGER_LEVEL.get()));
        assertEquals(0L, alice.getData(EvveTo.DANGER_EXPIRY.get()));
        assertEquals(0, bob.getData(EvveTo.COINS.get()));
        assertTrue(DangerSavedData.get(host.overworld()).getAllData().values().stream().noneMatch(t -> t.contains("revenge_target")));
        assertTrue(bob.connection.sent.stream().noneMatch(o -> o instanceof AnnouncementPayload));
    }

    @Test
    void outOfRangeValuesAreSyntaxErrors() {
        // Bounds are enforced by the argument parser. Lives go up to 5, broken hearts from 0,
        // danger up to 3, coins from 0, and the target must be a known player.
        assertEquals(0, host.run(alice, "/lives set Bob 6"));
        assertTrue(alice.chat.contains("Integer must not be more than 5, found 6"));
        assertEquals(0, host.run(alice, "/lives broken set Bob -1"));
        assertTrue(alice.chat.contains("Integer must not be less than 0, found -1"));
        assertEquals(0, host.run(alice, "/danger level Bob 4"));
        assertEquals(0, host.run(alice, "/coins set Bob -5"));
        assertEquals(0, host.run(alice, "/coins set Nobody 5"));
        assertTrue(alice.chat.contains("No player was found"));
        // None of the rejected commands changed Bob.
        assertEquals(5, bob.getData(EvveTo.LIVES.get()));
        assertEquals(0, EvveTo.getBrokenHearts(bob));
        assertEquals(0, bob.getData(EvveTo.DANGER_LEVEL.get()));
        assertEquals(0, bob.getData(EvveTo.COINS.get()));
    }

    @Test
    void livesClampedToFiveMinusBrokenHearts() {
        // Two broken hearts lower lives from 5 to 5 - 2 = 3, and both values reach the client.
        host.run(alice, "/lives broken set Alice 2");
        assertEquals(3, alice.getData(EvveTo.LIVES.get()));
        assertEquals(3, ClientState.clientLives);
        assertEquals(2, ClientState.clientBrokenHearts);
        // Asking for 5 stores 3, and the message reports the clamped value.
        host.run(alice, "/lives set Alice 5");
        assertEquals(3, alice.getData(EvveTo.LIVES.get()));
        assertTrue(alice.chat.contains("§a[Lives] Se han establecido 3 vidas para Alice."));
        // Five broken hearts leave room for 0 lives.
        host.run(alice, "/lives broken set Alice 5");
        assertEquals(0, alice.getData(EvveTo.LIVES.get()));
        host.run(alice, "/lives broken set Alice 0");
        // With broken hearts back at 0, the full 5 lives can be set again.
        host.run(alice, "/lives set Alice 5");
        assertEquals(5, ClientState.clientLives);
    }

    @Test
    void revengeHuntingCarlLeavesAliceHunted() {
        // The hunter need not be an online player; the name is stored as typed.
        assertEquals(1, host.run(alice, "/revenge hunting Carl"));
        assertTrue(ClientState.clientIsHunted);
        assertEquals("Carl", ClientState.revengeHunterName);
        // 60 matches the level 0 figure that /info lists.
        assertEquals(60, ClientState.hunterDamagePercent);
    }
}
