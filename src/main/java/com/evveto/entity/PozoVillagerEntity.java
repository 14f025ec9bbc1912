/*
 * Defines a mob that opens the well screen when a player right-clicks it: on the server side
 * mobInteract sends an OpenPozoScreenPayload to the player who clicked. It cannot be pushed and is
 * not despawned for being far from players.
 */
package com.evveto.entity;

import com.evveto.network.OpenPozoScreenPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/** Aldeano del pozo de monedas: se queda quieto, no comercia y con clic derecho abre el pozo. */
public class PozoVillagerEntity extends Mob {

    public PozoVillagerEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new OpenPozoScreenPayload());
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so the click counts
        // as handled on both sides even though the payload is only sent from the server.
        return InteractionResult.sidedSuccess(this.level().isClientSide());
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Keeps it in the world however far away players go.
        return false;
    }
}
