package com.evveto.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** Posiciones de cofres y puertas bloqueados (BlockPos.asLong) que el servidor envía al cliente. */
public class ChestLockClientData {

    private static Set<Long> lockedPositions = new HashSet<>();

    public static void setLockedPositions(Set<Long> positions) {
        lockedPositions = positions;
    }

    public static boolean isLocked(BlockPos pos) {
        return lockedPositions.contains(pos.asLong());
    }
}
