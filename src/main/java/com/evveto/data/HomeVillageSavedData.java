/*
 * Holds at most one target place, a dimension and a block position, in a saved record on the
 * overworld's storage. setTarget replaces it and marks the record dirty. save writes "dimension"
 * and "pos" only when a target is set, and load rebuilds it only when "dimension" is present, so
 * an unset target stays null across a save and load.
 */
package com.evveto.data;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Aldea de inicio fijada con /setspawnvillage: destino del Fruto de Hogar y de la espera de login.
 */
public class HomeVillageSavedData extends SavedData {
    public record Target(ResourceKey<Level> dimension, BlockPos pos) {}

    private Target target;

    public static HomeVillageSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        HomeVillageSavedData data = new HomeVillageSavedData();
        // Without a "dimension" entry the target stays null, the same state as before any
        // setTarget.
        if (tag.contains("dimension")) {
            data.target = new Target(
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("dimension"))),
                BlockPos.of(tag.getLong("pos")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        if (target != null) {
            tag.putString("dimension", target.dimension().location().toString());
            tag.putLong("pos", target.pos().asLong());
        }
        return tag;
    }

    /** Null mientras no se haya fijado ninguna. */
    public Target getTarget() {
        return target;
    }

    public void setTarget(ResourceKey<Level> dimension, BlockPos pos) {
        this.target = new Target(dimension, pos);
        setDirty();
    }

    public static HomeVillageSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(HomeVillageSavedData::new, HomeVillageSavedData::load, null),
            "evveto_home_village"
        );
    }
}
