// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an entity type: its factory and size; the vanilla types used.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>of((t, l) -> null, MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<Warden> WARDEN = register("warden", Builder.of(Warden::new, MobCategory.MONSTER).sized(0.9F, 2.9F));
    public static final EntityType<Creeper> CREEPER = register("creeper", Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    /**
     * These four types make plain Mob objects here, not Minecraft's own classes for them.
     */
    public static final EntityType<Mob> WITHER = register("wither", Builder.of(Mob::new, MobCategory.MONSTER).sized(0.9F, 3.5F));
    public static final EntityType<Mob> ELDER_GUARDIAN = register("elder_guardian", Builder.of(Mob::new, MobCategory.MONSTER).sized(2.0F, 2.0F));
    public static final EntityType<Mob> RAVAGER = register("ravager", Builder.of(Mob::new, MobCategory.MONSTER).sized(1.95F, 2.2F));
    public static final EntityType<Mob> ZOMBIE = register("zombie", Builder.of(Mob::new, MobCategory.MONSTER).sized(0.6F, 1.95F));

    private final EntityFactory<T> factory;
    private final float width, height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), builder.build(id));
    }

    /** A new entity of this type in that level (not added to it), or null for types that cannot be made so. */
    public T create(Level level) { return factory.create(this, level); }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is dropped here; Minecraft keeps it on the type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The range is ignored here; Minecraft stores it on the type.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }

        public EntityType<T> build(String id) { return new EntityType<>(factory, width, height); }
    }
}
