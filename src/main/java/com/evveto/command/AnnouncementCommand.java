/*
 * Registers the operator-only /announcement command, which sends a title and a message as a single
 * AnnouncementPayload to every player online when it runs. The title is parsed as a single string,
 * so a title with spaces must be quoted, e.g. /announcement "Server news" restart at noon gives
 * the title Server news and the message restart at noon. The message is a greedy string that takes
 * the rest of the line, so it has to be the last argument.
 */
package com.evveto.command;

import com.evveto.network.AnnouncementPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class AnnouncementCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("announcement")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("titulo", StringArgumentType.string())
                        .then(Commands.argument("mensaje", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    String titulo = StringArgumentType.getString(ctx, "titulo");
                                    String mensaje = StringArgumentType.getString(ctx, "mensaje");
                                    CommandSourceStack src = ctx.getSource();
                                    MinecraftServer server = src.getServer();
                                    // One payload object is built and reused for every recipient
                                    // rather than one per player.
                                    AnnouncementPayload payload = new AnnouncementPayload(titulo, mensaje);
                                    // Only players connected at this moment receive it; anyone who
                                    // joins later gets nothing.
                                    for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                                        PacketDistributor.sendToPlayer(player, payload);
                                    }
                                    // Passing true also shows the confirmation to other operators,
                                    // and it is sent even when no players are online.
                                    src.sendSuccess(() -> Component.literal("Anuncio enviado a todos los jugadores."), true);
                                    return 1;
                                })
                        )
                )
        );
    }
}
