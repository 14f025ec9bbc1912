/*
 * Registers the operator commands that control the PvP state and per-player life counters. /pvp
 * toggle and /pvp aleatory flip flags stored in PvPSavedData for the executing source's level,
 * then push both flags to every client in a SyncPvPPayload. /lives set|get and /lives broken
 * set|get read and write player values through EvveTo helpers and the LIVES data attachment. Each
 * executor fetches the saved data again on every run, so nothing is cached between invocations.
 * Only the manual toggle announces the change in chat and plays a sound to every online player
 * through playSoundToAll.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.PvPSavedData;
import com.evveto.network.SyncPvPPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;

public class PvPCommand {
    /**
     * Permission level 2 is checked on each /pvp subcommand rather than on the pvp root. /lives
     * checks it once on its root, so every branch under it inherits the requirement.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("pvp")
                .then(Commands.literal("toggle")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            PvPSavedData data = PvPSavedData.get(source.getLevel());
                            // The new state is derived from the stored one rather than taken as an
                            // argument, so running the command twice returns PvP to where it
                            // started.
                            boolean next = !data.isPvPActive();
                            data.setPvPActive(next);

                            // Both flags travel in one payload, so the clients' copy of the
                            // random-mode flag is refreshed alongside the PvP flag even though
                            // only PvP changed.
                            PacketDistributor.sendToAllPlayers(new SyncPvPPayload(next, data.isAleatoryActive()));
                            
                            // Sound and message both follow the new state: PVP_SOUND with a red
                            // text when turning on, and PVP_OFF_SOUND with a green text when
                            // turning off.
                            SoundEvent soundToPlay = next ? EvveTo.PVP_SOUND.get() : EvveTo.PVP_OFF_SOUND.get();

                            MutableComponent message = next ?
                                    Component.literal("[PvP] El PvP ha sido ACTIVADO!").withStyle(ChatFormatting.RED) :
                                    Component.literal("[PvP] El PvP ha sido DESACTIVADO! Si tienes una venganza activa, podras matar solo a esa persona.").withStyle(ChatFormatting.GREEN);
                            
                            // Passing false sends the text to every player's chat rather than to
                            // the action bar overlay.
                            source.getServer().getPlayerList().broadcastSystemMessage(message, false);
                            playSoundToAll(source.getServer(), soundToPlay);
                            
                            return 1;
                        }))
                .then(Commands.literal("aleatory")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            PvPSavedData data = PvPSavedData.get(source.getLevel());
                            // When random mode is turned on, a first countdown is scheduled from
                            // the current PvP state. When it is turned off, the countdown is
                            // cleared to 0.
                            boolean isAleatory = !data.isAleatoryActive();
                            data.setAleatoryActive(isAleatory);
                            
                            if (isAleatory) {
                                boolean currentPvP = data.isPvPActive();
                                int ticks;
                                // Si PvP está activo, el siguiente cambio (a pausa) será entre 10 y 30 min
                                // Si está desactivado, el siguiente cambio (a activo) será entre 1 y 30 min
                                if (currentPvP) {
                                    // At 20 ticks per second, nextInt(24001) yields 0 to 24000, so
                                    // the delay spans 12000 to 36000 ticks, or 10 to 30 minutes.
                                    // For example, a roll of 6000 gives 18000 ticks, reported as
                                    // 900 seconds.
                                    ticks = 12000 + source.getLevel().getRandom().nextInt(24001);
                                } else {
                                    // nextInt(34801) yields 0 to 34800, so the delay spans 1200 to
                                    // 36000 ticks, or 1 to 30 minutes, sharing the upper bound of
                                    // the other branch.
                                    ticks = 1200 + source.getLevel().getRandom().nextInt(34801);
                                }
                                data.setTicksUntilNextToggle(ticks);
                                // Integer division truncates the reported seconds, for example
                                // 1219 ticks shows as 60. Passing true also relays the feedback to
                                // other operators.
                                source.sendSuccess(() -> Component.literal("§a§l[PvP] Modo aleatorio ACTIVADO. Primer cambio en " + (ticks / 20) + " segundos."), true);
                            } else {
                                data.setTicksUntilNextToggle(0);
                                source.sendSuccess(() -> Component.literal("§c§l[PvP] Modo aleatorio DESACTIVADO."), true);
                            }
                            
                            // The sync runs after both branches, so clients learn the new
                            // random-mode flag whichever way it flipped; this command never
                            // changes the PvP flag itself.
                            PacketDistributor.sendToAllPlayers(new SyncPvPPayload(data.isPvPActive(), isAleatory));
                            return 1;
                        })));

        dispatcher.register(Commands.literal("lives")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("set")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(0, 5))
                                        .executes(ctx -> {
                                            CommandSourceStack source = ctx.getSource();
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                            // The argument type already limits amount to 0..5, so
                                            // out-of-range input is rejected by the parser before
                                            // this executor runs.
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            EvveTo.setLives(target, amount);
                                            // The value is read back after setLives, so the
                                            // message reports what the LIVES attachment holds
                                            // rather than the raw argument.
                                            int appliedLives = target.getData(EvveTo.LIVES.get());
                                            // A spectator is returned to survival only when the
                                            // stored count is positive; setting 0 leaves the game
                                            // mode untouched.
                                            if (appliedLives > 0 && target.gameMode.getGameModeForPlayer() == GameType.SPECTATOR) {
                                                target.setGameMode(GameType.SURVIVAL);
                                                source.sendSuccess(() -> Component.literal("§a[Lives] " + target.getScoreboardName() + " ahora tiene " + appliedLives + " vidas y ha vuelto a Survival."), true);
                                            } else {
                                                source.sendSuccess(() -> Component.literal("§a[Lives] Se han establecido " + appliedLives + " vidas para " + target.getScoreboardName() + "."), true);
                                            }
                                            return 1;
                                        }))))
                .then(Commands.literal("get")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> {
                                    CommandSourceStack source = ctx.getSource();
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    int lives = target.getData(EvveTo.LIVES.get());
                                    source.sendSuccess(() -> Component.literal("§a[Lives] El jugador " + target.getScoreboardName() + " tiene " + lives + " vidas."), false);
                                    // The life count itself is the command result, so 0 lives
                                    // yields result 0, which execute store can capture.
                                    return lives;
                                })))
                .then(Commands.literal("broken")
                        .then(Commands.literal("set")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0, 5))
                                                .executes(ctx -> {
                                                    CommandSourceStack source = ctx.getSource();
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                    EvveTo.setBrokenHearts(target, amount);
                                                    
                                                    // Si estaba en espectador y ahora tiene vidas, volver a supervivencia
                                                    int lives = target.getData(EvveTo.LIVES.get());
                                                    if (lives > 0 && target.gameMode.getGameModeForPlayer() == GameType.SPECTATOR) {
                                                        target.setGameMode(GameType.SURVIVAL);
                                                    }

                                                    // This message echoes the requested amount rather
                                                    // than a value read back, unlike lives set.
                                                    source.sendSuccess(() -> Component.literal("§a[Hearts] Se han establecido " + amount + " corazones rotos para " + target.getScoreboardName() + "."), true);
                                                    return 1;
                                                }))))
                        .then(Commands.literal("get")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> {
                                            CommandSourceStack source = ctx.getSource();
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                            // The count is read through EvveTo.getBrokenHearts
                                            // instead of an attachment directly, and is returned
                                            // as the command result.
                                            int brokenHearts = EvveTo.getBrokenHearts(target);
                                            source.sendSuccess(() -> Component.literal("§a[Hearts] El jugador " + target.getScoreboardName() + " tiene " + brokenHearts + " corazones rotos."), false);
                                            return brokenHearts;
                                        })))));
    }

    /**
     * Sends the packet straight to each connection, positioned at that player's own coordinates,
     * so every online player hears it wherever they stand. It uses the MASTER category, volume and
     * pitch 1, and a seed from that player's random.
     */
    private static void playSoundToAll(MinecraftServer server, SoundEvent sound) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.connection.send(new ClientboundSoundPacket(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                SoundSource.MASTER,
                player.getX(), player.getY(), player.getZ(),
                1.0f, 1.0f, player.getRandom().nextLong()
            ));
        }
    }
}
