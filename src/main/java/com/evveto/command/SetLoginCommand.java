/*
 * Registers /setlogin with on and off literals, and both go through set. set writes the flag into
 * the LoginSavedData obtained for the source's level and reports the change.
 */
package com.evveto.command;

import com.evveto.data.LoginSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * /setlogin on|off: activa o desactiva el sistema de login. Solo operadores.
 * Mientras esta activado, quien entra tiene que usar /register o /login.
 */
public class SetLoginCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("setlogin")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("on").executes(ctx -> set(ctx, true)))
                .then(Commands.literal("off").executes(ctx -> set(ctx, false))));
    }

    private static int set(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        // The current state is not checked, so turning it on twice still reports success.
        LoginSavedData.get(ctx.getSource().getLevel()).setEnabled(enabled);
        // Passing true broadcasts the change to other operators.
        ctx.getSource().sendSuccess(() -> Component.literal(enabled
                ? "§a[MC Extremo] Sistema de login ACTIVADO. Los jugadores que entren deberán usar /register o /login."
                : "§c[MC Extremo] Sistema de login DESACTIVADO."), true);
        // The command result is 1 in both branches.
        return 1;
    }
}
