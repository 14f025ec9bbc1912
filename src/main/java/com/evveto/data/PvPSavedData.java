/*
 * Keeps three server-wide values, a PvP flag, an aleatory flag and a tick countdown, and saves
 * them as NBT so they survive a restart. get returns the one shared instance, and each setter
 * calls setDirty so the data storage writes the change on its next save. load and save use the
 * same three keys.
 */
package com.evveto.data;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persisted PvP toggle state. It is stored once in the overworld's data storage under
 * "evveto_pvp", so every dimension shares the same values.
 */
public class PvPSavedData extends SavedData {
    private boolean pvpActive = false;
    private boolean aleatoryActive = false;
    private int ticksUntilNextToggle = 0;

    public static PvPSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        PvPSavedData data = new PvPSavedData();
        if (tag.contains("pvpActive")) {
            data.pvpActive = tag.getBoolean("pvpActive");
        } else {
            data.pvpActive = false;
        }
        // Missing keys read as false and 0, so a tag without these entries loads as PvP off,
        // aleatory off and no countdown.
        data.aleatoryActive = tag.getBoolean("aleatoryActive");
        data.ticksUntilNextToggle = tag.getInt("ticksUntilNextToggle");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("pvpActive", pvpActive);
        tag.putBoolean("aleatoryActive", aleatoryActive);
        tag.putInt("ticksUntilNextToggle", ticksUntilNextToggle);
        return tag;
    }

    public boolean isPvPActive() {
        return pvpActive;
    }

    public void setPvPActive(boolean pvpActive) {
        this.pvpActive = pvpActive;
        setDirty();
    }

    public boolean isAleatoryActive() {
        return aleatoryActive;
    }

    public void setAleatoryActive(boolean aleatoryActive) {
        this.aleatoryActive = aleatoryActive;
        setDirty();
    }

    public int getTicksUntilNextToggle() {
        return ticksUntilNextToggle;
    }

    public void setTicksUntilNextToggle(int ticksUntilNextToggle) {
        this.ticksUntilNextToggle = ticksUntilNextToggle;
        setDirty();
    }

    /**
     * Stops at zero: once the count reaches 0, further calls change nothing and do not mark the
     * data dirty, so calling it every tick never goes negative.
     */
    public void decrementTicks() {
        if (ticksUntilNextToggle > 0) {
            ticksUntilNextToggle--;
            setDirty();
        }
    }

    /**
     * The first call creates a fresh instance through the constructor; later calls return the
     * loaded or cached one.
     */
    public static PvPSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(PvPSavedData::new, PvPSavedData::load, null),
            "evveto_pvp"
        );
    }
}
