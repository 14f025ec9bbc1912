/*
 * Stores one compound tag per player, keyed by the uuid as text, in a single saved record on the
 * overworld's storage. Callers read with getPlayerData, change the tag and hand it back to
 * setPlayerData, which marks the record dirty so save writes every tag under "players".
 */
package com.evveto.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Datos de venganza por jugador (uuid en texto -> su CompoundTag con las claves "revenge_*").
 */
public class DangerSavedData extends SavedData {
    private final Map<String, CompoundTag> players = new HashMap<>();

    public static DangerSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        DangerSavedData data = new DangerSavedData();
        CompoundTag all = tag.getCompound("players");
        for (String uuid : all.getAllKeys()) {
            data.players.put(uuid, all.getCompound(uuid));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag all = new CompoundTag();
        players.forEach(all::put);
        tag.put("players", all);
        return tag;
    }

    /** El tag guardado del jugador, o uno nuevo vacio (sin guardar) si no tiene ninguno. */
    public CompoundTag getPlayerData(String uuid) {
        CompoundTag tag = players.get(uuid);
        // The new tag is not put in the map, so changes to it are lost unless it is passed to
        // setPlayerData.
        return tag != null ? tag : new CompoundTag();
    }

    public void setPlayerData(String uuid, CompoundTag tag) {
        players.put(uuid, tag);
        setDirty();
    }

    public Map<String, CompoundTag> getAllData() {
        // The live map is returned; edits made through it do not call setDirty and are only
        // written once something else marks the record dirty.
        return players;
    }

    public static DangerSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(DangerSavedData::new, DangerSavedData::load, null),
            "evveto_danger"
        );
    }
}
