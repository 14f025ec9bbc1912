/*
 * Defines the /blacklist command, which adds, removes and lists item, block and entity-type ids
 * held in BlacklistSavedData for the command source's level. Every handler reads the "id"
 * argument, gets the saved data for the source's level, and uses the boolean returned by the
 * matching add or remove method to choose between a failure message with result 0 and a success
 * message with result 1. Only the add branches check the id against the game registries and offer
 * suggestions.
 */
package com.evveto.command;

import com.evveto.data.BlacklistSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class BlacklistCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // build takes the root literal as a parameter, and the only root registered here is
        // "blacklist".
        dispatcher.register(build("blacklist"));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> build(String rootName) {
        // The permission check sits on the root node, so every add, remove and list subcommand
        // needs permission level 2.
        return Commands.literal(rootName)
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("add")
                        .then(Commands.literal("item")
                                .then(Commands.argument("id", ResourceLocationArgument.id())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ITEM.keySet(), builder))
                                        .executes(BlacklistCommand::addItem)))
                        .then(Commands.literal("block")
                                .then(Commands.argument("id", ResourceLocationArgument.id())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.BLOCK.keySet(), builder))
                                        .executes(BlacklistCommand::addBlock)))
                        .then(Commands.literal("mob")
                                .then(Commands.argument("id", ResourceLocationArgument.id())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ENTITY_TYPE.keySet(), builder))
                                        .executes(BlacklistCommand::addMob))))
                .then(Commands.literal("remove")
                        .then(Commands.literal("item")
                                .then(Commands.argument("id", ResourceLocationArgument.id())
                                        .executes(BlacklistCommand::removeItem)))
                        .then(Commands.literal("block")
                                .then(Commands.argument("id", ResourceLocationArgument.id())
                                        .executes(BlacklistCommand::removeBlock)))
                        .then(Commands.literal("mob")
                                .then(Commands.argument("id", ResourceLocationArgument.id())
                                        .executes(BlacklistCommand::removeMob))))
                .then(Commands.literal("list")
                        .executes(BlacklistCommand::list));
    }

    /**
     * Example: /blacklist add item minecraft:diamond passes the registry check, then addItem
     * returns true and the result is 1. Running the same command again makes addItem return false,
     * which gives the "already in the list" failure and result 0.
     */
    private static int addItem(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        // An id given without a namespace, such as diamond, is read as minecraft:diamond before
        // this lookup.
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            ctx.getSource().sendFailure(Component.literal("§c[MC Extremo] No existe ningun item con el id " + id + "."));
            return 0;
        }
        // The data is fetched only after validation, so an unknown id never reaches the saved
        // data.
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        if (!data.addItem(id)) {
            ctx.getSource().sendFailure(Component.literal("§c[MC Extremo] Ese item ya esta en la lista negra."));
            return 0;
        }
        // The success message is broadcast to other operators (true), so changes to the blacklist
        // are visible to them.
        ctx.getSource().sendSuccess(() -> Component.literal("§a[MC Extremo] Item bloqueado: §f" + id), true);
        return 1;
    }

    /**
     * Follows the same flow as addItem, but checks against the block registry and stores the id
     * through addBlock.
     */
    private static int addBlock(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        if (!BuiltInRegistries.BLOCK.containsKey(id)) {
            ctx.getSource().sendFailure(Component.literal("§c[MC Extremo] No existe ningun bloque con el id " + id + "."));
            return 0;
        }
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        if (!data.addBlock(id)) {
            ctx.getSource().sendFailure(Component.literal("§c[MC Extremo] Ese bloque ya esta en la lista negra."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("§a[MC Extremo] Bloque bloqueado: §f" + id), true);
        return 1;
    }

    /**
     * Follows the same flow as addItem, but checks against the entity-type registry; the id stored
     * is the entity type, not a single entity.
     */
    private static int addMob(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            ctx.getSource().sendFailure(Component.literal("§c[MC Extremo] No existe ninguna entidad con el id " + id + "."));
            return 0;
        }
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        if (!data.addMob(id)) {
            ctx.getSource().sendFailure(Component.literal("§c[MC Extremo] Esa entidad ya esta en la lista negra."));
            return 0;
        }
        ctx.getSource().sendSuccess(
                () -> Component.literal("§a[MC Extremo] Mob bloqueado: §f" + id + "§a. Cualquier instancia existente sera eliminada en cuanto se detecte."),
                true);
        return 1;
    }

    /**
     * The only failure here is removeItem returning false. With no registry check, a typo fails
     * with "was not in the list" instead of "does not exist".
     */
    private static int removeItem(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        if (!data.removeItem(id)) {
            ctx.getSource().sendFailure(Component.literal("§c[MC Extremo] Ese item no estaba en la lista negra."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("§a[MC Extremo] Item desbloqueado: §f" + id), true);
        return 1;
    }

    /**
     * Follows the same flow as removeItem, for the block set.
     */
    private static int removeBlock(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        if (!data.removeBlock(id)) {
            ctx.getSource().sendFailure(Component.literal("§c[MC Extremo] Ese bloque no estaba en la lista negra."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("§a[MC Extremo] Bloque desbloqueado: §f" + id), true);
        return 1;
    }

    /**
     * Follows the same flow as removeItem, for the entity-type set.
     */
    private static int removeMob(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        if (!data.removeMob(id)) {
            ctx.getSource().sendFailure(Component.literal("§c[MC Extremo] Esa entidad no estaba en la lista negra."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("§a[MC Extremo] Mob desbloqueado: §f" + id), true);
        return 1;
    }

    /**
     * Builds one multi-line message with a line for each category; an empty category shows
     * "(ninguno)" instead of an empty string. Ids are joined with ", " in the iteration order of
     * the collection returned by the getter.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        StringBuilder message = new StringBuilder("§6[MC Extremo] Lista negra:\n");
        message.append("§eItems: §f").append(data.getItems().isEmpty() ? "(ninguno)" : String.join(", ", data.getItems())).append('\n');
        message.append("§eBloques: §f").append(data.getBlocks().isEmpty() ? "(ninguno)" : String.join(", ", data.getBlocks())).append('\n');
        message.append("§eMobs: §f").append(data.getMobs().isEmpty() ? "(ninguno)" : String.join(", ", data.getMobs()));
        // Passing false sends the list only to the caller and does not broadcast it to other
        // operators.
        ctx.getSource().sendSuccess(() -> Component.literal(message.toString()), false);
        return 1;
    }
}
