/*
 * Keeps chest and door locks in one saved record held on the overworld's data storage, keyed by
 * dimension id and packed block position. Two maps share that key: codes says a spot is locked and
 * with which number, and doors keeps the door block id a lock replaced. lock and
 * setOriginalDoorBlock write independently, while unlock clears both. Each change calls setDirty
 * so the game writes save's tags on its next save, and getLockedPositions reads the packed
 * positions back out of the keys.
 */
package com.evveto.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Candados de cofres y puertas. Cada candado se guarda bajo "dimension|posicion" (BlockPos.asLong)
 * con su codigo y, en las puertas, el bloque de puerta original que el candado reemplazo.
 */
public class ChestLocksSavedData extends SavedData {
    /**
     * A key being present here is what makes a spot locked; an entry in doors alone does not count
     * for isLocked.
     */
    private final Map<String, Integer> codes = new HashMap<>();
    private final Map<String, String> doors = new HashMap<>();

    public static ChestLocksSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ChestLocksSavedData data = new ChestLocksSavedData();
        CompoundTag codes = tag.getCompound("codes");
        for (String key : codes.getAllKeys()) {
            data.codes.put(key, codes.getInt(key));
        }
        CompoundTag doors = tag.getCompound("doors");
        for (String key : doors.getAllKeys()) {
            data.doors.put(key, doors.getString(key));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag codesTag = new CompoundTag();
        codes.forEach(codesTag::putInt);
        CompoundTag doorsTag = new CompoundTag();
        doors.forEach(doorsTag::putString);
        tag.put("codes", codesTag);
        tag.put("doors", doorsTag);
        return tag;
    }

    private static String key(ResourceKey<Level> dim, BlockPos pos) {
        // The bar splits the dimension id from the long made by asLong, which is how
        // getLockedPositions later cuts the position back out.
        return dim.location() + "|" + pos.asLong();
    }

    public boolean isLocked(ResourceKey<Level> dim, BlockPos pos) {
        return codes.containsKey(key(dim, pos));
    }

    public Integer getCode(ResourceKey<Level> dim, BlockPos pos) {
        return codes.get(key(dim, pos));
    }

    public void lock(ResourceKey<Level> dim, BlockPos pos, int code) {
        codes.put(key(dim, pos), code);
        setDirty();
    }

    /** Quita el candado (y el bloque de puerta original guardado). True si habia candado. */
    public boolean unlock(ResourceKey<Level> dim, BlockPos pos) {
        String key = key(dim, pos);
        // The door id is removed before the code check, so a door entry without a code is cleared
        // even when the method returns false and nothing is marked dirty.
        doors.remove(key);
        if (codes.remove(key) == null) return false;
        setDirty();
        return true;
    }

    public List<Long> getLockedPositions(ResourceKey<Level> dim) {
        String prefix = dim.location() + "|";
        List<Long> positions = new ArrayList<>();
        for (String key : codes.keySet()) {
            // Matching with the trailing bar keeps one dimension from matching another whose id
            // merely starts the same; the rest of the key is parsed back to the packed long, which
            // BlockPos.of can turn into a position.
            if (key.startsWith(prefix)) positions.add(Long.parseLong(key.substring(prefix.length())));
        }
        return positions;
    }

    public void setOriginalDoorBlock(ResourceKey<Level> dim, BlockPos pos, String blockId) {
        doors.put(key(dim, pos), blockId);
        setDirty();
    }

    public String getOriginalDoorBlock(ResourceKey<Level> dim, BlockPos pos) {
        return doors.get(key(dim, pos));
    }

    public static ChestLocksSavedData get(ServerLevel level) {
        // Always uses the overworld's storage, so one record covers every dimension whichever
        // level is passed; computeIfAbsent builds an empty one when no "evveto_chest_locks" data
        // exists yet.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(ChestLocksSavedData::new, ChestLocksSavedData::load, null),
            "evveto_chest_locks"
        );
    }
}
