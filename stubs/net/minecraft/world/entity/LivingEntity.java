// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an entity with health, attributes, equipment, effects and items in use.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    protected boolean dead;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
        for (EquipmentSlot slot : EquipmentSlot.values()) lastEquipment.put(slot, ItemStack.EMPTY);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
        // Minecraft's setHealth only clamps and leaves the dead flag alone.
        if (this.health > 0) dead = false;
    }

    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS), getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }

    /** ARMOR attribute plus the defence of the ArmorItems worn. */
    public int getArmorValue() {
        // Minecraft floors the ARMOR attribute alone, which worn armour already raises through its
        // modifiers; here item defence is added on top.
        double armor = getAttributeValue(Attributes.ARMOR);
        for (ItemStack s : getArmorSlots()) if (s.getItem() instanceof ArmorItem a) armor += a.getDefense();
        return (int) armor;
    }

    /**
     * LivingIncomingDamageEvent (cancelable; may change the amount and add reduction modifiers),
     * armour reduction, health, LivingDamageEvent.Post, and death at zero health.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Invulnerability ticks are neither checked nor set here; Minecraft ignores hits no larger
        // than the last one while invulnerableTime is above 10, sets it to 20, and handles shields
        // and knockback.
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        if (!source.bypassesArmor()) {
            float damage = container.getNewDamage(), armor = getArmorValue();
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float points = Math.max(Math.min(armor - damage / (2.0F + toughness / 4.0F), 20.0F), armor * 0.2F);
            container.setReduction(DamageContainer.Reduction.ARMOR, damage * points / 25.0F);
        }
        setHealth(health - Math.max(0.0F, container.getNewDamage()));
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** LivingDeathEvent (cancelable); effects and the item in use end (the host keeps the player object); drops (LivingDropsEvent), experience (LivingExperienceDropEvent). */
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        activeEffects.clear();
        stopUsingItem();
        List<ItemEntity> drops = new ArrayList<>();
        dropAllDeathLoot(drops);
        // The recently-hit flag here is whether the killer is a player; Minecraft uses whether a
        // player hurt the entity recently.
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, source.getEntity() instanceof Player)).isCanceled()) {
            drops.forEach(level()::addFreshEntity);
        }
        NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, source.getEntity() instanceof Player p ? p : null, getExperienceReward()));
        // Removed at once here; Minecraft keeps a dead mob for a 20-tick death animation first.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    protected void dropAllDeathLoot(Collection<ItemEntity> drops) {}

    public int getExperienceReward() { return 0; }

    public boolean addEffect(MobEffectInstance effect) {
        // Always replaces the same effect here; Minecraft can refuse it and merges with an
        // existing instance, keeping the stronger or longer one.
        activeEffects.put(effect.getEffect().value(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect.value()) != null; }

    /** Starts using the item in that hand for its use duration (LivingEntityUseItemEvent.Start may cancel or change it). */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start event = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
        if (event.isCanceled() || event.getDuration() < 0) return;
        useItem = stack;
        useItemRemaining = event.getDuration();
        usedHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** finishUsingItem, then LivingEntityUseItemEvent.Finish; the result goes back into the hand. */
    protected void completeUsingItem() {
        ItemStack used = useItem, copy = used.copy();
        InteractionHand hand = usedHand;
        int remaining = useItemRemaining;
        stopUsingItem();
        ItemStack result = used.finishUsingItem(level(), this);
        result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, copy, remaining, result)).getResultStack();
        if (result != used) setItemInHand(hand, result);
    }

    /** Ticks effects (applyEffectTick), the item in use, and posts LivingEquipmentChangeEvent for changed equipment. */
    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (!effect.tick(this)) activeEffects.remove(effect.getEffect().value(), effect);
        }
        if (isUsingItem()) {
            // An identity check here; Minecraft keeps using while the hand holds the same item
            // type, taking the new stack.
            if (getItemInHand(usedHand) != useItem) stopUsingItem();
            else if (--useItemRemaining <= 0) completeUsingItem();
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack from = lastEquipment.get(slot), to = getItemBySlot(slot);
            if (!ItemStack.matches(from, to)) {
                lastEquipment.put(slot, to.copy());
                NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, from, to));
            }
        }
    }
}
