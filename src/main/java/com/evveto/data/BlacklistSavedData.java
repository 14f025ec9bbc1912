/*
 * Keeps three ordered lists of resource ids as plain strings, one each for items, blocks and mobs.
 * They are stored in the overworld's saved data under evveto_blacklist. The add, remove and lookup
 * methods all compare by the id's toString form, such as minecraft:stone. Only a call that changes
 * a list marks the data dirty for saving.
 */
package com.evveto.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Lista negra de items, bloques y mobs (/blacklist). Los ids se guardan como texto en el orden
 * en que se anadieron.
 */
public class BlacklistSavedData extends SavedData {
    private final List<String> items = new ArrayList<>();
    private final List<String> blocks = new ArrayList<>();
    private final List<String> mobs = new ArrayList<>();

    public static BlacklistSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        BlacklistSavedData data = new BlacklistSavedData();
        // getList returns an empty list for a missing key, so a save lacking one of the three keys
        // loads that list empty.
        read(tag.getList("items", Tag.TAG_STRING), data.items);
        read(tag.getList("blocks", Tag.TAG_STRING), data.blocks);
        read(tag.getList("mobs", Tag.TAG_STRING), data.mobs);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("items", write(items));
        tag.put("blocks", write(blocks));
        tag.put("mobs", write(mobs));
        return tag;
    }

    private static void read(ListTag list, List<String> into) {
        for (int i = 0; i < list.size(); i++) {
            into.add(list.getString(i));
        }
    }

    private static ListTag write(List<String> ids) {
        ListTag list = new ListTag();
        for (String id : ids) {
            list.add(StringTag.valueOf(id));
        }
        return list;
    }

    private boolean add(List<String> list, ResourceLocation id) {
        // A duplicate is refused: the method returns false and does not mark the data dirty.
        if (list.contains(id.toString())) return false;
        list.add(id.toString());
        setDirty();
        return true;
    }

    private boolean remove(List<String> list, ResourceLocation id) {
        // List.remove(Object) drops the first matching string; an absent id returns false and
        // leaves the data unmarked.
        if (!list.remove(id.toString())) return false;
        setDirty();
        return true;
    }

    public boolean addItem(ResourceLocation id) { return add(items, id); }
    public boolean addBlock(ResourceLocation id) { return add(blocks, id); }
    public boolean addMob(ResourceLocation id) { return add(mobs, id); }

    public boolean removeItem(ResourceLocation id) { return remove(items, id); }
    public boolean removeBlock(ResourceLocation id) { return remove(blocks, id); }
    public boolean removeMob(ResourceLocation id) { return remove(mobs, id); }

    /**
     * Lookups are linear scans over the list.
     */
    public boolean isItemBlacklisted(ResourceLocation id) { return items.contains(id.toString()); }
    public boolean isBlockBlacklisted(ResourceLocation id) { return blocks.contains(id.toString()); }
    public boolean isMobBlacklisted(ResourceLocation id) { return mobs.contains(id.toString()); }

    /**
     * These return the backing lists themselves rather than copies.
     */
    public List<String> getItems() { return items; }
    public List<String> getBlocks() { return blocks; }
    public List<String> getMobs() { return mobs; }

    /** Siempre en el almacenamiento del overworld, sea cual sea el nivel. */
    public static BlacklistSavedData get(ServerLevel level) {
        // computeIfAbsent builds an empty instance the first time and otherwise loads through
        // load, so calls from any dimension's level get the one shared copy.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(BlacklistSavedData::new, BlacklistSavedData::load, null),
            "evveto_blacklist"
        );
    }
}
