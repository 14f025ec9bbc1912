/*
 * Registers operator commands that edit a player's danger level and its expiry timer, and the
 * revenge relations kept in DangerSavedData, along with test helpers and a help listing. Danger
 * level and expiry are attachment data on the player, read and written through EvveTo.DANGER_LEVEL
 * and EvveTo.DANGER_EXPIRY. Each /danger change is followed by a SyncDangerPayload to the target
 * and a call to EvveTo.syncVitalsToTracking. Revenge relations are tags keyed by the owner's UUID
 * string, holding the target, both names, damage and defense percents and an expiry. After these
 * tags are written, EvveTo.sendRevengeState is called for the online players involved.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.DangerSavedData;
import com.evveto.network.SyncDangerPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class DangerCommand {

    /**
     * The danger expiry is an absolute wall-clock time in milliseconds, and /danger level sets it
     * to now plus this span.
     */
    private static final long DANGER_LEVEL_DURATION_MS = 86_400_000L; // 24 hours
    /**
     * Revenge expiry is stored as now plus this span, both by /revenge add and by the test
     * helpers.
     */
    private static final long REVENGE_DURATION_MS = 2_400_000L; // 40 minutes
    /**
     * This fixed identity is the test target when no username is given, and it need not belong to
     * any real player.
     */
    private static final UUID TEST_UUID = UUID.fromString("00000000-0000-0000-0000-000000000001");
    private static final String TEST_NAME = "TestPlayer";
    
    /**
     * Builds three root literals: danger (level, time), revenge (add, remove and three test
     * subcommands) and info. Every child is attached before the dispatcher.register calls at the
     * end.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Brigadier checks a node's requirement before its children, so permission level 2 here
        // gates both level and time.
        LiteralArgumentBuilder<CommandSourceStack> base = Commands.literal("danger").requires(src -> src.hasPermission(2));

        // /danger level <player> <0-3> → sets danger level; levels above 0 start a 24h timer
        LiteralArgumentBuilder<CommandSourceStack> levelNode = Commands.literal("level")
                .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("level", IntegerArgumentType.integer(0, 3))
                .executes(ctx -> {
                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                    int level = IntegerArgumentType.getInteger(ctx, "level");
                    CommandSourceStack src = ctx.getSource();
                    
                    // The argument type already limits the level to 0..3, so no further range
                    // check is needed.
                    target.setData(EvveTo.DANGER_LEVEL.get(), level);
                    
                    // Level 0 stores 0 rather than a past time. For example, level 2 set at now =
                    // 1,000,000 ms stores an expiry of 87,400,000.
                    long expiry = level > 0 ? System.currentTimeMillis() + DANGER_LEVEL_DURATION_MS : 0L;
                    target.setData(EvveTo.DANGER_EXPIRY.get(), expiry);
                    // Remaining seconds are floored. A fresh 24h timer gives about 86,400, or
                    // 86,399 if a millisecond passes between the two clock reads, and an expiry of
                    // 0 gives 0.
                    int seconds = expiry > System.currentTimeMillis() ? (int) ((expiry - System.currentTimeMillis()) / 1000L) : 0;
                    // The payload goes only to the target. syncVitalsToTracking covers players tracking them.
                    PacketDistributor.sendToPlayer(target, new SyncDangerPayload(level, seconds));
                    
                    EvveTo.syncVitalsToTracking(target);
                    // Passing true also broadcasts the feedback to other operators, not just the
                    // sender.
                    src.sendSuccess(() -> Component.literal("Set danger level."), true);
                    // Returning 1 reports a single success back to Brigadier.
                    return 1;
                })));

        // /danger time <player> <add|set|remove> <seconds>
        LiteralArgumentBuilder<CommandSourceStack> timeNode = Commands.literal("time")
                .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("action", StringArgumentType.string())
                .then(Commands.argument("seconds", IntegerArgumentType.integer())
                .executes(ctx -> {
                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                    // Action is a free string, not a literal node. Unknown values fail in the last else
                    // before anything is written.
                    String action = StringArgumentType.getString(ctx, "action");
                    int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
                    CommandSourceStack src = ctx.getSource();
                    
                    // The current value is an absolute millisecond time. The add and remove
                    // actions shift it, while set rebases it on the clock.
                    long current = target.getData(EvveTo.DANGER_EXPIRY.get());
                    if (action.equals("add")) {
                        // Multiplying by 1000L does the math in long, so large second counts do
                        // not wrap. The add action counts from the stored value rather than from
                        // now, and a negative count moves the expiry earlier.
                        target.setData(EvveTo.DANGER_EXPIRY.get(), current + (seconds * 1000L));
                    } else if (action.equals("set")) {
                        // The set action ignores the old value. For example, 3600 gives an expiry
                        // one hour from now, while a negative count gives a past time that reads
                        // as 0 remaining.
                        target.setData(EvveTo.DANGER_EXPIRY.get(), System.currentTimeMillis() + (seconds * 1000L));
                    } else if (action.equals("remove")) {
                        // The remove action clamps at 0, the same no-timer value that level 0
                        // writes. For example, a current value of 5,000 ms minus 10 s stores 0,
                        // not -5,000.
                        target.setData(EvveTo.DANGER_EXPIRY.get(), Math.max(0L, current - (seconds * 1000L)));
                    } else {
                        src.sendFailure(Component.literal("Invalid action"));
                        return 0;
                    }
                    
                    // The expiry is read back after the write, so all three actions share the same
                    // remaining-time and sync code.
                    long expiry = target.getData(EvveTo.DANGER_EXPIRY.get());
                    int secondsRemaining = expiry > System.currentTimeMillis() ? (int) ((expiry - System.currentTimeMillis()) / 1000L) : 0;
                    // The level is unchanged and is re-read only so that the payload carries both
                    // fields.
                    PacketDistributor.sendToPlayer(target, new SyncDangerPayload(target.getData(EvveTo.DANGER_LEVEL.get()), secondsRemaining));
                    
                    EvveTo.syncVitalsToTracking(target);
                    src.sendSuccess(() -> Component.literal("Updated time."), true);
                    return 1;
                }))));

        base.then(levelNode);
        base.then(timeNode);

        // /revenge <add|remove> <player1> <player2>
        LiteralArgumentBuilder<CommandSourceStack> revengeNode = Commands.literal("revenge")
                .then(Commands.literal("add")
                    .then(Commands.argument("player1", EntityArgument.player())
                    .then(Commands.argument("player2", EntityArgument.player())
                    .executes(ctx -> {
                        ServerPlayer p1 = EntityArgument.getPlayer(ctx, "player1");
                        ServerPlayer p2 = EntityArgument.getPlayer(ctx, "player2");
                        CommandSourceStack src = ctx.getSource();
                        
                        // Relations are stored under the owner's UUID string in the saved data of
                        // p1's level. Each owner holds at most one target, so adding replaces any
                        // previous one, who is sent an update below.
                        DangerSavedData data = DangerSavedData.get((ServerLevel) p1.level());
                        CompoundTag tag = data.getPlayerData(p1.getUUID().toString());
                        // A missing key reads as an empty string, which the lookup further down
                        // treats as having no previous target.
                        String previousTarget = tag.getString("revenge_target");
                        
                        int level = p1.getData(EvveTo.DANGER_LEVEL.get());
                        // Percents fall with p1's danger level: 0 gives 60/60, 1 gives 40/40, 2
                        // gives 20/20 and 3 gives 0/0. Any other value keeps 60/60, the same table
                        // that dangerPercents returns.
                        int dmg = 60; int def = 60;
                        if (level == 1) { dmg = 40; def = 40; }
                        else if (level == 2) { dmg = 20; def = 20; }
                        else if (level == 3) { dmg = 0; def = 0; }

                        tag.putString("revenge_target", p2.getUUID().toString());
                        tag.putString("revenge_target_name", p2.getScoreboardName());
                        tag.putString("revenge_owner_name", p1.getScoreboardName());
                        tag.putInt("revenge_damage", dmg);
                        tag.putInt("revenge_defense", def);
                        // The expiry is an absolute time 40 minutes after this call.
                        tag.putLong("revenge_expiry", System.currentTimeMillis() + REVENGE_DURATION_MS);
                        
                        // The edited tag is passed back to setPlayerData under the same owner key.
                        data.setPlayerData(p1.getUUID().toString(), tag);
                        
                        EvveTo.sendRevengeState(p1);
                        EvveTo.sendRevengeState(p2);
                        // The previous target is looked up only among online players, so nothing
                        // is sent if they are offline.
                        ServerPlayer previous = previousTarget.isEmpty() ? null : src.getServer().getPlayerList().getPlayer(UUID.fromString(previousTarget));
                        // This is skipped when the previous target is p2, who was already updated
                        // just above.
                        if (previous != null && previous != p2) {
                            EvveTo.sendRevengeState(previous);
                        }
                        
                        src.sendSuccess(() -> Component.literal("Added revenge relation."), true);
                        return 1;
                    }))))
                .then(Commands.literal("remove")
                    .then(Commands.argument("player1", EntityArgument.player())
                    .then(Commands.argument("player2", EntityArgument.player())
                    .executes(ctx -> {
                        ServerPlayer p1 = EntityArgument.getPlayer(ctx, "player1");
                        ServerPlayer p2 = EntityArgument.getPlayer(ctx, "player2");
                        CommandSourceStack src = ctx.getSource();
                        
                        DangerSavedData data = DangerSavedData.get((ServerLevel) p1.level());
                        CompoundTag tag = data.getPlayerData(p1.getUUID().toString());
                        
                        // Removal needs an exact match on p2's UUID. A relation p1 holds against
                        // anyone else is left intact and the command fails.
                        if (tag.contains("revenge_target") && tag.getString("revenge_target").equals(p2.getUUID().toString())) {
                            // All six revenge fields are cleared together, the same set that the
                            // add branch writes.
                            tag.remove("revenge_target");
                            tag.remove("revenge_target_name");
                            tag.remove("revenge_owner_name");
                            tag.remove("revenge_damage");
                            tag.remove("revenge_defense");
                            tag.remove("revenge_expiry");
                            data.setPlayerData(p1.getUUID().toString(), tag);
                            
                            EvveTo.sendRevengeState(p1);
                            EvveTo.sendRevengeState(p2);
                            src.sendSuccess(() -> Component.literal("Removed revenge relation."), true);
                            return 1;
                        } else {
                            // Returning 0 marks failure, and nothing has been written at this
                            // point.
                            src.sendFailure(Component.literal("No revenge relation found."));
                            return 0;
                        }
                    }))));

        // /revenge revenge [userName] -> add self revenge test data
        LiteralArgumentBuilder<CommandSourceStack> revengeSelfNode = Commands.literal("revenge")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    // Without the optional username, the helper falls back to the fixed test
                    // identity.
                    return applyRevengeTest(src, null);
                })
                .then(Commands.argument("username", StringArgumentType.word())
                    .executes(ctx -> {
                        CommandSourceStack src = ctx.getSource();
                        String username = StringArgumentType.getString(ctx, "username");
                        // This is a single word that may name an offline or nonexistent player.
                        return applyRevengeTest(src, username);
                    }));

        // /revenge hunting [userName] -> add test data where the given user hunts self
        LiteralArgumentBuilder<CommandSourceStack> huntingNode = Commands.literal("hunting")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    // A null username selects the fixed test identity, with the caller as the one
                    // being hunted.
                    return applyHuntingTest(src, null);
                })
                .then(Commands.argument("username", StringArgumentType.word())
                    .executes(ctx -> {
                        CommandSourceStack src = ctx.getSource();
                        String username = StringArgumentType.getString(ctx, "username");
                        return applyHuntingTest(src, username);
                    }));

        // /revenge delete [userName] -> clear revenge states for self or provided user
        LiteralArgumentBuilder<CommandSourceStack> deleteNode = Commands.literal("delete")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    // A null username makes the caller the player whose revenge state is cleared.
                    return applyDeleteTest(src, null);
                })
                .then(Commands.argument("username", StringArgumentType.word())
                    .executes(ctx -> {
                        CommandSourceStack src = ctx.getSource();
                        String username = StringArgumentType.getString(ctx, "username");
                        return applyDeleteTest(src, username);
                    }));

        // The test node is a literal named revenge under the revenge root, so the full command is
        // /revenge revenge.
        revengeNode.then(revengeSelfNode);
        revengeNode.then(huntingNode);
        revengeNode.then(deleteNode);

        // Brigadier builds the node tree from the builder at this call, which is why every child
        // is attached above.
        dispatcher.register(base);
        dispatcher.register(revengeNode);

        // The info command sets no permission requirement and writes a fixed help text to the
        // sender. Passing false keeps each line from being broadcast to operators.
        dispatcher.register(Commands.literal("info").executes(ctx -> {
            CommandSourceStack src = ctx.getSource();
            // The § prefix is Minecraft's legacy text formatting code, applied to the header line.
            src.sendSuccess(() -> Component.literal("§6--- Info de EvveTo ---"), false);
            src.sendSuccess(() -> Component.literal("Niveles de peligrosidad: todos duran 24 horas."), false);
            src.sendSuccess(() -> Component.literal("Nivel 0: venganza 60% daño / 60% defensa."), false);
            src.sendSuccess(() -> Component.literal("Nivel 1 (amarillo): 40% daño / 40% defensa."), false);
            src.sendSuccess(() -> Component.literal("Nivel 2 (naranja): al morir pierdes 1 corazón permanente. Venganza 20%/20%."), false);
            src.sendSuccess(() -> Component.literal("Nivel 3 (rojo): cada kill suma +24h; al morir pierdes 1 corazón y 1 slot de vida. Venganza 0%/0%."), false);
            src.sendSuccess(() -> Component.literal("La venganza dura 40 minutos y el temporizador inicia al morir, al matar (si te buscan) o con /revenge add."), false);
            src.sendSuccess(() -> Component.literal("/danger level <jugador> <0-3>: cambia el nivel de peligrosidad y activa el temporizador de 24h."), false);
            src.sendSuccess(() -> Component.literal("/danger time <jugador> add|set|remove <segundos>: ajusta el temporizador de peligro."), false);
            src.sendSuccess(() -> Component.literal("/revenge add <jugador1> <jugador2>: crea una venganza manual."), false);
            src.sendSuccess(() -> Component.literal("/revenge remove <jugador1> <jugador2>: elimina una venganza existente."), false);
            src.sendSuccess(() -> Component.literal("/revenge revenge [usuario]: prueba tu propia tarjeta de VENGANZA (sin usuario usa TestPlayer)."), false);
            src.sendSuccess(() -> Component.literal("/revenge hunting [usuario]: prueba tu propia tarjeta de TE BUSCAN (sin usuario usa TestPlayer)."), false);
            src.sendSuccess(() -> Component.literal("/revenge delete [usuario]: elimina todos los estados de venganza (tuyos, o los del usuario si se indica)."), false);
            src.sendSuccess(() -> Component.literal("En HUD verás cabezas reales de quién te busca y contra quién tienes venganza."), false);
            return 1;
        }));
    }

    /**
     * Makes the caller own a relation against the test target; a player must run it. The target
     * may be a name-derived UUID with no real player, so it is sent a state update only when online.
     */
    private static int applyRevengeTest(CommandSourceStack src, String username) throws CommandSyntaxException {
        // getPlayerOrException throws a CommandSyntaxException for non-player sources such as the
        // console, and Brigadier reports it as a command error.
        ServerPlayer self = src.getPlayerOrException();
        DangerSavedData data = DangerSavedData.get((ServerLevel) self.level());
        RevengeTarget target = resolveTestTarget(src, username);
        // The percents come from the caller's danger level, and the caller is the owner here.
        int[] percents = dangerPercents(self.getData(EvveTo.DANGER_LEVEL.get()));

        CompoundTag tag = data.getPlayerData(self.getUUID().toString());
        // This overwrites any relation the caller already owned, keyed by the caller's own UUID
        // string.
        tag.putString("revenge_target", target.uuid().toString());
        tag.putString("revenge_target_name", target.name());
        tag.putString("revenge_owner_name", self.getScoreboardName());
        tag.putInt("revenge_damage", percents[0]);
        tag.putInt("revenge_defense", percents[1]);
        tag.putLong("revenge_expiry", System.currentTimeMillis() + REVENGE_DURATION_MS);
        data.setPlayerData(self.getUUID().toString(), tag);

        EvveTo.sendRevengeState(self);
        ServerPlayer onlineTarget = src.getServer().getPlayerList().getPlayer(target.uuid());
        if (onlineTarget != null) {
            EvveTo.sendRevengeState(onlineTarget);
        }
        src.sendSuccess(() -> Component.literal("§a[Revenge] " + self.getScoreboardName() + " ahora tiene VENGANZA de prueba contra " + target.name() + " (" + percents[0] + "%/" + percents[1] + "%)."), true);
        return 1;
    }

    /**
     * Writes the mirror of applyRevengeTest: the test target becomes the owner of a relation
     * against the caller, so the caller shows as hunted. The tag is keyed by the target's UUID
     * string, which for a name-derived UUID creates an entry that no real player owns. The
     * percents still come from the caller's danger level, not the owner's.
     */
    private static int applyHuntingTest(CommandSourceStack src, String username) throws CommandSyntaxException {
        ServerPlayer self = src.getPlayerOrException();
        DangerSavedData data = DangerSavedData.get((ServerLevel) self.level());
        RevengeTarget target = resolveTestTarget(src, username);
        int[] percents = dangerPercents(self.getData(EvveTo.DANGER_LEVEL.get()));

        CompoundTag otherTag = data.getPlayerData(target.uuid().toString());
        otherTag.putString("revenge_target", self.getUUID().toString());
        otherTag.putString("revenge_target_name", self.getScoreboardName());
        // The owner name is the typed username or the fixed test name, because the owner may not
        // exist as a player.
        otherTag.putString("revenge_owner_name", target.name());
        otherTag.putInt("revenge_damage", percents[0]);
        otherTag.putInt("revenge_defense", percents[1]);
        otherTag.putLong("revenge_expiry", System.currentTimeMillis() + REVENGE_DURATION_MS);
        // The record is written under the target's key, so any relation that target already owned
        // is replaced.
        data.setPlayerData(target.uuid().toString(), otherTag);

        EvveTo.sendRevengeState(self);
        ServerPlayer onlineTarget = src.getServer().getPlayerList().getPlayer(target.uuid());
        if (onlineTarget != null) {
            EvveTo.sendRevengeState(onlineTarget);
        }
        src.sendSuccess(() -> Component.literal("§c[Revenge] " + self.getScoreboardName() + " ahora está en estado TE BUSCAN de prueba, cazado por " + target.name() + " (" + percents[0] + "%/" + percents[1] + "%)."), true);
        return 1;
    }

    /**
     * Clears revenge state in both directions for one online player: the relation they own and
     * every relation that targets them. It then updates each online owner and the player. A named
     * user must be online, and an unknown name fails with 0 before any write.
     */
    private static int applyDeleteTest(CommandSourceStack src, String username) throws CommandSyntaxException {
        ServerPlayer self = src.getPlayerOrException();
        ServerPlayer target = self;
        // A null or empty username means the caller.
        if (username != null && !username.isEmpty()) {
            ServerPlayer online = src.getServer().getPlayerList().getPlayerByName(username);
            if (online == null) {
                src.sendFailure(Component.literal("No hay ningún jugador online llamado " + username + "."));
                return 0;
            }
            target = online;
        }

        DangerSavedData data = DangerSavedData.get((ServerLevel) target.level());
        String targetUuid = target.getUUID().toString();
        // Own fields are cleared even if none were set, and the tag is then passed back under the
        // same key.
        CompoundTag ownTag = data.getPlayerData(targetUuid);
        ownTag.remove("revenge_target");
        ownTag.remove("revenge_target_name");
        ownTag.remove("revenge_owner_name");
        ownTag.remove("revenge_damage");
        ownTag.remove("revenge_defense");
        ownTag.remove("revenge_expiry");
        data.setPlayerData(targetUuid, ownTag);

        // The loop walks a snapshot of the map taken before any of its writes through
        // setPlayerData.
        for (Map.Entry<String, CompoundTag> entry : new HashMap<>(data.getAllData()).entrySet()) {
            CompoundTag other = entry.getValue();
            if (other == null || !other.contains("revenge_target")) continue;
            // Matching is by UUID string, so relations held by name-derived test UUIDs against
            // this player are cleared too.
            if (other.getString("revenge_target").equals(targetUuid)) {
                other.remove("revenge_target");
                other.remove("revenge_target_name");
                other.remove("revenge_owner_name");
                other.remove("revenge_damage");
                other.remove("revenge_defense");
                other.remove("revenge_expiry");
                data.setPlayerData(entry.getKey(), other);
                // Keys are UUID strings, and owners that are offline or have no real player get no
                // update.
                ServerPlayer owner = src.getServer().getPlayerList().getPlayer(UUID.fromString(entry.getKey()));
                if (owner != null) {
                    EvveTo.sendRevengeState(owner);
                }
            }
        }

        // Owners whose entries were cleared are sent an update in the loop, the chosen player here.
        EvveTo.sendRevengeState(target);
        // This copy is effectively final so the lambda below can capture it, since target is
        // reassigned above.
        ServerPlayer finalTarget = target;
        src.sendSuccess(() -> Component.literal("§e[Revenge] Se han eliminado todos los estados de venganza de " + finalTarget.getScoreboardName() + "."), true);
        return 1;
    }

    /**
     * Maps a danger level to revenge percents as {damage, defense}. Levels 1, 2 and 3 give 40, 20
     * and 0, and any other value, including 0 or negatives, gives 60. Both numbers are always
     * equal.
     */
    private static int[] dangerPercents(int level) {
        int dmg = 60;
        int def = 60;
        if (level == 1) {
            dmg = 40; def = 40;
        } else if (level == 2) {
            dmg = 20; def = 20;
        } else if (level == 3) {
            dmg = 0; def = 0;
        }
        return new int[]{dmg, def};
    }

    /**
     * Resolves the test identity. An online player found by name gets their real UUID and
     * scoreboard name. An unknown name gets a name-based UUID from UUID.nameUUIDFromBytes over a
     * fixed prefix and the lower-cased name, so "Alex" and "alex" map to the same id and repeated
     * runs reuse one saved entry. No name at all gives the fixed test identity.
     */
    private static RevengeTarget resolveTestTarget(CommandSourceStack src, String username) {
        if (username != null && !username.isEmpty()) {
            ServerPlayer online = src.getServer().getPlayerList().getPlayerByName(username);
            if (online != null) {
                return new RevengeTarget(online.getUUID(), online.getScoreboardName());
            }
            // Lower-casing with Locale.ROOT keeps the derived id the same whatever the server's
            // default locale is.
            UUID fakeUuid = UUID.nameUUIDFromBytes(("evveto-test:" + username.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8));
            return new RevengeTarget(fakeUuid, username);
        }
        return new RevengeTarget(TEST_UUID, TEST_NAME);
    }

    /**
     * Pairs the UUID and the display name that the test helpers write into revenge tags.
     */
    private record RevengeTarget(UUID uuid, String name) {}
}
