/*
 * Registers an operator-only command that wipes one player's stored login so they must register
 * again. The typed name is resolved to a UUID and profile name, first among online players and
 * then through the server's profile cache. If neither finds it, the command fails before any data
 * changes. Otherwise the world's LoginSavedData is reset for that UUID, and an online target is
 * disconnected only after the reset has been applied.
 */
package com.evveto.command;

import com.evveto.data.LoginSavedData;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Comando: /recoverlogin <usuario>
 * Permiso: nivel 2 (operador)
 * Borra el registro de login del usuario indicado.
 * Al conectarse de nuevo tendra que usar /register otra vez.
 */
public class RecoverLoginCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 blocks the command for non-operators, and word() limits the name to a
        // single token without spaces.
        dispatcher.register(Commands.literal("recoverlogin")
            .requires(src -> src.hasPermission(2))
            .then(Commands.argument("usuario", StringArgumentType.word())
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    String username = StringArgumentType.getString(ctx, "usuario");
                    MinecraftServer server = src.getServer();

                    UUID uuid;
                    String resolvedName;

                    // An online match is tried first because it gives the UUID directly and leaves
                    // a player object to disconnect at the end.
                    ServerPlayer online = server.getPlayerList().getPlayerByName(username);
                    if (online != null) {
                        uuid = online.getUUID();
                        resolvedName = online.getGameProfile().getName();
                    } else {
                        // The profile cache may be null, so a missing cache is treated like a
                        // miss, and names the cache does not hold also end in the not-found
                        // failure.
                        Optional<GameProfile> profile = server.getProfileCache() != null
                            ? server.getProfileCache().get(username)
                            : Optional.empty();
                        if (profile.isEmpty()) {
                            src.sendFailure(Component.literal(
                                "§c[MC Extremo] No se encontró al jugador \"" + username + "\"."));
                            // Brigadier reads 0 as nothing done and 1 as success.
                            return 0;
                        }
                        // The cached profile name, not the typed text, is what the success message
                        // shows.
                        uuid = profile.get().getId();
                        resolvedName = profile.get().getName();
                    }

                    LoginSavedData data = LoginSavedData.get(src.getLevel());
                    data.resetRegistration(uuid);

                    // expulsar al jugador si esta conectado para que vuelva a registrarse
                    if (online != null) {
                        online.connection.disconnect(Component.literal(
                            "§c[MC Extremo] Tu cuenta ha sido reiniciada por un administrador. " +
                            "Vuelve a entrar y usa /register <contraseña>."));
                    }

                    final String finalResolvedName = resolvedName;
                    // The true flag lets the confirmation also reach other operators and the log,
                    // not only the executor.
                    src.sendSuccess(() -> Component.literal(
                        "§a[MC Extremo] Se reinició el login de " + finalResolvedName +
                        ". Deberá usar /register la próxima vez que entre."), true);
                    return 1;
                })
            )
        );
    }
}
