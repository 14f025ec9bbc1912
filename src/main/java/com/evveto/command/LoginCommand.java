/*
 * Registers /login <password>, which checks the calling player against LoginSavedData and then
 * either completes the login through EvveTo.completeLogin or disconnects them. The checks run in
 * order: login must be enabled, the player must be registered, and then the password is compared.
 * The first two failures send a message, return 0 and leave the player connected.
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

public class LoginCommand {
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("login")
                .then(Commands.argument("password", StringArgumentType.word())
                    .executes(ctx -> {
                        CommandSourceStack src = ctx.getSource();
                        // This throws a CommandSyntaxException for non-player sources such as the
                        // console, so only players can run /login.
                        ServerPlayer player = src.getPlayerOrException();
                        // A word argument accepts only unquoted characters, so passwords
                        // containing spaces or most symbols can't be typed here.
                        String password = StringArgumentType.getString(ctx, "password");
                        
                        LoginSavedData data = LoginSavedData.get(player.serverLevel());
                        
                        if (!data.isEnabled()) {
                            src.sendFailure(Component.literal("§c[MC Extremo] El sistema de login no está activado."));
                            return 0;
                        }
                        
                        if (!data.isRegistered(player.getUUID())) {
                            src.sendFailure(Component.literal("§c[MC Extremo] No estás registrado. Usa /register <contraseña>."));
                            return 0;
                        }
                        
                        // checkPassword decides the match. A wrong password ends the connection
                        // instead of allowing another attempt.
                        if (data.checkPassword(player.getUUID(), password)) {
                            player.sendSystemMessage(Component.literal("§a[MC Extremo] Sesión iniciada. ¡Bienvenido de vuelta!"));
                            EvveTo.completeLogin(player, data);
                            return 1;
                        } else {
                            player.connection.disconnect(Component.literal("§c[MC Extremo] Contraseña incorrecta."));
                            return 0;
                        }
                    })
                )
        );
    }
}
