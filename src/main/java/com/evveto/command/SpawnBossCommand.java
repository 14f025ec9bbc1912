/*
 * Registers an operator-only /spawnboss that creates one of a fixed set of mobs at the executor's
 * position and announces it to everyone online. The typed name is looked up in an ordered
 * name-to-type table, and the same table feeds tab completion. The new mob is marked with a
 * persistent flag under BOSS_TAG, initialized as a command spawn and added to the level. Then each
 * online player receives an announcement with the block coordinates and a waypoint payload keyed
 * by the entity's id.
 */
package com.evveto.command;

import com.evveto.network.AnnouncementPayload;
import com.evveto.network.SyncBossWaypointPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Comando /spawnboss <boss> — Spawnea el boss indicado donde esta el ejecutor,
 * anuncia las coordenadas en el chat y agrega un waypoint en la minimap.
 */
public class SpawnBossCommand {
    /**
     * The key is written as true into each spawned mob's persistent data, and it is public so it
     * can be read from outside this class.
     */
    public static final String BOSS_TAG = "evveto_spawn_boss";

    /**
     * LinkedHashMap keeps insertion order, so tab completion lists the bosses in the order they
     * are put below.
     */
    private static final Map<String, EntityType<? extends Mob>> BOSSES = new LinkedHashMap<>();
    private static final SuggestionProvider<CommandSourceStack> BOSS_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.suggest(BOSSES.keySet(), builder);

    static {
        BOSSES.put("warden", EntityType.WARDEN);
        BOSSES.put("wither", EntityType.WITHER);
        BOSSES.put("elder_guardian", EntityType.ELDER_GUARDIAN);
        BOSSES.put("ravager", EntityType.RAVAGER);
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("spawnboss")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("boss", StringArgumentType.word())
                        .suggests(BOSS_SUGGESTIONS)
                        .executes(context -> spawnBoss(
                                context.getSource(),
                                StringArgumentType.getString(context, "boss")))));
    }

    private static int spawnBoss(CommandSourceStack source, String bossName) {
        // Suggestions are only hints and any word can be typed, so an unknown name is rejected
        // here with 0.
        EntityType<? extends Mob> type = BOSSES.get(bossName);
        if (type == null) {
            source.sendFailure(Component.literal("Boss desconocido: " + bossName));
            return 0;
        }

        ServerLevel level = source.getLevel();
        Vec3 pos = source.getPosition();
        // containing floors each coordinate, so (-0.5, 64.2, 10.9) becomes (-1, 64, 10). That
        // block sets the local difficulty and the coordinates that are announced.
        BlockPos blockPos = BlockPos.containing(pos);

        // create can return null, in which case nothing is spawned or sent.
        Mob boss = type.create(level);
        if (boss == null) {
            source.sendFailure(Component.literal("No se pudo crear el boss: " + bossName));
            return 0;
        }

        // Yaw comes from the executor's rotation and pitch is set to 0, so the boss faces the
        // executor's horizontal direction.
        boss.moveTo(pos.x, pos.y, pos.z, source.getRotation().y, 0);
        boss.getPersistentData().putBoolean(BOSS_TAG, true);
        // finalizeSpawn runs before addFreshEntity so spawn-time setup is finished before the mob
        // joins the level; the null argument means no group data is passed.
        boss.finalizeSpawn(level, level.getCurrentDifficultyAt(blockPos), MobSpawnType.COMMAND, null);
        level.addFreshEntity(boss);

        String coords = blockPos.getX() + ", " + blockPos.getY() + ", " + blockPos.getZ();
        AnnouncementPayload announcement = new AnnouncementPayload(
                "BOSS", "Un boss ha spawneado en las coordenadas " + coords);
        // The waypoint carries the numeric runtime entity id, not the UUID.
        SyncBossWaypointPayload waypoint = new SyncBossWaypointPayload(boss.getId());
        // Both payloads go only to players online at this moment, and players who join later
        // receive neither from this method.
        for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(player, announcement);
            PacketDistributor.sendToPlayer(player, waypoint);
        }

        source.sendSuccess(() -> Component.literal(
                "[MC Extremo] Boss spawneado: " + bossName + " en " + coords), true);
        return 1;
    }
}
