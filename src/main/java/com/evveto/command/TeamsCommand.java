/*
 * Registers operator-only team management under both /teams and /team, building the same command
 * tree for each root. Each subcommand reads its arguments and applies one change to the world's
 * TeamsSavedData. Only when that change reports success does it call EvveTo.broadcastTeams and
 * send a confirmation; a false result becomes a failure message and a return of 0. Creating a team
 * first converts the colour text to an RGB integer with parseHexColor, and an invalid colour stops
 * the command before any data is touched.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.TeamsSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Comando /teams y /team: administra los equipos del server.
 *
 *  /teams create <nombre del equipo> <tag del equipo> <color hexadecimal del equipo> <numero del equipo>
 *  /teams join <usuario> <equipo>
 *  /teams delete <nombre del equipo>
 *  /teams kick <usuario>
 */
public class TeamsCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // buildRoot is called once for each root name, so both names get the same children and the
        // same permission requirement.
        dispatcher.register(buildRoot("teams"));
        dispatcher.register(buildRoot("team"));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String rootName) {
        // The requires check sits on the root, so every subcommand needs permission level 2.
        return Commands.literal(rootName)
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("create")
                        .then(Commands.argument("teamname", StringArgumentType.word())
                                .then(Commands.argument("tag", StringArgumentType.word())
                                        .then(Commands.argument("hexcolor", StringArgumentType.string())
                                                .then(Commands.argument("number", IntegerArgumentType.integer())
                                                        .executes(TeamsCommand::executeCreate))))))
                .then(Commands.literal("delete")
                        .then(Commands.argument("teamname", StringArgumentType.word())
                                .executes(TeamsCommand::executeDelete)))
                .then(Commands.literal("join")
                        .then(Commands.argument("username", EntityArgument.player())
                                .then(Commands.argument("team", StringArgumentType.word())
                                        .executes(TeamsCommand::executeJoin))))
                .then(Commands.literal("kick")
                        .then(Commands.argument("username", EntityArgument.player())
                                .executes(TeamsCommand::executeKick)));
    }

    private static int executeCreate(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String teamName = StringArgumentType.getString(ctx, "teamname");
        String tag = StringArgumentType.getString(ctx, "tag");
        // hexcolor uses string() rather than word(), so the value can be given in quotes. A value
        // starting with '#' needs those quotes, because '#' is not allowed in an unquoted
        // Brigadier string.
        String hexInput = StringArgumentType.getString(ctx, "hexcolor");
        // Any int is accepted, negatives included, and it is passed to createTeam unchanged.
        int number = IntegerArgumentType.getInteger(ctx, "number");

        int color = parseHexColor(hexInput);
        // The check is < 0 rather than == -1 because parseInt accepts a sign: "-FFFFF" has six
        // characters and parses to -1048575, which this check also rejects.
        if (color < 0) {
            src.sendFailure(Component.literal(
                    "§cColor hexadecimal invalido: §f" + hexInput + "§c. Usa el formato RRGGBB o #RRGGBB."));
            return 0;
        }

        TeamsSavedData data = TeamsSavedData.get(src.getLevel());
        // A false result from createTeam is reported as a duplicate team name.
        if (!data.createTeam(teamName, tag, color, number)) {
            src.sendFailure(Component.literal("§cYa existe un equipo llamado §f" + teamName + "§c."));
            return 0;
        }

        // broadcastTeams is reached only after the saved data accepted the change, so failed
        // commands send nothing to clients.
        EvveTo.broadcastTeams(src.getServer());
        src.sendSuccess(() -> Component.literal(
                "§a[Teams] Equipo §f" + teamName + " §acreado (tag §f" + tag
                        + "§a, color §f#" + hexInput.replace("#", "") + "§a, numero §f" + number + "§a)."), true);
        return 1;
    }

    private static int executeDelete(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String teamName = StringArgumentType.getString(ctx, "teamname");

        TeamsSavedData data = TeamsSavedData.get(src.getLevel());
        // A false result from deleteTeam is taken to mean no team has that name.
        if (!data.deleteTeam(teamName)) {
            src.sendFailure(Component.literal("§cNo existe ningun equipo llamado §f" + teamName + "§c."));
            return 0;
        }

        EvveTo.broadcastTeams(src.getServer());
        src.sendSuccess(() -> Component.literal("§a[Teams] Equipo §f" + teamName + " §aeliminado."), true);
        return 1;
    }

    private static int executeJoin(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        // EntityArgument.player() must resolve to exactly one online player, otherwise getPlayer
        // throws and Brigadier reports the error, which is why these methods declare
        // CommandSyntaxException.
        ServerPlayer target = EntityArgument.getPlayer(ctx, "username");
        String teamName = StringArgumentType.getString(ctx, "team");

        TeamsSavedData data = TeamsSavedData.get(src.getLevel());
        // The scoreboard name is stored alongside the UUID, and a false result is reported as an
        // unknown team.
        if (!data.addMember(teamName, target.getUUID(), target.getScoreboardName())) {
            src.sendFailure(Component.literal("§cNo existe ningun equipo llamado §f" + teamName + "§c."));
            return 0;
        }

        EvveTo.broadcastTeams(src.getServer());
        src.sendSuccess(() -> Component.literal(
                "§a[Teams] §f" + target.getScoreboardName() + " §ase ha unido al equipo §f"
                        + teamName + "§a."), true);
        return 1;
    }

    private static int executeKick(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "username");

        TeamsSavedData data = TeamsSavedData.get(src.getLevel());
        // Only the UUID is needed to remove a membership; false means the player was in no team.
        if (!data.removeMember(target.getUUID())) {
            src.sendFailure(Component.literal(
                    "§f" + target.getScoreboardName() + " §cno pertenece a ningun equipo."));
            return 0;
        }

        EvveTo.broadcastTeams(src.getServer());
        src.sendSuccess(() -> Component.literal(
                "§a[Teams] §f" + target.getScoreboardName() + " §aha sido expulsado de su equipo."), true);
        return 1;
    }

    /** Parsea un color hexadecimal (con o sin '#') a un int RGB, o -1 si no es valido. */
    private static int parseHexColor(String input) {
        // Only one leading '#' is stripped, and exactly six characters must remain: "#FF8800"
        // becomes "FF8800", which parses to 16746496 (0xFF8800).
        String hex = input.startsWith("#") ? input.substring(1) : input;
        if (hex.length() != 6) return -1;
        try {
            // Six hex digits without a sign range from 0 to 16777215, so the -1 error value can't
            // match a real colour.
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            // Non-hex input such as "GG0000" ends up here.
            return -1;
        }
    }
}
