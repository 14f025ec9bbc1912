// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the vanilla items the mod and its jobs name, registered under minecraft: ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item PLAYER_HEAD = block("player_head", Blocks.PLAYER_HEAD);
    /**
     * These are plain items here, so using one on a block places nothing. In Minecraft, skulls,
     * grass, netherrack, cactus, TNT and lightning rods are block items that place their blocks.
     */
    public static final Item SKELETON_SKULL = item("skeleton_skull", 64);
    public static final Item GRASS_BLOCK = item("grass_block", 64);
    public static final Item NETHERRACK = item("netherrack", 64);
    public static final Item CACTUS = item("cactus", 64);
    public static final Item TNT = item("tnt", 64);
    public static final Item LIGHTNING_ROD = item("lightning_rod", 64);
    public static final Item BLAZE_POWDER = item("blaze_powder", 64);
    public static final Item CLOCK = item("clock", 64);
    public static final Item FEATHER = item("feather", 64);
    public static final Item GLASS_BOTTLE = item("glass_bottle", 64);
    public static final Item NETHER_STAR = item("nether_star", 64);
    public static final Item PAPER = item("paper", 64);
    public static final Item ROTTEN_FLESH = item("rotten_flesh", 64);
    public static final Item DIAMOND = item("diamond", 64);
    public static final Item STICK = item("stick", 64);
    public static final Item POTION = item("potion", 1);
    public static final Item WATER_BUCKET = item("water_bucket", 1);
    public static final Item IRON_SWORD = item("iron_sword", 1);
    public static final Item SHIELD = item("shield", 1);
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 6, new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", goldenApple(100, 0));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", goldenApple(400, 3));

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }

    private static Item item(String id, int stackSize) { return register(id, new Item(new Item.Properties().stacksTo(stackSize))); }

    private static Item block(String id, Block block) { return register(id, new BlockItem(block, new Item.Properties())); }

    /** Eaten in 32 ticks: regeneration II and absorption, as the real apples give. */
    private static Item goldenApple(int regenerationTicks, int absorptionAmplifier) {
        return new Item(new Item.Properties()) {
            @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
                player.startUsingItem(hand);
                return InteractionResultHolder.consume(player.getItemInHand(hand));
            }

            @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 32; }

            // Gives only regeneration and absorption, restores no hunger, and leaves the use
            // animation at NONE. In Minecraft the apples are food eaten with EAT, and the
            // enchanted apple also grants resistance and fire resistance.
            @Override public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
                entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, regenerationTicks, 1));
                entity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, absorptionAmplifier));
                if (!(entity instanceof Player p && p.getAbilities().instabuild)) stack.shrink(1);
                return stack;
            }
        };
    }
}
