/*
 * Tests the combat rules end to end. Deaths cost lives and leave a memorial, and dying at danger
 * level 3 breaks a heart. Player kills give the victim a revenge on the killer, with damage and
 * defence that scale with danger. PvP gating, combat tagging and logging out in combat are also
 * checked. Each test starts a fresh Host with Alex and Bob, and ClientState is static and follows
 * Alex, so it is read only after the server has synced it.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.*;

import com.evveto.client.ClientState;
import com.evveto.client.CombatClientData;
import com.evveto.data.DangerSavedData;
import com.evveto.data.PvPSavedData;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.neoforged.host.Host;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CombatTest {
    Host host;
    ServerPlayer alex, bob;

    @BeforeEach
    void setUp() {
        host = Host.start();
        alex = host.join("Alex");
        bob = host.join("Bob");
    }

    @AfterEach
    void tearDown() {
        // The player list is copied because leave removes players from the live list, which would
        // otherwise change while it is being iterated.
        for (ServerPlayer p : List.copyOf(host.server().getPlayerList().getPlayers())) host.leave(p);
    }

    void pvp(boolean on) { PvPSavedData.get(host.overworld()).setPvPActive(on); }

    void kill(ServerPlayer victim, ServerPlayer killer) {
        // A null killer uses generic damage, so the death counts as non-PvP. 1000 is far above any
        // health these tests reach, and the single tick lets per-tick handlers run before the
        // assertions.
        victim.hurt(killer == null ? victim.damageSources().generic() : victim.damageSources().playerAttack(killer), 1000);
        host.tick(1);
    }

    static void assertChat(ServerPlayer p, String line) {
        // Matches a substring on every chat line, so prefixes or colour codes around the expected
        // text do not matter. The supplier builds the failure text only when it is needed.
        assertTrue(p.chat.stream().anyMatch(l -> l.contains(line)), () -> line + " not in " + p.chat);
    }

    @Test
    void deathCostsALifeLeavesAMemorialAndIsAnnounced() {
        // Static client state survives between tests, so the name is reset to make the later
        // assertion depend on this death only.
        ClientState.broadcastDeathPlayerName = "";
        BlockPos at = alex.blockPosition();
        kill(alex, null);
        assertEquals(4, alex.getData(EvveTo.LIVES));
        assertEquals(4, ClientState.clientLives);
        assertEquals("Alex", ClientState.broadcastDeathPlayerName);
        // The memorial is a fence at the death position with Alex's head on the block above it.
        assertTrue(host.overworld().getBlockState(at).is(Blocks.OAK_FENCE));
        SkullBlockEntity head = (SkullBlockEntity) host.overworld().getBlockEntity(at.above());
        assertEquals("Alex", head.getOwnerProfile().gameProfile().getName());
        assertChat(bob, "Alex ha perdido una vida. Le quedan 4 vidas.");
        assertFalse(alex.isSpectator());
    }

    @Test
    void lastLifeLostEliminatesToSpectatorOnRespawn() {
        EvveTo.setLives(alex, 1);
        kill(alex, null);
        assertEquals(0, alex.getData(EvveTo.LIVES));
        assertTrue(alex.isSpectator());
        assertChat(bob, "Alex se ha quedado sin vidas y ha sido eliminado.");
        assertChat(alex, "¡Te has quedado sin vidas! Estás eliminado.");
    }

    @Test
    void deathAtDangerLevelThreeBreaksAHeartAndMaxHealthCountsArmour() {
        alex.setData(EvveTo.DANGER_LEVEL, 3);
        alex.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        host.tick(1);
        // 26 is the base 20 plus the iron chestplate's 6 armour points, which are applied only
        // after the tick.
        assertEquals(26.0F, alex.getMaxHealth());
        kill(alex, null);
        assertEquals(1, EvveTo.getBrokenHearts(alex));
        assertEquals(1, ClientState.clientBrokenHearts);
        assertEquals(4, alex.getData(EvveTo.LIVES));
        // One broken heart removes 2 health points, 26 - 2 = 24, and the respawn fills health to
        // the new maximum.
        assertEquals(24.0F, alex.getMaxHealth());
        assertEquals(24.0F, alex.getHealth());
    }

    @Test
    void deathsBelowDangerLevelThreeBreakNoHeart() {
        // Levels 0, 1 and 2 each cost one life, 5 - 3 = 2, without breaking a heart.
        for (int level = 0; level < 3; level++) {
            alex.setData(EvveTo.DANGER_LEVEL, level);
            kill(alex, null);
        }
        assertEquals(0, EvveTo.getBrokenHearts(alex));
        assertEquals(2, alex.getData(EvveTo.LIVES));
        assertEquals(20.0F, alex.getMaxHealth());
    }

    @Test
    void playerKillGivesVictimRevengeAndRaisesKillerDanger() {
        pvp(true);
        kill(alex, bob);
        assertTrue(ClientState.clientHasRevenge);
        assertEquals("Bob", ClientState.revengeTargetName);
        assertEquals(bob.getUUID().toString(), ClientState.revengeTargetUuid);
        assertEquals(1, bob.getData(EvveTo.DANGER_LEVEL));
        // 86,000,000 ms is just under the 86,400,000 ms of a day, which leaves slack for time
        // spent in the test.
        assertTrue(bob.getData(EvveTo.DANGER_EXPIRY) > System.currentTimeMillis() + 86_000_000L);
        assertEquals(0, alex.getData(EvveTo.DANGER_LEVEL));
    }

    @Test
    void killingOnesRevengeTargetRestoresALife() {
        pvp(true);
        kill(alex, bob);
        // Alex now holds a revenge on Bob and kills him. Alex goes from 4 back to 5 lives and
        // gains no danger, while Bob drops from 5 to 4.
        kill(bob, alex);
        assertEquals(5, alex.getData(EvveTo.LIVES));
        assertEquals(4, bob.getData(EvveTo.LIVES));
        assertFalse(ClientState.clientHasRevenge);
        assertEquals(0, alex.getData(EvveTo.DANGER_LEVEL));
        assertChat(bob, "¡Alex se ha vengado de Bob y ha recuperado la vida!");
        // With the revenge used up, a second kill of Bob is an ordinary kill and raises Alex's
        // danger to 1.
        kill(bob, alex);
        assertEquals(1, alex.getData(EvveTo.DANGER_LEVEL));
    }

    @Test
    void revengeLifeIsCappedByBrokenHearts() {
        pvp(true);
        kill(alex, bob);
        // One broken heart caps Alex at 5 - 1 = 4 lives, which Alex already has. The revenge kill
        // therefore restores nothing and sends no recovery message, but the revenge is still
        // spent.
        EvveTo.setBrokenHearts(alex, 1);
        EvveTo.setLives(bob, 2);
        kill(bob, alex);
        assertEquals(4, alex.getData(EvveTo.LIVES));
        assertFalse(alex.chat.stream().anyMatch(l -> l.contains("recuperado")), alex.chat::toString);
        assertFalse(ClientState.clientHasRevenge);
        // Alex dies again and drops to 3 lives. This revenge kill lifts Alex back to the cap of 4
        // and reports it.
        kill(alex, bob);
        kill(bob, alex);
        assertEquals(4, alex.getData(EvveTo.LIVES));
        assertChat(alex, "Has vengado tu muerte y has recuperado una vida. Vidas: 4");
    }

    @Test
    void revengeAndDangerExpire() {
        pvp(true);
        kill(alex, bob);
        // An expiry of 1 ms after the epoch is long past, as is Bob's danger expiry, so the next
        // tick clears both.
        DangerSavedData.get(host.overworld()).getPlayerData(alex.getStringUUID()).putLong("revenge_expiry", 1L);
        bob.setData(EvveTo.DANGER_EXPIRY, System.currentTimeMillis() - 1);
        host.tick(1);
        assertFalse(ClientState.clientHasRevenge);
        assertEquals(0, bob.getData(EvveTo.DANGER_LEVEL));
        pvp(false);
        // With the revenge gone and PvP off, Bob's hurt returns false.
        assertFalse(bob.hurt(bob.damageSources().playerAttack(alex), 4));
    }

    @Test
    void revengeDamageAndDefenceFollowTheVictimsDangerLevel() {
        pvp(true);
        // These are the bonus percentages for victim danger levels 0 to 3. At level 0 a 10-point
        // hit becomes 10 × 1.6 = 16, which leaves Bob at 4.
        int[] percent = {60, 40, 20, 0};
        for (int level = 0; level < 4; level++) {
            alex.setData(EvveTo.DANGER_LEVEL, level);
            kill(alex, bob);
            assertEquals(percent[level], ClientState.revengeDamagePercent);
            assertEquals(percent[level], ClientState.revengeDefensePercent);
            bob.setHealth(20);
            bob.hurt(bob.damageSources().playerAttack(alex), 10);
            assertEquals(20 - 10 * (1 + percent[level] / 100F), bob.getHealth(), 1e-4);
        }
        // Four kills leave Bob at 3, so the danger level does not rise past 3.
        assertEquals(3, bob.getData(EvveTo.DANGER_LEVEL));
    }

    @Test
    void pvpOffCancelsDamageBetweenPlayersUnlessByRevenge() {
        assertFalse(alex.hurt(alex.damageSources().playerAttack(bob), 4));
        assertEquals(20.0F, alex.getHealth());
        pvp(true);
        kill(alex, bob);
        pvp(false);
        // Alex's revenge lets the hit through with PvP off and boosts it by 60%, so Bob ends at 20
        // - 6.4 = 13.6.
        assertTrue(bob.hurt(bob.damageSources().playerAttack(alex), 4));
        assertEquals(20 - 4 * 1.6F, bob.getHealth(), 1e-4);
        // Bob holds no revenge on Alex, so the reverse hit stays cancelled.
        assertFalse(alex.hurt(alex.damageSources().playerAttack(bob), 4));
        assertEquals(20.0F, alex.getHealth());
    }

    @Test
    void combatIsTaggedAndSyncedToTheCombatHud() {
        // Entries are cleared first so that index 0 is the tag created by Bob's hit.
        CombatClientData.set(List.of());
        pvp(true);
        alex.hurt(alex.damageSources().playerAttack(bob), 4);
        host.tick(5);
        CombatClientData.CombatEntry entry = CombatClientData.entries.get(0);
        assertEquals("Bob", entry.name());
        assertEquals(bob.getUUID(), entry.uuid());
        assertEquals(20.0F, entry.maxHp());
        // After five ticks, more than 170 seconds of the tag remain.
        assertTrue(entry.remainingMs() > 170_000L);
    }

    @Test
    void leavingInCombatKillsThePlayerOnTheNextJoin() {
        pvp(true);
        bob.hurt(bob.damageSources().playerAttack(alex), 4);
        host.leave(bob);
        host.join("Bob");
        // Rejoining while tagged kills Bob and takes a life, 5 to 4.
        assertTrue(bob.isDeadOrDying());
        assertEquals(4, bob.getData(EvveTo.LIVES));
        assertChat(alex, "pensó que salirse era una opción.");
        // The second rejoin no longer carries the tag, so Bob survives and keeps 4 lives.
        host.leave(bob);
        host.join("Bob");
        host.tick(1);
        assertFalse(bob.isDeadOrDying());
        assertEquals(4, bob.getData(EvveTo.LIVES));
    }

    @Test
    void armourIsIgnoredAgainstDamageNotFromAPlayer() {
        alex.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        host.tick(1);
        alex.setHealth(26);
        alex.hurt(alex.damageSources().generic(), 10);
        // Generic damage ignores the chestplate, 26 - 10 = 16.
        assertEquals(16.0F, alex.getHealth(), 1e-4);
        pvp(true);
        alex.hurt(alex.damageSources().playerAttack(bob), 10);
        // Player damage goes through armour. 6 armour against 10 damage gives max(6/5, 6 - 10/2) =
        // 1.2, a 1.2/25 cut, so 9.52 damage is taken and 6.48 health remains.
        assertEquals(16 - (10 - 10 * 1.2F / 25), alex.getHealth(), 1e-4);
    }
}
