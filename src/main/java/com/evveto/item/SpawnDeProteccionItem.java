/*
 * Spawns a ProteccionEntity standing on the clicked block, with the user as owner, and uses up one
 * item only when the world accepts the entity.
 */
package com.evveto.item;

import com.evveto.EvveTo;
import com.evveto.entity.ProteccionEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Coloca una protección encima del bloque pulsado, con quien la usa como dueño. */
public class SpawnDeProteccionItem extends Item {

    public SpawnDeProteccionItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // On the client, or with no player to become owner, nothing is spawned.
        if (level.isClientSide() || context.getPlayer() == null) return InteractionResult.SUCCESS;
        ProteccionEntity proteccion = EvveTo.PROTECCION.get().create(level);
        BlockPos pos = context.getClickedPos().above();
        // Centred in the block above the clicked one: the +0.5 on X and Z puts it mid-block.
        proteccion.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        proteccion.setProtectionOwner(context.getPlayer());
        // The item shrinks only if the entity was actually added.
        if (level.addFreshEntity(proteccion)) context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }
}
