/*
 * Keeps login state on the overworld's storage: an on/off switch, one salted SHA-256 entry per
 * registered player, and where each player stood while waiting to log in. register stores a new
 * random salt with the hash of that salt followed by the UTF-8 password, and checkPassword splits
 * the stored entry at the colon and recomputes the same hash to compare. Pending places are
 * written by savePendingLocationIfAbsent and stay until clearPendingLocation, so repeated calls
 * keep the first one. Each change marks the record dirty so save writes it.
 */
package com.evveto.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Sistema de login: si esta activado, las cuentas registradas (solo sal y hash SHA-256 de la
 * contrasena, nunca la contrasena) y el sitio donde estaba cada jugador pendiente de login.
 */
public class LoginSavedData extends SavedData {
    /**
     * Position plus facing, in the same fields save writes under each uuid in "pending".
     */
    public record PendingLocation(ResourceKey<Level> dimension, double x, double y, double z, float yaw, float pitch) {}

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final HexFormat HEX = HexFormat.of();

    /**
     * Stays false until setEnabled is called; a missing "enabled" entry also loads as false.
     */
    private boolean enabled = false;
    /** uuid -> "sal:hash" en hexadecimal. */
    private final Map<UUID, String> accounts = new HashMap<>();
    private final Map<UUID, PendingLocation> pending = new HashMap<>();

    public static LoginSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        LoginSavedData data = new LoginSavedData();
        data.enabled = tag.getBoolean("enabled");
        CompoundTag accounts = tag.getCompound("accounts");
        for (String uuid : accounts.getAllKeys()) {
            // Keys must be valid uuid text, since UUID.fromString throws otherwise and the whole
            // load fails.
            data.accounts.put(UUID.fromString(uuid), accounts.getString(uuid));
        }
        CompoundTag pending = tag.getCompound("pending");
        for (String uuid : pending.getAllKeys()) {
            CompoundTag loc = pending.getCompound(uuid);
            data.pending.put(UUID.fromString(uuid), new PendingLocation(
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(loc.getString("dimension"))),
                loc.getDouble("x"), loc.getDouble("y"), loc.getDouble("z"),
                loc.getFloat("yaw"), loc.getFloat("pitch")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("enabled", enabled);
        CompoundTag accountsTag = new CompoundTag();
        accounts.forEach((uuid, hash) -> accountsTag.putString(uuid.toString(), hash));
        CompoundTag pendingTag = new CompoundTag();
        pending.forEach((uuid, loc) -> {
            CompoundTag locTag = new CompoundTag();
            locTag.putString("dimension", loc.dimension().location().toString());
            locTag.putDouble("x", loc.x());
            locTag.putDouble("y", loc.y());
            locTag.putDouble("z", loc.z());
            locTag.putFloat("yaw", loc.yaw());
            locTag.putFloat("pitch", loc.pitch());
            pendingTag.put(uuid.toString(), locTag);
        });
        tag.put("accounts", accountsTag);
        tag.put("pending", pendingTag);
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        setDirty();
    }

    public boolean isRegistered(UUID uuid) {
        return accounts.containsKey(uuid);
    }

    /** Guarda una sal aleatoria nueva y el hash de sal + contrasena. */
    public void register(UUID uuid, String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        // Registering again overwrites the old entry with a new salt, so the old password stops
        // matching.
        accounts.put(uuid, HEX.formatHex(salt) + ":" + HEX.formatHex(hash(salt, password)));
        setDirty();
    }

    public boolean checkPassword(UUID uuid, String password) {
        String stored = accounts.get(uuid);
        if (stored == null) return false;
        int sep = stored.indexOf(':');
        // The hex before the colon becomes the 16 salt bytes; the part after it is the stored
        // hash.
        byte[] salt = HEX.parseHex(stored.substring(0, sep));
        // MessageDigest.isEqual compares the whole arrays, so any differing byte or length gives
        // false.
        return MessageDigest.isEqual(HEX.parseHex(stored.substring(sep + 1)), hash(salt, password));
    }

    public void resetRegistration(UUID uuid) {
        // setDirty only runs when an account was actually removed.
        if (accounts.remove(uuid) != null) setDirty();
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            // The salt goes into the digest first and the password bytes second, the order both
            // register and checkPassword rely on to get the same hash.
            return digest.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** Solo guarda el primer sitio: los siguientes se ignoran hasta clearPendingLocation. */
    public void savePendingLocationIfAbsent(UUID uuid, ResourceKey<Level> dimension, double x, double y, double z, float yaw, float pitch) {
        // A later call for the same player returns here without updating, keeping the first place
        // recorded.
        if (pending.containsKey(uuid)) return;
        pending.put(uuid, new PendingLocation(dimension, x, y, z, yaw, pitch));
        setDirty();
    }

    public PendingLocation getPendingLocation(UUID uuid) {
        return pending.get(uuid);
    }

    public void clearPendingLocation(UUID uuid) {
        if (pending.remove(uuid) != null) setDirty();
    }

    public static LoginSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(LoginSavedData::new, LoginSavedData::load, null),
            "evveto_login"
        );
    }
}
