/*
 * Registers /register, which lets a player with no stored login save a first password and be
 * logged in straight away. It refuses when the login system is disabled or when the player's UUID
 * is already registered, and in that second case it points them to /login. On success the password
 * is stored through LoginSavedData before EvveTo.completeLogin runs, so the record exists by the
 * time that step is called.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.LoginSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /register <contraseña>
 * Registra al jugador con su primera contraseña.
 * Despues de registrarse queda autenticado en esta sesion.
 */
public class RegisterCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // There is no requires() clause, so any source passes the permission check.
        dispatcher.register(
            Commands.literal("register")
                .then(Commands.argument("password", StringArgumentType.word())
                    .executes(ctx -> {
                        CommandSourceStack src = ctx.getSource();
                        // Console and command-block sources make this throw a command error, so
                        // only players reach the checks below.
                        ServerPlayer player = src.getPlayerOrException();
                        // Because of word(), a password containing spaces can't be entered.
                        String password = StringArgumentType.getString(ctx, "password");
                        LoginSavedData data = LoginSavedData.get(player.serverLevel());

                        if (!data.isEnabled()) {
                            src.sendFailure(Component.literal(
                                "§c[MC Extremo] El sistema de login no está activado."));
                            return 0;
                        }

                        // Checking registration before storing keeps an existing password from
                        // being overwritten through this command.
                        if (data.isRegistered(player.getUUID())) {
                            src.sendFailure(Component.literal(
                                "§c[MC Extremo] Ya estás registrado. Usa /login <contraseña>."));
                            return 0;
                        }

                        data.register(player.getUUID(), password);
                        player.sendSystemMessage(Component.literal(
                            "§a[MC Extremo] Registro completado. ¡Bienvenido!"));
                        EvveTo.completeLogin(player, data);
                        return 1;
                    })
                )
        );
    }
}
