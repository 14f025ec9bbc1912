// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the attribute supplier of each living entity type (vanilla, and the mod's from EntityAttributeCreationEvent).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.PLAYER, Player.createAttributes().build());
        put(EntityType.VILLAGER, Villager.createAttributes().build());
        put(EntityType.WARDEN, monster(500.0, 30.0));
        put(EntityType.WITHER, monster(300.0, 2.0));
        put(EntityType.ELDER_GUARDIAN, monster(80.0, 8.0));
        put(EntityType.RAVAGER, monster(100.0, 12.0));
        put(EntityType.ZOMBIE, monster(20.0, 3.0));
        put(EntityType.CREEPER, monster(20.0, 2.0));
    }

    private static AttributeSupplier monster(double health, double attack) {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, health).add(Attributes.ATTACK_DAMAGE, attack).build();
    }

    /** Stand-in hook: EntityAttributeCreationEvent.put stores the mod's suppliers here. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        // A type with no entry falls back to plain living attributes here, where the game's lookup
        // gives no supplier.
        return s != null ? s : LivingEntity.createLivingAttributes().build();
    }
}
