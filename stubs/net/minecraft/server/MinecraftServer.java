// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the integrated server: levels, players, commands, ticking, saving.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer implements CommandSource {
    /** The world's saved data by name; hand the same map to the next server to reopen the world. */
    public final Map<String, CompoundTag> worldSave;
    /** What the console received. */
    public final List<String> log = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(Map<String, CompoundTag> worldSave) {
        this.worldSave = worldSave;
        // Always these three levels; the real server makes one per dimension the world defines.
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public GameRules getGameRules() { return gameRules; }
    public GameProfileCache getProfileCache() { return profileCache; }
    /**
     * The real server returns its loaded registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public int getProfilePermissions(GameProfile profile) {
        // Each operator gets 4 here; the real server uses the level stored with the operator
        // entry.
        return playerList.isOp(profile) ? 4 : 0;
    }

    /** The console: permission level 4, messages to standard output. */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel overworld = overworld();
        return new CommandSourceStack(this, Vec3.atCenterOf(overworld.getSharedSpawnPos()), Vec2.ZERO, overworld, 4,
                "Server", Component.literal("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Kept in log; the real server sends these to its logger.
        log.add(message.getString());
    }

    /** One tick: ServerTickEvent.Pre, levels (time, entities), players (dead ones respawn at once, the rest tick), ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        for (ServerLevel level : levels.values()) level.tick(hasTimeLeft);
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            if (player.isDeadOrDying()) {
                // The real server respawns only on the client's request; here it happens in the
                // same tick.
                playerList.respawn(player, true, Entity.RemovalReason.KILLED);
                continue;
            }
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    /** Logs every player out, then saves each level's saved data into worldSave. */
    public void stopServer() {
        playerList.removeAll();
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
    }
}
