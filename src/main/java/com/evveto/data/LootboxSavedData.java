/*
 * Stores a settings object per lootbox block, keyed by the packed block position, on the
 * overworld's storage: which day's keys it takes and its reward stacks. get creates a default
 * entry when none exists, and callers change the returned Config in place, then call markDirty so
 * save writes it. save lists each box with its pos, day and items, and load rebuilds them, turning
 * each stored item tag back into a stack.
 */
package com.evveto.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Configuracion de cada lootbox por posicion: el dia de las llaves que acepta y su lista de
 * recompensas.
 */
public class LootboxSavedData extends SavedData {
    public static class Config {
        /**
         * New boxes start on day 1, but a box loaded without a "day" entry gets 0, since getInt
         * falls back to 0.
         */
        public int day = 1;
        public List<ItemStack> items = new ArrayList<>();
    }

    private final Map<Long, Config> configs = new HashMap<>();

    public static LootboxSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        LootboxSavedData data = new LootboxSavedData();
        ListTag boxes = tag.getList("boxes", Tag.TAG_COMPOUND);
        for (int i = 0; i < boxes.size(); i++) {
            CompoundTag box = boxes.getCompound(i);
            Config config = new Config();
            config.day = box.getInt("day");
            ListTag items = box.getList("items", Tag.TAG_COMPOUND);
            for (int j = 0; j < items.size(); j++) {
                // parseOptional turns the empty tags written for blank slots back into empty
                // stacks, so the list keeps its length and order.
                config.items.add(ItemStack.parseOptional(registries, items.getCompound(j)));
            }
            data.configs.put(box.getLong("pos"), config);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag boxes = new ListTag();
        configs.forEach((pos, config) -> {
            CompoundTag box = new CompoundTag();
            box.putLong("pos", pos);
            box.putInt("day", config.day);
            ListTag items = new ListTag();
            // Un hueco vacio se guarda como tag vacio para conservar las posiciones.
            for (ItemStack stack : config.items) {
                items.add(stack.isEmpty() ? new CompoundTag() : stack.save(registries));
            }
            box.put("items", items);
            boxes.add(box);
        });
        tag.put("boxes", boxes);
        return tag;
    }

    /** La configuracion de esa lootbox, creada con dia 1 y sin items si no existia. */
    public Config get(BlockPos pos) {
        return configs.computeIfAbsent(pos.asLong(), p -> {
            // Only a newly created Config marks the record dirty; finding an existing one changes
            // nothing.
            setDirty();
            return new Config();
        });
    }

    public void remove(BlockPos pos) {
        if (configs.remove(pos.asLong()) != null) setDirty();
    }

    /** Para quien edita un Config directamente. */
    public void markDirty() {
        setDirty();
    }

    public static LootboxSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(LootboxSavedData::new, LootboxSavedData::load, null),
            "evveto_lootbox"
        );
    }
}
