package com.evveto.command;

import com.evveto.data.HomeVillageSavedData;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * /setspawnvillage: la posicion del ejecutor pasa a ser la aldea de inicio, adonde llevan el
 * Fruto de Hogar y la espera de login. Solo operadores.
 */
public class SetSpawnVillageCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("setspawnvillage")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    BlockPos pos = BlockPos.containing(src.getPosition());
                    HomeVillageSavedData.get(src.getLevel()).setTarget(src.getLevel().dimension(), pos);
                    src.sendSuccess(() -> Component.literal("§a[MC Extremo] Aldea de inicio establecida en "
                            + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()
                            + " (" + src.getLevel().dimension().location() + ")."), true);
                    return 1;
                }));
    }
}
