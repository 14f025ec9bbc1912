/*
 * Registers the operator-only /quest command tree and routes each subcommand to a handler that
 * works on the QuestSavedData of the source's level. Most handlers look up the quest, validate
 * input, change it, reply to the sender and finally call broadcastAndSync, which hands the server
 * to EvveTo.broadcastQuests. Handlers that write quest fields directly call setDirty themselves so
 * the change is persisted. A handler returns 1 on success and 0 after sending a failure, so a
 * failed command never reaches the broadcast. list is the only subcommand that reads without
 * changing anything or broadcasting.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.QuestSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

/**
 * Comandos admin de misiones. Cada alta/cambio se guarda y se difunde a todos
 * los jugadores conectados.
 */
public class QuestCommand {

    /**
     * The argument names declared here are the keys the handlers read back with getString,
     * getInteger and getId, so renaming one means changing both sides. setObjective in particular
     * maps each objective kind to block, mob or item.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root literal, so every subcommand below inherits level
        // 2.
        dispatcher.register(Commands.literal("quest")
                .requires(src -> src.hasPermission(2))

                // /quest create <day> <type> <id> <title...>
                .then(Commands.literal("create")
                        .then(Commands.argument("day", IntegerArgumentType.integer(1))
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                new String[]{"optional", "mandatory", "final"}, b))
                                        .then(Commands.argument("id", StringArgumentType.word())
                                                .then(Commands.argument("title", StringArgumentType.greedyString())
                                                        .executes(QuestCommand::create))))))

                // /quest description <id> <texto...>
                .then(Commands.literal("description")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .then(Commands.argument("text", StringArgumentType.greedyString())
                                        .executes(QuestCommand::setDescription))))

                // /quest objective mine|kill|craft|have <id> <block/mob/item id> <count>
                .then(Commands.literal("objective")
                        .then(Commands.literal("mine")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .then(Commands.argument("block", ResourceLocationArgument.id())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                        BuiltInRegistries.BLOCK.keySet(), b))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> setObjective(ctx, QuestSavedData.ObjectiveType.MINE))))))
                        .then(Commands.literal("kill")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .then(Commands.argument("mob", ResourceLocationArgument.id())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                        BuiltInRegistries.ENTITY_TYPE.keySet(), b))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> setObjective(ctx, QuestSavedData.ObjectiveType.KILL))))))
                        .then(Commands.literal("craft")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .then(Commands.argument("item", ResourceLocationArgument.id())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                        BuiltInRegistries.ITEM.keySet(), b))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> setObjective(ctx, QuestSavedData.ObjectiveType.CRAFT))))))
                        .then(Commands.literal("have")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .then(Commands.argument("item", ResourceLocationArgument.id())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                        BuiltInRegistries.ITEM.keySet(), b))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> setObjective(ctx, QuestSavedData.ObjectiveType.HAVE)))))))

                // /quest reward <id> <coins>  (solo misiones opcionales)
                .then(Commands.literal("reward")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .then(Commands.argument("coins", IntegerArgumentType.integer(0))
                                        .executes(QuestCommand::setReward))))

                // /quest setday <n>
                .then(Commands.literal("setday")
                        .then(Commands.argument("n", IntegerArgumentType.integer(1))
                                .executes(QuestCommand::setDay)))

                // /quest expire <id>  (obligatoria no completada -> vida perdida al volver a entrar)
                .then(Commands.literal("expire")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .executes(QuestCommand::expire)))

                // /quest remove <id>
                .then(Commands.literal("remove")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .executes(QuestCommand::remove)))

                // /quest list
                .then(Commands.literal("list").executes(QuestCommand::list)));
    }

    // ---- create ----

    private static int create(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int day = IntegerArgumentType.getInteger(ctx, "day");
        String typeStr = StringArgumentType.getString(ctx, "type");
        String id = StringArgumentType.getString(ctx, "id");
        // title is a greedy string, so it must stay the last argument; it takes the rest of the
        // input, spaces included.
        String title = StringArgumentType.getString(ctx, "title");

        // The type suggestions are only hints, so any word reaches this point and is checked by
        // parseType. For example, Mandatory parses as MANDATORY, while daily is rejected with a
        // failure.
        QuestSavedData.Type type = parseType(typeStr);
        if (type == null) {
            src.sendFailure(Component.literal("§c[MC Extremo] Tipo invalido: §f" + typeStr + "§c. Usa optional, mandatory o final."));
            return 0;
        }
        QuestSavedData data = QuestSavedData.get(src.getLevel());
        // A false return from createQuest is reported as an id collision, and nothing is
        // broadcast.
        if (!data.createQuest(id, day, type, title)) {
            src.sendFailure(Component.literal("§c[MC Extremo] Ya existe una mision con el id §f" + id + "§c."));
            return 0;
        }
        src.sendSuccess(() -> Component.literal("§a[MC Extremo] Mision §f" + id + " §acreada (dia " + day
                + ", tipo " + type.name().toLowerCase(Locale.ROOT) + ")."), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    // ---- description ----

    private static int setDescription(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "id");
        String text = StringArgumentType.getString(ctx, "text");

        // requireQuest has already told the sender when the id is unknown, so this only returns 0.
        QuestSavedData.Quest quest = requireQuest(src, id);
        if (quest == null) return 0;
        // The quest object is edited in place, so setDirty on the owning saved data is what marks
        // it for saving; without it the new text could be lost at the next world save.
        quest.description = text;
        QuestSavedData.get(src.getLevel()).setDirty();
        src.sendSuccess(() -> Component.literal("§a[MC Extremo] Descripcion actualizada para §f" + id + "§a."), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    // ---- objective ----

    private static int setObjective(CommandContext<CommandSourceStack> ctx, QuestSavedData.ObjectiveType objectiveType) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "id");
        // Picks the argument name registered for this objective kind: MINE reads block, KILL reads
        // mob, and CRAFT and HAVE both read item. A mismatched name would make getId throw.
        String argName = objectiveType == QuestSavedData.ObjectiveType.MINE ? "block"
                : objectiveType == QuestSavedData.ObjectiveType.KILL ? "mob" : "item";
        ResourceLocation target = ResourceLocationArgument.getId(ctx, argName);
        int count = IntegerArgumentType.getInteger(ctx, "count");

        // Valida que el id de bloque/mob/item exista de verdad.
        boolean known = switch (objectiveType) {
            // Suggestions do not restrict typed input, so the id is checked against the matching
            // registry: blocks for MINE, entity types for KILL, and items for both CRAFT and HAVE.
            case MINE -> BuiltInRegistries.BLOCK.containsKey(target);
            case KILL -> BuiltInRegistries.ENTITY_TYPE.containsKey(target);
            default -> BuiltInRegistries.ITEM.containsKey(target);
        };
        if (!known) {
            src.sendFailure(Component.literal("§c[MC Extremo] No existe ningun id " + target + "."));
            return 0;
        }
        // The registry check runs before the quest lookup, so a bad target id is reported even
        // when the quest id is also unknown.
        QuestSavedData.Quest quest = requireQuest(src, id);
        if (quest == null) return 0;
        // The FINAL check comes after the lookup, so no objective fields are touched on a refused
        // quest.
        if (quest.type == QuestSavedData.Type.FINAL) {
            src.sendFailure(Component.literal("§c[MC Extremo] Las misiones finales no usan objetivos; se completan matando al boss."));
            return 0;
        }
        quest.objectiveType = objectiveType;
        // The target is stored as its namespaced string, for example minecraft:diamond_ore, with
        // the count kept in its own field.
        quest.objectiveTarget = target.toString();
        quest.objectiveCount = count;
        QuestSavedData.get(src.getLevel()).setDirty();

        // Builds the Spanish verb for the confirmation; /quest objective mine q1
        // minecraft:diamond_ore 5 produces "minar minecraft:diamond_ore x5".
        String verb = switch (objectiveType) {
            case MINE -> "minar ";
            case KILL -> "eliminar ";
            case CRAFT -> "craftear ";
            case HAVE -> "tener ";
            default -> "";
        };
        src.sendSuccess(() -> Component.literal("§a[MC Extremo] Objetivo de §f" + id + "§a establecido: "
                + verb + target + " x" + count + "."), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    // ---- reward ----

    private static int setReward(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "id");
        // The argument type already rejects negative coin amounts; zero is accepted.
        int coins = IntegerArgumentType.getInteger(ctx, "coins");

        QuestSavedData.Quest quest = requireQuest(src, id);
        if (quest == null) return 0;
        // Only OPTIONAL quests accept a coin reward. MANDATORY and FINAL are refused before any
        // field changes.
        if (quest.type != QuestSavedData.Type.OPTIONAL) {
            src.sendFailure(Component.literal("§c[MC Extremo] Solo las misiones opcionales tienen recompensa en minecoins (las finales dan llave de lootbox, las obligatorias no dan recompensa)."));
            return 0;
        }
        quest.rewardCoins = coins;
        QuestSavedData.get(src.getLevel()).setDirty();
        src.sendSuccess(() -> Component.literal("§a[MC Extremo] Recompensa de §f" + id + "§a establecida: " + coins + " minecoins."), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    // ---- setday / expire / remove / list ----

    private static int setDay(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int day = IntegerArgumentType.getInteger(ctx, "n");
        // Values below 1 never reach this point because of the argument type. This handler has no
        // failure path and always returns 1.
        QuestSavedData.get(src.getLevel()).setCurrentDay(day);
        src.sendSuccess(() -> Component.literal("§a[MC Extremo] Dia actual establecido a §f" + day
                + "§a. Las misiones de ese dia y anteriores ya son visibles."), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    /**
     * A false return from expireQuest is answered with a single failure that covers an unknown id,
     * a quest that is not mandatory and one already expired, as its text states.
     */
    private static int expire(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "id");
        // The server is read up front and reused for the broadcast after the reply.
        MinecraftServer server = src.getServer();
        QuestSavedData data = QuestSavedData.get(src.getLevel());
        if (!data.expireQuest(id)) {
            src.sendFailure(Component.literal("§c[MC Extremo] No existe una mision obligatoria sin expirar con el id §f" + id + "§c."));
            return 0;
        }
        // La sanción se aplica a cada jugador la próxima vez que entre.
        src.sendSuccess(() -> Component.literal("§a[MC Extremo] Mision §f" + id + " §amarcada como expirada. "
                + "Todo jugador (conectado o no) que no la completara perdera una vida la proxima vez que entre."), true);
        broadcastAndSync(server);
        return 1;
    }

    private static int remove(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "id");
        // A false return from removeQuest means no quest had that id, and nothing is sent to
        // clients in that case.
        if (!QuestSavedData.get(src.getLevel()).removeQuest(id)) {
            src.sendFailure(Component.literal("§c[MC Extremo] No existe ninguna mision con el id §f" + id + "§c."));
            return 0;
        }
        src.sendSuccess(() -> Component.literal("§a[MC Extremo] Mision §f" + id + " §aeliminada."), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    /**
     * Builds one multi-line message rather than one per quest and sends it only to the executor,
     * since false keeps it from other operators. With no quests the reply is just the header line,
     * and the order is whatever getAllQuestsOrdered returns.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        QuestSavedData data = QuestSavedData.get(src.getLevel());
        StringBuilder sb = new StringBuilder();
        sb.append("§6[MC Extremo] Misiones (dia actual: ").append(data.getCurrentDay()).append("):\n");
        for (QuestSavedData.Quest quest : data.getAllQuestsOrdered()) {
            // Each entry reads like "#2 q1 (optional) Title", with " [EXPIRADA]" appended for an
            // expired quest; the § codes only set colours.
            sb.append("§e#").append(quest.day).append(" §f").append(quest.id)
                    .append(" §7(").append(quest.type.name().toLowerCase(Locale.ROOT)).append(") ")
                    .append("§f").append(quest.title)
                    .append(quest.expired ? " §c[EXPIRADA]" : "")
                    .append('\n');
        }
        src.sendSuccess(() -> Component.literal(sb.toString()), false);
        return 1;
    }

    // ---- helpers ----

    @Nullable
    private static QuestSavedData.Quest requireQuest(CommandSourceStack src, String id) {
        // When the lookup misses, the failure is sent here, so callers only need to return 0 on
        // null.
        QuestSavedData.Quest quest = QuestSavedData.get(src.getLevel()).getQuest(id);
        if (quest == null) {
            src.sendFailure(Component.literal("§c[MC Extremo] No existe ninguna mision con el id §f" + id + "§c."));
        }
        return quest;
    }

    /**
     * Matches case-insensitively with Locale.ROOT, so the result does not depend on the server's
     * default locale. Any other word yields null, which create turns into a failure.
     */
    @Nullable
    private static QuestSavedData.Type parseType(String raw) {
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "optional" -> QuestSavedData.Type.OPTIONAL;
            case "mandatory" -> QuestSavedData.Type.MANDATORY;
            case "final" -> QuestSavedData.Type.FINAL;
            default -> null;
        };
    }

    /**
     * The single call made by every handler that changes quest data, after its change succeeds;
     * the actual send is left to EvveTo.broadcastQuests.
     */
    private static void broadcastAndSync(MinecraftServer server) {
        EvveTo.broadcastQuests(server);
    }
}
