/*
 * Registers an operator-only /coins command with two branches. set overwrites a player's COINS
 * attachment with a non-negative amount and pushes the new value to that player's client. get
 * reads the attachment and returns it as the command result.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.network.SyncCoinsPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * /coins set|get <jugador> [cantidad]: saldo de minecoins del pozo. Solo operadores.
 */
public class CoinsCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 is checked before either branch is offered, so lower-level sources
        // can neither run the command nor get it suggested.
        dispatcher.register(Commands.literal("coins")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("set")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // The value replaces the balance rather than adding to
                                            // it. The argument's minimum of 0 rejects negative
                                            // amounts before this code runs.
                                            target.setData(EvveTo.COINS.get(), amount);
                                            // El cliente del jugador ve su nuevo saldo al momento.
                                            PacketDistributor.sendToPlayer(target, new SyncCoinsPayload(amount));
                                            // Passing true also broadcasts the message to other
                                            // operators; get passes false.
                                            ctx.getSource().sendSuccess(() -> Component.literal("§a[Coins] Se han establecido " + amount + " minecoins para " + target.getScoreboardName() + "."), true);
                                            // Returns 1 whatever the amount.
                                            return 1;
                                        }))))
                .then(Commands.literal("get")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    // Only read here; nothing is sent to the player's client in
                                    // this branch.
                                    int coins = target.getData(EvveTo.COINS.get());
                                    ctx.getSource().sendSuccess(() -> Component.literal("§a[Coins] El jugador " + target.getScoreboardName() + " tiene " + coins + " minecoins."), false);
                                    // El saldo es el resultado del comando.
                                    return coins;
                                }))));
    }
}
