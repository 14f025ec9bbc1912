// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a server dimension: time, entity ticking, saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    /**
     * Fixed at 0, 64, 0; the real spawn comes from the level's data and can be changed.
     */
    private final BlockPos sharedSpawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.worldSave, dimension.location() + "/", server.registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public GameRules getGameRules() { return server.getGameRules(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public BlockPos getSharedSpawnPos() { return sharedSpawn; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && isHere(p)) out.add(p);
        return out;
    }

    /** Adds a player, posting EntityJoinLevelEvent as the real addNewPlayer does. */
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public void addDuringTeleport(Entity entity) {
        addFreshEntity(entity);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        // Only drops it from the entity list and ignores reason; the real method calls
        // player.remove(reason).
        entities.remove(player);
    }

    /** Advances time and ticks every entity but the players (the server ticks those). */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (isHere(e) && !(e instanceof ServerPlayer)) e.tick();
        }
        entities.removeIf(e -> !isHere(e));
    }
}
