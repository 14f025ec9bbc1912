// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a dimension with its blocks, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** Every entity added here; those removed or moved to another level are skipped and pruned on tick. */
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public abstract MinecraftServer getServer();
    public abstract GameRules getGameRules();
    public abstract List<? extends Player> players();

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    /**
     * Every position counts as loaded here, while Minecraft returns false where the chunk is not
     * loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Replaces the state (old state's onRemove first), and makes or drops the block entity. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates, client sync or onPlace call happen here.
        // Minecraft notifies neighbours for flag 1, sends the change to clients for flag 2 and
        // calls the new state's onPlace.
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        pos = pos.immutable();
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        if (state.getBlock() instanceof EntityBlock eb && !blockEntities.containsKey(pos)) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            be.setLevel(this);
            blockEntities.put(pos, be);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /**
     * Does nothing here, while Minecraft plays the sound to nearby players other than except.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** Posts EntityJoinLevelEvent; a canceled join leaves the entity out. */
    public boolean addFreshEntity(Entity entity) {
        // The same entity can be added twice here, while Minecraft's server level refuses an
        // entity whose UUID is already present.
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    protected boolean isHere(Entity e) {
        return e.level() == this && !e.isRemoved();
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && isHere(e)) return e;
        return null;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && isHere(e) && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getEntitiesOfClass(clazz, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities(null, box, clazz::isInstance)) {
            T t = clazz.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }
}
