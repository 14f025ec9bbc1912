package com.evveto.network;

import com.evveto.EvveTo;
import com.evveto.client.ChestKeypadScreen;
import com.evveto.client.ChestLockClientData;
import com.evveto.client.ClientState;
import com.evveto.client.CombatClientData;
import com.evveto.client.HUDOverlay;
import com.evveto.client.PozoScreen;
import com.evveto.client.QuestClientData;
import com.evveto.client.TeamsClientData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ClientPayloadHandler {

    public static void handleSyncLives(SyncLivesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.clientLives = payload.lives();
        });
    }

    public static void handleSyncBrokenHearts(SyncBrokenHeartsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.clientBrokenHearts = payload.brokenHearts();
            // Ajustar vidas mostradas al límite efectivo:
            // no puede haber más vidas que (5 - corazones rotos).
            int maxLives = Math.max(0, 5 - ClientState.clientBrokenHearts);
            if (ClientState.clientLives > maxLives) {
                ClientState.clientLives = maxLives;
            }
        });
    }

    public static void handleSyncPvP(SyncPvPPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            boolean wasInitialized = ClientState.clientPvPInitialized;
            boolean prevActive = ClientState.clientPvPActive;
            ClientState.clientPvPActive = payload.pvpActive();
            ClientState.clientAleatoryActive = payload.aleatoryActive();
            if (wasInitialized && prevActive != ClientState.clientPvPActive) {
                ClientState.pvpAnimationTicks = 0;
                ClientState.pvpAnimationForward = ClientState.clientPvPActive;
            }
            ClientState.clientPvPInitialized = true;
        });
    }

    public static void handleStartDeathAnimation(StartDeathAnimationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.eliminatedAnimationActive = payload.eliminated();
            ClientState.deathAnimationTicks = 0;
        });
    }

    public static void handleSyncPlayerElim(SyncPlayerElimPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.broadcastDeathPlayerName = payload.playerName();
            ClientState.broadcastDeathEliminated = payload.eliminated();
            ClientState.broadcastDeathAnimTicks = 0;
        });
    }

    public static void handleSyncDeathNotification(SyncDeathNotificationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            String[] f = payload.blob().split("\u0001", -1);
            if (f.length < 7) return;
            HUDOverlay.pushDeathNotification(f[0], f[1], f[2], f[3], f[4], f[5], f[6]);
        });
    }

    public static void handleSyncDanger(SyncDangerPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.clientDangerLevel = payload.level();
            ClientState.clientDangerExpiry = System.currentTimeMillis() + payload.secondsRemaining() * 1000L;
        });
    }

    public static void handleSyncRevenge(SyncRevengePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.clientHasRevenge = payload.active();
            ClientState.revengeDamagePercent = payload.damagePercent();
            ClientState.revengeDefensePercent = payload.defensePercent();
            ClientState.revengeTargetUuid = payload.revengeTargetUuid();
            ClientState.revengeTargetName = payload.revengeTargetName();
            ClientState.clientRevengeSecondsRemaining = payload.revengeSecondsRemaining();
            ClientState.clientRevengeExpiry = System.currentTimeMillis() + payload.revengeSecondsRemaining() * 1000L;

            ClientState.clientIsHunted = payload.hunted();
            ClientState.revengeHunterUuid = payload.hunterUuid();
            ClientState.revengeHunterName = payload.hunterName();
            ClientState.clientHuntedSecondsRemaining = payload.hunterSecondsRemaining();
            ClientState.clientHuntedExpiry = System.currentTimeMillis() + payload.hunterSecondsRemaining() * 1000L;
            ClientState.hunterDamagePercent = payload.hunterDamagePercent();
            ClientState.hunterDefensePercent = payload.hunterDefensePercent();

            if (!payload.active()) {
                ClientState.revengeTargetUuid = "";
                ClientState.revengeTargetName = "";
                ClientState.clientRevengeExpiry = 0L;
            }
            if (!payload.hunted()) {
                ClientState.revengeHunterUuid = "";
                ClientState.revengeHunterName = "";
                ClientState.clientHuntedExpiry = 0L;
                ClientState.hunterDamagePercent = 0;
                ClientState.hunterDefensePercent = 0;
            }
        });
    }

    public static void handleSyncCoins(SyncCoinsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientState.clientCoins = payload.coins());
    }

    public static void handleOpenPozoScreen(OpenPozoScreenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientOnly.openPozoScreen());
    }

    public static void handleSyncPlayerVitals(SyncPlayerVitalsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null) return;
            Entity ent = mc.level.getEntity(payload.entityId());
            if (!(ent instanceof Player player)) return;
            // Actualizar los attachments del jugador en el cliente.
            player.setData(EvveTo.LIVES.get(), payload.lives());
            player.setData(EvveTo.BROKEN_HEARTS.get(), payload.brokenHearts());
            player.setData(EvveTo.DANGER_LEVEL.get(), payload.dangerLevel());
        });
    }

    public static void handleAnnouncement(AnnouncementPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientState.announcementTitle = payload.title();
            ClientState.announcementMessage = payload.message();
            ClientState.announcementAnimationTicks = 0;
        });
    }

    public static void handleSyncBossWaypoint(SyncBossWaypointPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> HUDOverlay.setBossWaypoint(payload.entityId()));
    }

    public static void handleSyncTeams(SyncTeamsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            List<TeamsClientData.TeamInfo> list = new ArrayList<>();
            String blob = payload.teamsBlob();
            if (!blob.isEmpty()) {
                for (String rec : blob.split("\n", -1)) {
                    if (rec.isEmpty()) continue;
                    String[] f = rec.split("\u0001", -1);
                    if (f.length < 5) continue;
                    int color;
                    int number;
                    try { color = Integer.parseInt(f[2]); number = Integer.parseInt(f[3]); }
                    catch (NumberFormatException e) { continue; }
                    List<TeamsClientData.TeamMember> members = new ArrayList<>();
                    if (!f[4].isEmpty()) {
                        for (String mrec : f[4].split(";", -1)) {
                            if (mrec.isEmpty()) continue;
                            int p = mrec.indexOf('|');
                            if (p < 0) continue;
                            try {
                                UUID uuid = UUID.fromString(mrec.substring(0, p));
                                members.add(new TeamsClientData.TeamMember(uuid, mrec.substring(p + 1)));
                            } catch (IllegalArgumentException ignored) {}
                        }
                    }
                    list.add(new TeamsClientData.TeamInfo(f[0], f[1], color, number, members));
                }
            }
            TeamsClientData.setTeams(list);
        });
    }

    public static void handleSyncTeamsStats(SyncTeamsStatsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Map<UUID, TeamsClientData.MemberStats> map = new HashMap<>();
            String blob = payload.statsBlob();
            if (!blob.isEmpty()) {
                for (String rec : blob.split(";", -1)) {
                    if (rec.isEmpty()) continue;
                    String[] f = rec.split("\\|", -1);
                    if (f.length < 4) continue;
                    try {
                        UUID uuid = UUID.fromString(f[0]);
                        int danger = Integer.parseInt(f[1]);
                        int lives = Integer.parseInt(f[2]);
                        boolean online = "1".equals(f[3]);
                        map.put(uuid, new TeamsClientData.MemberStats(danger, lives, online));
                    } catch (Exception ignored) {}
                }
            }
            TeamsClientData.setStats(map);
        });
    }

    public static void handleOpenChestKeypad(OpenChestKeypadPayload payload, IPayloadContext context) {
        context.enqueueWork(() ->
                Minecraft.getInstance().setScreen(
                        new ChestKeypadScreen(payload.pos(), payload.mode())));
    }

    public static void handleSyncChestLock(SyncChestLockPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Set<Long> set = new HashSet<>();
            String blob = payload.positionsBlob();
            if (!blob.isEmpty()) {
                for (String s : blob.split(",", -1)) {
                    if (s.isEmpty()) continue;
                    try { set.add(Long.parseLong(s)); } catch (NumberFormatException ignored) {}
                }
            }
            ChestLockClientData.setLockedPositions(set);
        });
    }

    public static void handleSyncCombat(SyncCombatPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            List<CombatClientData.CombatEntry> list = new ArrayList<>();
            String blob = payload.combatBlob();
            if (!blob.isEmpty()) {
                for (String rec : blob.split(";", -1)) {
                    if (rec.isEmpty()) continue;
                    String[] f = rec.split("\\|", -1);
                    if (f.length < 5) continue;
                    try {
                        UUID uuid = UUID.fromString(f[0]);
                        String name = f[1];
                        float health = Float.parseFloat(f[2]);
                        float max = Float.parseFloat(f[3]);
                        long remainingMs = Long.parseLong(f[4]);
                        list.add(new CombatClientData.CombatEntry(uuid, name, health, max, remainingMs));
                    } catch (Exception ignored) {}
                }
            }
            CombatClientData.set(list);
        });
    }

    public static void handleSyncQuests(SyncQuestsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            List<QuestClientData.QuestInfo> list = new ArrayList<>();
            String blob = payload.questsBlob();
            if (!blob.isEmpty()) {
                String[] lines = blob.split("\n", -1);
                try { QuestClientData.currentDay = Integer.parseInt(lines[0]); } catch (Exception ignored) {}
                for (int i = 1; i < lines.length; i++) {
                    String rec = lines[i];
                    if (rec.isEmpty()) continue;
                    String[] f = rec.split("\u0001", -1);
                    if (f.length < 12) continue;
                    try {
                        list.add(new QuestClientData.QuestInfo(
                                f[0], Integer.parseInt(f[1]),
                                QuestClientData.Type.valueOf(f[2]),
                                f[3], f[4],
                                QuestClientData.ObjectiveType.valueOf(f[5]),
                                f[6], Integer.parseInt(f[7]), Integer.parseInt(f[8]),
                                "1".equals(f[9]), Integer.parseInt(f[10]), "1".equals(f[11])));
                    } catch (Exception ignored) {}
                }
            }
            QuestClientData.setQuests(list);
        });
    }

    /** Carga la clase cliente solo en el cliente para abrir la pantalla. */
    private static class ClientOnly {
        private static void openPozoScreen() {
            Minecraft.getInstance().setScreen(
                    new PozoScreen());
        }
    }
}
