// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a level's saved data, by name, over the world save.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> worldSave;
    private final String prefix;
    private final HolderLookup.Provider registries;

    /** worldSave outlives the server; prefix keeps each dimension's names apart in it. */
    public DimensionDataStorage(Map<String, CompoundTag> worldSave, String prefix, HolderLookup.Provider registries) {
        this.worldSave = worldSave;
        this.prefix = prefix;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            CompoundTag tag = worldSave.get(prefix + n);
            return tag != null ? factory.deserializer().apply(tag, registries) : factory.constructor().get();
        });
    }

    /** Like the real game, only data marked dirty is written. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            worldSave.put(prefix + name, data.save(new CompoundTag(), registries));
            data.setDirty(false);
        });
    }
}
