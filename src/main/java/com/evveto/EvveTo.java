package com.evveto;

import com.evveto.client.ClientSetup;
import com.evveto.command.AnnouncementCommand;
import com.evveto.command.BlacklistCommand;
import com.evveto.command.CoinsCommand;
import com.evveto.command.DangerCommand;
import com.evveto.command.LoginCommand;
import com.evveto.command.PvPCommand;
import com.evveto.command.QuestCommand;
import com.evveto.command.RecoverLoginCommand;
import com.evveto.command.RegisterCommand;
import com.evveto.command.SetLoginCommand;
import com.evveto.command.SetSpawnVillageCommand;
import com.evveto.command.SpawnBossCommand;
import com.evveto.command.TeamsCommand;
import com.evveto.data.BlacklistSavedData;
import com.evveto.data.DangerSavedData;
import com.evveto.data.HomeVillageSavedData;
import com.evveto.data.LoginSavedData;
import com.evveto.data.PvPSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.data.TeamsSavedData;
import com.evveto.entity.PozoVillagerEntity;
import com.evveto.entity.ProteccionEntity;
import com.evveto.item.SacoExtremoItem;
import com.evveto.item.SpawnDeProteccionItem;
import com.evveto.menu.LockedChestMenu;
import com.evveto.menu.LootboxMenu;
import com.evveto.menu.ProteccionMenu;
import com.evveto.menu.SacoExtremoMenu;
import com.evveto.network.ActivateProteccionPayload;
import com.evveto.network.AddProteccionMemberPayload;
import com.evveto.network.AnnouncementPayload;
import com.evveto.network.ClientPayloadHandler;
import com.evveto.network.DeleteQuestPayload;
import com.evveto.network.DepositCoinsPayload;
import com.evveto.network.ExpireQuestPayload;
import com.evveto.network.OpenChestKeypadPayload;
import com.evveto.network.OpenPozoScreenPayload;
import com.evveto.network.RemoveProteccionMemberPayload;
import com.evveto.network.RequestTeamsStatsPayload;
import com.evveto.network.ServerPayloadHandler;
import com.evveto.network.SetLootboxDayPayload;
import com.evveto.network.SetQuestDayPayload;
import com.evveto.network.StartDeathAnimationPayload;
import com.evveto.network.SubmitChestCodePayload;
import com.evveto.network.SubmitQuestPayload;
import com.evveto.network.SyncBossWaypointPayload;
import com.evveto.network.SyncBrokenHeartsPayload;
import com.evveto.network.SyncChestLockPayload;
import com.evveto.network.SyncCoinsPayload;
import com.evveto.network.SyncCombatPayload;
import com.evveto.network.SyncDangerPayload;
import com.evveto.network.SyncDeathNotificationPayload;
import com.evveto.network.SyncLivesPayload;
import com.evveto.network.SyncPlayerElimPayload;
import com.evveto.network.SyncPlayerVitalsPayload;
import com.evveto.network.SyncPvPPayload;
import com.evveto.network.SyncQuestsPayload;
import com.evveto.network.SyncRevengePayload;
import com.evveto.network.SyncTeamsPayload;
import com.evveto.network.SyncTeamsStatsPayload;
import com.evveto.network.WithdrawCoinsPayload;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@Mod("extremosinnombre")
public class EvveTo {
    public static final String MODID = "extremosinnombre";

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MODID);

    public static final Supplier<AttachmentType<Integer>> LIVES =
            ATTACHMENT_TYPES.register("lives", () -> AttachmentType.builder(() -> 5)
                    .serialize(Codec.INT)
                    .copyOnDeath()
                    .build());

    public static final Supplier<AttachmentType<Integer>> BROKEN_HEARTS =
            ATTACHMENT_TYPES.register("broken_hearts", () -> AttachmentType.builder(() -> 0)
                    .serialize(Codec.INT)
                    .copyOnDeath()
                    .build());

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, MODID);

    public static final Supplier<SoundEvent> LIFE_LOST_SOUND =
            SOUND_EVENTS.register("life_lost", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "life_lost")));

    public static final Supplier<SoundEvent> ELIMINATED_SOUND =
            SOUND_EVENTS.register("eliminated", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "eliminated")));

    public static final Supplier<SoundEvent> PVP_SOUND =
            SOUND_EVENTS.register("pvp", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "pvp")));

    public static final Supplier<SoundEvent> PVP_OFF_SOUND =
            SOUND_EVENTS.register("pvp_off", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "pvp_off")));

    public static final Supplier<SoundEvent> MONEY_SOUND =
            SOUND_EVENTS.register("money", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "money")));

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MODID);

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MODID);

    public static final Supplier<Block> LOOTBOX_BLOCK = BLOCKS.register("lootbox",
            () -> new com.evveto.block.LootboxBlock(BlockBehaviour.Properties.of()
                    .strength(3.0F)
                    .noOcclusion()));

    public static final Supplier<Block> LOCKED_DOOR_BLOCK = BLOCKS.register("locked_door",
            () -> new com.evveto.block.LockedDoorBlock(BlockBehaviour.Properties.of()
                    .strength(3.0F)
                    .noOcclusion()
                    .sound(SoundType.METAL)));

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(BuiltInRegistries.CREATIVE_MODE_TAB, MODID);

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, MODID);

    // Combates activos: por jugador, cada rival con la hora (ms) en que expira el combate.
    private static final Map<UUID, LinkedHashMap<UUID, Long>> ACTIVE_COMBATS = new HashMap<>();
    private static final long COMBAT_DURATION_MS = 180_000L;

    private static final Set<UUID> PENDING_LOGIN = new HashSet<>();

    private record LoginFreezeSpot(ServerLevel level, double x, double y, double z, float yaw, float pitch) {}

    private static final Map<UUID, LoginFreezeSpot> LOGIN_FREEZE_SPOT = new HashMap<>();

    // Cofre grande abierto con su codigo, por jugador ("dimension|pos"): solo entonces puede quitarle el candado.
    public static final Map<UUID, String> DOUBLE_CHEST_CODE_ENTERED = new HashMap<>();

    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(BuiltInRegistries.MENU, MODID);

    public static final Supplier<Item> REDEMPTION_ELIXIR = ITEMS.register("elixir_de_la_redencion",
            () -> new RedemptionElixirItem(new Item.Properties().stacksTo(1)));

    public static final Supplier<Item> MINECOIN = ITEMS.register("minecoin",
            () -> new Item(new Item.Properties()));

    public static final Supplier<EntityType<PozoVillagerEntity>> POZO_VILLAGER = ENTITY_TYPES.register("pozo_villager",
            () -> EntityType.Builder.of(PozoVillagerEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f)
                    .clientTrackingRange(10)
                    .build("pozo_villager"));

    public static final Supplier<Item> POZO_VILLAGER_SPAWN_EGG = ITEMS.register("pozo_villager_spawn_egg",
            () -> new SpawnEggItem(POZO_VILLAGER.get(), 0x5C4631, 0x1A1F2A, new Item.Properties()));

    public static final Supplier<EntityType<ProteccionEntity>> PROTECCION = ENTITY_TYPES.register("proteccion",
            () -> EntityType.Builder.of(ProteccionEntity::new, MobCategory.MISC)
                    .sized(0.95f, 0.95f)
                    .clientTrackingRange(10)
                    .build("proteccion"));

    public static final Supplier<Item> SPAWN_DE_PROTECCION = ITEMS.register("spawn_de_proteccion",
            () -> new SpawnDeProteccionItem(new Item.Properties()));

    public static final Supplier<MenuType<ProteccionMenu>> PROTECCION_MENU = MENU_TYPES.register("proteccion_menu",
            () -> IMenuTypeExtension.create(ProteccionMenu::new));

    public static final Supplier<Item> SACO_EXTREMO = ITEMS.register("saco_extremo",
            () -> new SacoExtremoItem(new Item.Properties().stacksTo(1)));

    public static final Supplier<MenuType<SacoExtremoMenu>> SACO_EXTREMO_MENU = MENU_TYPES.register("saco_extremo_menu",
            () -> IMenuTypeExtension.create(SacoExtremoMenu::new));

    public static final Supplier<MenuType<LootboxMenu>> LOOTBOX_MENU = MENU_TYPES.register("lootbox_menu",
            () -> IMenuTypeExtension.create(LootboxMenu::new));

    public static final Supplier<Item> LLAVE_DE_COFRE = ITEMS.register("llave_de_cofre",
            () -> new Item(new Item.Properties().stacksTo(1)));

    public static final Supplier<Item> FRUTO_DE_HOGAR = ITEMS.register("fruto_de_hogar",
            () -> new FrutoDeHogarItem(new Item.Properties().stacksTo(16)));

    public static final Supplier<Item> LLAVE_DE_LOOTBOX = ITEMS.register("llave_de_lootbox",
            () -> new Item(new Item.Properties().stacksTo(64)));

    public static final Supplier<Item> LOOTBOX_BLOCK_ITEM = ITEMS.register("lootbox",
            () -> new BlockItem(LOOTBOX_BLOCK.get(), new Item.Properties()));

    public static final Supplier<MenuType<LockedChestMenu>> LOCKED_CHEST_MENU = MENU_TYPES.register("locked_chest_menu",
            () -> IMenuTypeExtension.create(LockedChestMenu::new));

    public static final Supplier<CreativeModeTab> EXTREMO_TAB = CREATIVE_MODE_TABS.register("extremo_tab", () -> CreativeModeTab.builder()
            .icon(() -> new ItemStack(MINECOIN.get()))
            .title(net.minecraft.network.chat.Component.translatable("creativetab.extremo_tab"))
            .displayItems((parameters, output) -> {
                output.accept(REDEMPTION_ELIXIR.get());
                output.accept(MINECOIN.get());
                output.accept(POZO_VILLAGER_SPAWN_EGG.get());
                output.accept(SPAWN_DE_PROTECCION.get());
                output.accept(SACO_EXTREMO.get());
                output.accept(LLAVE_DE_COFRE.get());
                output.accept(FRUTO_DE_HOGAR.get());
                output.accept(LLAVE_DE_LOOTBOX.get());
                output.accept(LOOTBOX_BLOCK_ITEM.get());
            }).build());

    // Attachments
    public static final Supplier<AttachmentType<Integer>> DANGER_LEVEL =
            ATTACHMENT_TYPES.register("danger_level", () -> AttachmentType.builder(() -> 0)
                    .serialize(Codec.INT)
                    .copyOnDeath()
                    .build());

    public static final Supplier<AttachmentType<Integer>> COINS =
            ATTACHMENT_TYPES.register("coins", () -> AttachmentType.builder(() -> 0)
                    .serialize(Codec.INT)
                    .copyOnDeath()
                    .build());

    public static final Supplier<AttachmentType<Long>> DANGER_EXPIRY =
            ATTACHMENT_TYPES.register("danger_expiry", () -> AttachmentType.builder(() -> 0L)
                    .serialize(Codec.LONG)
                    .copyOnDeath()
                    .build());

    public static final Supplier<AttachmentType<String>> PENDING_COMBAT_DESERTION =
            ATTACHMENT_TYPES.register("pending_combat_desertion", () -> AttachmentType.builder(() -> "")
                    .serialize(Codec.STRING)
                    .build());

    public static final Supplier<AttachmentType<Long>> FRUTO_COOLDOWN_EXPIRY =
            ATTACHMENT_TYPES.register("fruto_cooldown_expiry", () -> AttachmentType.builder(() -> 0L)
                    .serialize(Codec.LONG)
                    .build());

    private static final long DANGER_LEVEL_DURATION_MS = 86400000;
    private static final long REVENGE_DURATION_MS = 40 * 60 * 1000;
    
    private static final ResourceLocation ARMOR_HEALTH_BONUS_ID = ResourceLocation.fromNamespaceAndPath(MODID, "armor_health_bonus");

    private static final ResourceLocation MOB_HEALTH_SCALE_ID = ResourceLocation.fromNamespaceAndPath(MODID, "mob_health_scale");

    private static final ResourceLocation MOB_ATTACK_SCALE_ID = ResourceLocation.fromNamespaceAndPath(MODID, "mob_attack_scale");

    private static final ResourceLocation BROKEN_HEART_HEALTH_PENALTY_ID = ResourceLocation.fromNamespaceAndPath(MODID, "broken_heart_health_penalty");

    public EvveTo(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCKS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        MENU_TYPES.register(modEventBus);
        com.evveto.registry.ModEffects.register(modEventBus);

        modEventBus.addListener(this::registerPayloads);
        modEventBus.addListener(EvveTo::onEntityAttributeCreation);
        
        IEventBus gameBus = NeoForge.EVENT_BUS;
        gameBus.addListener(EvveTo::onRegisterCommands);
        gameBus.addListener(EvveTo::onLivingDeath);
        gameBus.addListener(EvveTo::onLivingDrops);
        gameBus.addListener(EvveTo::onPlayerRespawn);
        gameBus.addListener(EvveTo::onPlayerLoggedIn);
        gameBus.addListener(EvveTo::onPlayerLoggedOut);
        gameBus.addListener(EvveTo::onLivingIncomingDamage);
        gameBus.addListener(EvveTo::onLivingDamagePost);
        gameBus.addListener(EvveTo::onLivingEquipmentChange);
        gameBus.addListener(EvveTo::onEntityJoinLevel);
        gameBus.addListener(EvveTo::onPlayerLevelChange);
        gameBus.addListener(EvveTo::onLevelLoad);
        gameBus.addListener(EvveTo::onServerTick);
        gameBus.addListener(EvveTo::onStartTracking);
        gameBus.addListener(EvveTo::onBlockBreak);
        gameBus.addListener(EvveTo::onBlockPlace);
        gameBus.addListener(EvveTo::onExplosionDetonate);
        gameBus.addListener(EvveTo::onSacoExtremoPickup);
        gameBus.addListener(EvveTo::onFrutoDeHogarPickup);
        gameBus.addListener(EvveTo::onPlayerTickPost);
        gameBus.addListener(EvveTo::onChestKeyInteract);
        gameBus.addListener(EvveTo::onPlayerChangedDimension);
        gameBus.addListener(EvveTo::onItemCrafted);
        gameBus.addListener(EvveTo::onBlacklistedItemPickup);
        gameBus.addListener(EvveTo::onLivingExperienceDrop);
        gameBus.addListener(EvveTo::onLivingUseItemFinish);
        gameBus.addListener(EvveTo::onEnderPearlTeleport);
        gameBus.addListener(EvveTo::onLivingUseItemStart);
        gameBus.addListener(EvveTo::onLoginGateRightClickBlock);
        gameBus.addListener(EvveTo::onLoginGateRightClickItem);
        gameBus.addListener(EvveTo::onLoginGateLeftClickBlock);

        if (FMLEnvironment.dist.isClient()) {
            ClientSetup.init(modEventBus);
        }
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(MODID);

        registrar.playToClient(
                SyncLivesPayload.TYPE,
                SyncLivesPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncLives(payload, context)
        );

        registrar.playToClient(
                SyncBrokenHeartsPayload.TYPE,
                SyncBrokenHeartsPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncBrokenHearts(payload, context)
        );

        registrar.playToClient(
                SyncPvPPayload.TYPE,
                SyncPvPPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncPvP(payload, context)
        );

        registrar.playToClient(
                StartDeathAnimationPayload.TYPE,
                StartDeathAnimationPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleStartDeathAnimation(payload, context)
        );

        registrar.playToClient(
                SyncPlayerElimPayload.TYPE,
                SyncPlayerElimPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncPlayerElim(payload, context)
        );

        registrar.playToClient(
                SyncDeathNotificationPayload.TYPE,
                SyncDeathNotificationPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncDeathNotification(payload, context)
        );

        registrar.playToClient(
                SyncRevengePayload.TYPE,
                SyncRevengePayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncRevenge(payload, context)
        );

        registrar.playToClient(
                SyncDangerPayload.TYPE,
                SyncDangerPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncDanger(payload, context)
        );

        registrar.playToClient(
                SyncCoinsPayload.TYPE,
                SyncCoinsPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncCoins(payload, context)
        );

        registrar.playToClient(
                SyncPlayerVitalsPayload.TYPE,
                SyncPlayerVitalsPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncPlayerVitals(payload, context)
        );

        registrar.playToClient(
                OpenPozoScreenPayload.TYPE,
                OpenPozoScreenPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleOpenPozoScreen(payload, context)
        );

        registrar.playToClient(
                SyncBossWaypointPayload.TYPE,
                SyncBossWaypointPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncBossWaypoint(payload, context)
        );

        registrar.playToServer(
                DepositCoinsPayload.TYPE,
                DepositCoinsPayload.STREAM_CODEC,
                ServerPayloadHandler::handleDepositCoins
        );

        registrar.playToServer(
                WithdrawCoinsPayload.TYPE,
                WithdrawCoinsPayload.STREAM_CODEC,
                ServerPayloadHandler::handleWithdrawCoins
        );

        registrar.playToServer(
                ActivateProteccionPayload.TYPE,
                ActivateProteccionPayload.STREAM_CODEC,
                ServerPayloadHandler::handleActivateProteccion
        );

        registrar.playToServer(
                AddProteccionMemberPayload.TYPE,
                AddProteccionMemberPayload.STREAM_CODEC,
                ServerPayloadHandler::handleAddProteccionMember
        );

        registrar.playToServer(
                RemoveProteccionMemberPayload.TYPE,
                RemoveProteccionMemberPayload.STREAM_CODEC,
                ServerPayloadHandler::handleRemoveProteccionMember
        );

        registrar.playToClient(
                AnnouncementPayload.TYPE,
                AnnouncementPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleAnnouncement(payload, context)
        );

        registrar.playToClient(
                SyncTeamsPayload.TYPE,
                SyncTeamsPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncTeams(payload, context)
        );

        registrar.playToClient(
                SyncTeamsStatsPayload.TYPE,
                SyncTeamsStatsPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncTeamsStats(payload, context)
        );

        registrar.playToServer(
                RequestTeamsStatsPayload.TYPE,
                RequestTeamsStatsPayload.STREAM_CODEC,
                ServerPayloadHandler::handleRequestTeamsStats
        );

        registrar.playToClient(
                OpenChestKeypadPayload.TYPE,
                OpenChestKeypadPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleOpenChestKeypad(payload, context)
        );

        registrar.playToClient(
                SyncChestLockPayload.TYPE,
                SyncChestLockPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncChestLock(payload, context)
        );

        registrar.playToClient(
                SyncQuestsPayload.TYPE,
                SyncQuestsPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncQuests(payload, context)
        );

        registrar.playToServer(
                SubmitQuestPayload.TYPE,
                SubmitQuestPayload.STREAM_CODEC,
                ServerPayloadHandler::handleSubmitQuest
        );

        registrar.playToServer(
                DeleteQuestPayload.TYPE,
                DeleteQuestPayload.STREAM_CODEC,
                ServerPayloadHandler::handleDeleteQuest
        );

        registrar.playToServer(
                SetQuestDayPayload.TYPE,
                SetQuestDayPayload.STREAM_CODEC,
                ServerPayloadHandler::handleSetQuestDay
        );

        registrar.playToServer(
                SetLootboxDayPayload.TYPE,
                SetLootboxDayPayload.STREAM_CODEC,
                ServerPayloadHandler::handleSetLootboxDay
        );

        registrar.playToServer(
                ExpireQuestPayload.TYPE,
                ExpireQuestPayload.STREAM_CODEC,
                ServerPayloadHandler::handleExpireQuest
        );

        registrar.playToClient(
                SyncCombatPayload.TYPE,
                SyncCombatPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandler.handleSyncCombat(payload, context)
        );

        registrar.playToServer(
                SubmitChestCodePayload.TYPE,
                SubmitChestCodePayload.STREAM_CODEC,
                ServerPayloadHandler::handleSubmitChestCode
        );
    }

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        PvPCommand.register(event.getDispatcher());
        AnnouncementCommand.register(event.getDispatcher());
        DangerCommand.register(event.getDispatcher());
        CoinsCommand.register(event.getDispatcher());
        SpawnBossCommand.register(event.getDispatcher());
        TeamsCommand.register(event.getDispatcher());
        SetSpawnVillageCommand.register(event.getDispatcher());
        BlacklistCommand.register(event.getDispatcher());
        QuestCommand.register(event.getDispatcher());
        SetLoginCommand.register(event.getDispatcher());
        RegisterCommand.register(event.getDispatcher());
        LoginCommand.register(event.getDispatcher());
        RecoverLoginCommand.register(event.getDispatcher());
    }

    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        event.put(POZO_VILLAGER.get(), net.minecraft.world.entity.npc.Villager.createAttributes().build());
        event.put(PROTECCION.get(), ProteccionEntity.createAttributes().build());
    }

    public static void onBlockBreak(net.neoforged.neoforge.event.level.BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        BlockPos pos = event.getPos();
        net.minecraft.world.entity.player.Player player = event.getPlayer();

        if (player instanceof ServerPlayer sp && isPendingLogin(sp.getUUID())) {
            event.setCanceled(true);
            return;
        }

        // En las puertas el candado se guarda en la mitad de abajo, asi que se comprueba esa.
        BlockPos lockCheckPos = event.getState().getBlock() instanceof net.minecraft.world.level.block.DoorBlock
                ? doorBasePos(event.getState(), pos)
                : pos;

        com.evveto.data.ChestLocksSavedData locks = com.evveto.data.ChestLocksSavedData.get(serverLevel);
        if (locks.isLocked(serverLevel.dimension(), lockCheckPos)) {
            event.setCanceled(true);
            if (player != null) {
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c[MC Extremo] Esto esta bloqueado y no se puede romper."));
            }
            return;
        }

        net.minecraft.world.phys.AABB searchArea = new net.minecraft.world.phys.AABB(pos).inflate(17);
        for (ProteccionEntity proteccion : serverLevel.getEntitiesOfClass(ProteccionEntity.class, searchArea)) {
            if (proteccion.isBreakBlocked(pos, player)) {
                event.setCanceled(true);
                if (player != null) {
                    player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c[MC Extremo] Esta zona está protegida."));
                }
                return;
            }
        }

        if (player instanceof ServerPlayer serverPlayer) {
            ResourceLocation brokenBlockId = BuiltInRegistries.BLOCK.getKey(event.getState().getBlock());
            addQuestProgress(serverPlayer, QuestSavedData.ObjectiveType.MINE, brokenBlockId);
        }
    }

    public static void onBlockPlace(net.neoforged.neoforge.event.level.BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        BlockPos pos = event.getPos();
        net.minecraft.world.entity.player.Player player = event.getEntity() instanceof net.minecraft.world.entity.player.Player
                ? (net.minecraft.world.entity.player.Player) event.getEntity() : null;
        
        if (player instanceof ServerPlayer sp && isPendingLogin(sp.getUUID())) {
            event.setCanceled(true);
            return;
        }

        // Lista negra de bloques: si el bloque colocado esta en la lista definida con
        // /blacklist, se cancela la colocacion.
        net.minecraft.resources.ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(event.getPlacedBlock().getBlock());
        if (BlacklistSavedData.get(serverLevel).isBlockBlacklisted(blockId)) {
            event.setCanceled(true);
            if (player != null) {
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c[MC Extremo] Ese bloque esta en la lista negra y no se puede colocar."));
            }
            return;
        }

        net.minecraft.world.phys.AABB searchArea = new net.minecraft.world.phys.AABB(pos).inflate(17);
        for (ProteccionEntity proteccion : serverLevel.getEntitiesOfClass(ProteccionEntity.class, searchArea)) {
            if (proteccion.isBreakBlocked(pos, player)) {
                event.setCanceled(true);
                if (player != null) {
                    player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c[MC Extremo] Esta zona está protegida."));
                }
                return;
            }
        }

        // Un cofre que se une a otro ya bloqueado formando un cofre grande recibe el mismo
        // codigo, para que el cofre grande entero quede bloqueado.
        BlockState placedState = serverLevel.getBlockState(pos);
        if (placedState.getBlock() instanceof net.minecraft.world.level.block.ChestBlock
                && placedState.hasProperty(net.minecraft.world.level.block.ChestBlock.TYPE)
                && placedState.getValue(net.minecraft.world.level.block.ChestBlock.TYPE)
                != net.minecraft.world.level.block.state.properties.ChestType.SINGLE) {
            Direction dir = net.minecraft.world.level.block.ChestBlock.getConnectedDirection(placedState);
            BlockPos neighborPos = pos.relative(dir);
            com.evveto.data.ChestLocksSavedData locks = com.evveto.data.ChestLocksSavedData.get(serverLevel);
            Integer neighborCode = locks.getCode(serverLevel.dimension(), neighborPos);
            if (neighborCode != null && !locks.isLocked(serverLevel.dimension(), pos)) {
                locks.lock(serverLevel.dimension(), pos, neighborCode.intValue());
                if (player != null) {
                    player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c[MC Extremo] Este cofre se ha unido a uno bloqueado: el cofre grande entero queda bloqueado con el mismo codigo."));
                }
                broadcastChestLocks(serverLevel.getServer(), serverLevel.dimension());
            }
        }
    }

    public static void onExplosionDetonate(net.neoforged.neoforge.event.level.ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        com.evveto.data.ChestLocksSavedData chestLocks = com.evveto.data.ChestLocksSavedData.get(serverLevel);
        event.getAffectedBlocks().removeIf(pos -> {
            // Lo bloqueado con candado no se puede destruir con explosiones (en las puertas, por su mitad de abajo).
            BlockState state = serverLevel.getBlockState(pos);
            BlockPos lockCheckPos = state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock ? doorBasePos(state, pos) : pos;
            if (chestLocks.isLocked(serverLevel.dimension(), lockCheckPos)) return true;
            
            net.minecraft.world.phys.AABB searchArea = new net.minecraft.world.phys.AABB(pos).inflate(17);
            for (ProteccionEntity proteccion : serverLevel.getEntitiesOfClass(ProteccionEntity.class, searchArea)) {
                if (proteccion.isBreakBlocked(pos, null)) {
                    return true;
                }
            }
            return false;
        });
    }

    // Lista negra: ademas de evitar recoger el objeto (onBlacklistedItemPickup), tambien se
    // evita que se fabrique. Si se craftea uno vetado, se anula el resultado y se avisa al
    // jugador.
    public static void onItemCrafted(net.neoforged.neoforge.event.entity.player.PlayerEvent.ItemCraftedEvent event) {
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        ItemStack crafted = event.getCrafting();
        BlacklistSavedData data = BlacklistSavedData.get(player.level().getServer().overworld());
        if (isBlacklistedStack(crafted, data)) {
            crafted.setCount(0);
            player.sendSystemMessage(Component.literal("§c[MC Extremo] Ese objeto esta en la lista negra y no se puede fabricar."));
        } else if (player instanceof ServerPlayer serverPlayer && !crafted.isEmpty()) {
            ResourceLocation craftedId = BuiltInRegistries.ITEM.getKey(crafted.getItem());
            // Se suma una unidad de progreso por cada objeto fabricado.
            for (int i = 0; i < crafted.getCount(); i++) {
                addQuestProgress(serverPlayer, QuestSavedData.ObjectiveType.CRAFT, craftedId);
            }
        }
    }

    // Lista negra: si el objeto en el suelo esta vetado (o su variante como bloque), se queda
    // alli (no se puede recoger) y se avisa al jugador.
    public static void onBlacklistedItemPickup(net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent.Pre event) {
        net.minecraft.world.entity.player.Player player = event.getPlayer();
        if (player.level().isClientSide()) return;
        BlacklistSavedData data = BlacklistSavedData.get(player.level().getServer().overworld());
        if (isBlacklistedStack(event.getItemEntity().getItem(), data)) {
            event.setCanPickup(net.neoforged.neoforge.common.util.TriState.FALSE);
            player.displayClientMessage(Component.literal("§c[MC Extremo] Ese objeto esta en la lista negra. No puedes recogerlo."), true);
        }
    }

    private static boolean isBlacklistedStack(ItemStack stack, BlacklistSavedData data) {
        if (stack == null || stack.isEmpty()) return false;
        net.minecraft.world.item.Item item = stack.getItem();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        if (data.isItemBlacklisted(itemId)) return true;
        // Si el objeto corresponde a un bloque vetado, tambien se considera vetado.
        if (item instanceof net.minecraft.world.item.BlockItem blockItem) {
            ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
            return data.isBlockBlacklisted(blockId);
        }
        return false;
    }

    // Lista negra: purga en el inventario (incluida la off-hand) los objetos vetados que
    // hayan entrado por cualquier otra via.
    private static void enforceBlacklist(net.minecraft.world.entity.player.Player player) {
        if (player.level().getServer() == null) return;
        BlacklistSavedData data = BlacklistSavedData.get(player.level().getServer().overworld());
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        boolean removedAny = false;
        for (int i = 0; i < inventory.items.size(); i++) {
            if (isBlacklistedStack(inventory.items.get(i), data)) {
                inventory.items.set(i, ItemStack.EMPTY);
                removedAny = true;
            }
        }
        if (isBlacklistedStack(inventory.offhand.get(0), data)) {
            inventory.offhand.set(0, ItemStack.EMPTY);
            removedAny = true;
        }
        if (removedAny) {
            player.sendSystemMessage(Component.literal("§c[MC Extremo] Se ha eliminado de tu inventario un objeto de la lista negra."));
        }
    }

    public static void onSacoExtremoPickup(net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent.Pre event) {
        if (!com.evveto.menu.SacoExtremoMenu.isSaco(event.getItemEntity().getItem())) return;
        net.minecraft.world.entity.player.Player player = event.getPlayer();
        if (!com.evveto.menu.SacoExtremoMenu.findSaco(player).isEmpty()) {
            // El jugador ya lleva un Saco: no puede recoger otro y se queda en el suelo.
            event.setCanPickup(net.neoforged.neoforge.common.util.TriState.FALSE);
            if (!player.level().isClientSide()) {
                player.displayClientMessage(Component.literal("§c[MC Extremo] Ya llevas un Saco Extremo. No puedes llevar mas de uno."), true);
            }
        }
    }

    /**
     * Devuelve un motivo legible si el jugador no puede usar el Fruto de Hogar en este momento,
     * o {@code null} si está libre. Bloquea mientras tenga una venganza activa, mientras alguien
     * lo tenga como objetivo de venganza y mientras esté en combate.
     */
    private static String blockedFrutoDeHogarReason(ServerPlayer player) {
        DangerSavedData danger = DangerSavedData.get(player.serverLevel());
        if (danger.getPlayerData(player.getUUID().toString()).contains("revenge_target")) {
            return "teniendo una venganza activa";
        }
        String uuidStr = player.getUUID().toString();
        for (ServerPlayer other : player.getServer().getPlayerList().getPlayers()) {
            if (other == player) continue;
            CompoundTag otherTag = danger.getPlayerData(other.getUUID().toString());
            if (otherTag.contains("revenge_target") && uuidStr.equals(otherTag.getString("revenge_target"))) {
                return "mientras alguien te esta cazando";
            }
        }
        // En combate (peleó recientemente y el combate no ha expirado).
        Map<UUID, Long> opponents = ACTIVE_COMBATS.get(player.getUUID());
        if (opponents != null) {
            long now = System.currentTimeMillis();
            for (Long expiry : opponents.values()) {
                if (expiry > now) {
                    return "estando en combate";
                }
            }
        }
        return null;
    }

    // Mismo tratamiento para el Fruto de Hogar que para el Saco Extremo: solo uno por persona.
    public static void onFrutoDeHogarPickup(net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent.Pre event) {
        if (!event.getItemEntity().getItem().is(FRUTO_DE_HOGAR.get())) return;
        net.minecraft.world.entity.player.Player player = event.getPlayer();
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        boolean alreadyHasOne = false;
        for (int i = 0; i < inventory.items.size(); i++) {
            if (inventory.items.get(i).is(FRUTO_DE_HOGAR.get())) { alreadyHasOne = true; break; }
        }
        if (!alreadyHasOne && inventory.offhand.get(0).is(FRUTO_DE_HOGAR.get())) {
            alreadyHasOne = true;
        }
        if (alreadyHasOne) {
            event.setCanPickup(net.neoforged.neoforge.common.util.TriState.FALSE);
            if (!player.level().isClientSide()) {
                player.displayClientMessage(Component.literal("§c[MC Extremo] Ya llevas un Fruto de Hogar. No puedes llevar mas de uno."), true);
            }
        }
    }

    // Purga cualquier Fruto de Hogar sobrante del inventario (incluida la off-hand): se queda
    // el primero y el resto cae al suelo.
    private static void enforceSingleFrutoDeHogar(net.minecraft.world.entity.player.Player player) {
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        boolean foundOne = false;
        List<Integer> extraMainIndices = null;
        for (int i = 0; i < inventory.items.size(); i++) {
            if (inventory.items.get(i).is(FRUTO_DE_HOGAR.get())) {
                if (!foundOne) {
                    foundOne = true;
                } else {
                    if (extraMainIndices == null) extraMainIndices = new ArrayList<>();
                    extraMainIndices.add(i);
                }
            }
        }
        boolean extraOffhand = false;
        if (inventory.offhand.get(0).is(FRUTO_DE_HOGAR.get())) {
            if (!foundOne) {
                foundOne = true;
            } else {
                extraOffhand = true;
            }
        }
        if ((extraMainIndices != null && !extraMainIndices.isEmpty()) || extraOffhand) {
            if (extraMainIndices != null) {
                for (int index : extraMainIndices) {
                    ItemStack extra = inventory.items.get(index);
                    inventory.items.set(index, ItemStack.EMPTY);
                    player.drop(extra, false);
                }
            }
            if (extraOffhand) {
                ItemStack extra = inventory.offhand.get(0);
                inventory.offhand.set(0, ItemStack.EMPTY);
                player.drop(extra, false);
            }
            player.sendSystemMessage(Component.literal("§c[MC Extremo] No puedes llevar mas de un Fruto de Hogar. El sobrante ha caido al suelo."));
        }
    }

    // Comprobaciones periodicas (cada segundo) sobre el inventario de jugadores conectados:
    // un solo Saco Extremo y un solo Fruto de Hogar, lista negra y misiones "Tener".
    public static void onPlayerTickPost(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        // Un jugador sin autenticar se queda congelado hasta que inicie sesion.
        if (player instanceof ServerPlayer serverPlayer && isPendingLogin(serverPlayer.getUUID())) {
            holdPendingPlayer(serverPlayer);
            return;
        }

        // Cierre diferido del menu de cofre/puerta bloqueados cuando el menu lo pide.
        if (player instanceof ServerPlayer lockedUiPlayer
                && lockedUiPlayer.containerMenu instanceof LockedChestMenu lcm
                && lcm.isPendingClose()) {
            lockedUiPlayer.closeContainer();
        }

        if (player.tickCount % 20 != 0) return;
        enforceSingleSacoExtremo(player);
        enforceSingleFrutoDeHogar(player);
        // Lista negra: purga objetos vetados que hubieran podido colarse en el inventario.
        enforceBlacklist(player);
        if (player instanceof ServerPlayer serverPlayer) {
            checkHaveQuests(serverPlayer);
        }
    }

    // Mantiene al jugador pendiente de login en su punto de congelacion (sin permitir que se
    // mueva) y cada 5s le recuerda que debe iniciar sesion o registrarse.
    private static void holdPendingPlayer(ServerPlayer player) {
        LoginFreezeSpot spot = LOGIN_FREEZE_SPOT.get(player.getUUID());
        if (spot != null) {
            boolean wrongLevel = player.serverLevel() != spot.level();
            double dx = player.getX() - spot.x();
            double dy = player.getY() - spot.y();
            double dz = player.getZ() - spot.z();
            // Si se ha movido o cambiado de dimension, se le devuelve al punto de congelacion.
            if (wrongLevel || dx * dx + dy * dy + dz * dz > 0.01) {
                player.teleportTo(spot.level(), spot.x(), spot.y(), spot.z(), spot.yaw(), spot.pitch());
            }
        }
        player.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);

        if (player.tickCount % 100 != 0) return; // cada 5s

        LoginSavedData loginData = LoginSavedData.get(player.serverLevel());
        if (loginData.isRegistered(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§e[MC Extremo] Debes iniciar sesión para poder jugar. Usa /login <contraseña>."));
        } else {
            player.sendSystemMessage(Component.literal("§e[MC Extremo] Debes registrarte para poder jugar. Usa /register <contraseña>."));
        }
    }

    // Sin iniciar sesion no se pueden usar objetos.
    public static void onLivingUseItemStart(net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Start event) {
        if (event.getEntity() instanceof ServerPlayer player && isPendingLogin(player.getUUID())) {
            event.setCanceled(true);
        }
    }

    // Sin iniciar sesion no se puede hacer click derecho sobre bloques.
    public static void onLoginGateRightClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && isPendingLogin(player.getUUID())) {
            event.setCanceled(true);
        }
    }

    // Sin iniciar sesion no se puede usar el objeto de la mano con click derecho.
    public static void onLoginGateRightClickItem(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player && isPendingLogin(player.getUUID())) {
            event.setCanceled(true);
        }
    }

    // Sin iniciar sesion no se puede hacer click izquierdo sobre bloques.
    public static void onLoginGateLeftClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && isPendingLogin(player.getUUID())) {
            event.setCanceled(true);
        }
    }

    private static void checkHaveQuests(ServerPlayer player) {
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        boolean changed = false;
        for (QuestSavedData.Quest quest : data.getVisibleQuestsOrdered()) {
            if (quest.objectiveType != QuestSavedData.ObjectiveType.HAVE) continue;
            if (data.isCompleted(player.getUUID(), quest.id)) continue;
            Item targetItem;
            try {
                targetItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(quest.objectiveTarget));
            } catch (Exception e) {
                continue;
            }
            int remaining = quest.objectiveCount;
            for (ItemStack stack : player.getInventory().items) {
                if (remaining <= 0) break;
                if (stack.is(targetItem)) {
                    remaining -= stack.getCount();
                }
            }
            if (remaining <= 0) {
                data.markCompleted(player.getUUID(), quest.id);
                grantQuestReward(player, quest);
                changed = true;
            }
        }
        if (changed) {
            syncQuestsToPlayer(player);
        }
    }

    private static void enforceSingleSacoExtremo(net.minecraft.world.entity.player.Player player) {
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        boolean foundOne = false;
        List<Integer> extraMainIndices = null;
        for (int i = 0; i < inventory.items.size(); i++) {
            if (com.evveto.menu.SacoExtremoMenu.isSaco(inventory.items.get(i))) {
                if (!foundOne) {
                    foundOne = true;
                } else {
                    if (extraMainIndices == null) extraMainIndices = new java.util.ArrayList<>();
                    extraMainIndices.add(i);
                }
            }
        }
        boolean extraOffhand = false;
        if (com.evveto.menu.SacoExtremoMenu.isSaco(inventory.offhand.get(0))) {
            if (!foundOne) {
                foundOne = true;
            } else {
                extraOffhand = true;
            }
        }
        if ((extraMainIndices != null && !extraMainIndices.isEmpty()) || extraOffhand) {
            if (extraMainIndices != null) {
                for (int index : extraMainIndices) {
                    ItemStack extra = inventory.items.get(index);
                    inventory.items.set(index, ItemStack.EMPTY);
                    player.drop(extra, false);
                }
            }
            if (extraOffhand) {
                ItemStack extra = inventory.offhand.get(0);
                inventory.offhand.set(0, ItemStack.EMPTY);
                player.drop(extra, false);
            }
            player.sendSystemMessage(Component.literal("§c[MC Extremo] No puedes llevar mas de un Saco Extremo. El sobrante ha caido al suelo."));
        }
    }

    // Candados de cofres y puertas con la Llave de Cofre.
    public static void onChestKeyInteract(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != net.minecraft.world.InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.serverLevel();
        BlockPos clickedPos = event.getPos();
        BlockState clickedState = level.getBlockState(clickedPos);

        boolean isChest = level.getBlockEntity(clickedPos) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity
                && clickedState.getBlock() instanceof net.minecraft.world.level.block.ChestBlock;
        boolean isDoor = clickedState.getBlock() instanceof net.minecraft.world.level.block.DoorBlock;
        if (!isChest && !isDoor) return;

        // El candado de una puerta se comprueba y se guarda siempre en la mitad de abajo.
        BlockPos pos = isDoor ? doorBasePos(clickedState, clickedPos) : clickedPos;

        com.evveto.data.ChestLocksSavedData locks = com.evveto.data.ChestLocksSavedData.get(level);
        boolean locked = locks.isLocked(level.dimension(), pos);
        boolean holdingKey = player.getItemInHand(event.getHand()).is(LLAVE_DE_COFRE.get());
        boolean isDoubleChest = isChest && clickedState.hasProperty(net.minecraft.world.level.block.ChestBlock.TYPE)
                && clickedState.getValue(net.minecraft.world.level.block.ChestBlock.TYPE)
                != net.minecraft.world.level.block.state.properties.ChestType.SINGLE;

        // Cofre grande bloqueado + agachado sin llave, tras abrirlo con el codigo: se quita el
        // candado de las dos mitades y se devuelve la llave.
        if (isDoubleChest && locked && !holdingKey && player.isShiftKeyDown()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            Direction dir = net.minecraft.world.level.block.ChestBlock.getConnectedDirection(clickedState);
            BlockPos otherHalf = pos.relative(dir);
            String here = level.dimension().location() + "|" + pos.asLong(), there = level.dimension().location() + "|" + otherHalf.asLong();
            String entered = DOUBLE_CHEST_CODE_ENTERED.get(player.getUUID());
            if (!here.equals(entered) && !there.equals(entered)) {
                player.sendSystemMessage(Component.literal("§c[MC Extremo] Abre el cofre primero (con el codigo) para poder quitarle el candado."));
                return;
            }
            DOUBLE_CHEST_CODE_ENTERED.values().removeIf(p -> p.equals(here) || p.equals(there));
            locks.unlock(level.dimension(), pos);
            locks.unlock(level.dimension(), otherHalf);
            player.getInventory().placeItemBackInInventory(new ItemStack(LLAVE_DE_COFRE.get(), 1));
            player.sendSystemMessage(Component.literal("§a[MC Extremo] Candado quitado del cofre grande. Llave recuperada."));
            broadcastChestLocks(level.getServer(), level.dimension());
            return;
        }

        if (isDoor && locked && !holdingKey && player.isShiftKeyDown()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // El candado de una puerta solo se puede quitar con la puerta abierta (con el codigo).
            if (!((net.minecraft.world.level.block.DoorBlock) clickedState.getBlock()).isOpen(clickedState)) {
                player.sendSystemMessage(Component.literal("§c[MC Extremo] Abre la puerta primero (con el codigo) para poder quitarle el candado."));
                return;
            }
            // Se vuelve a poner la puerta original (roble si no se conoce), conservando su
            // estado, y se devuelve la llave.
            String originalId = locks.getOriginalDoorBlock(level.dimension(), pos);
            locks.unlock(level.dimension(), pos);
            net.minecraft.world.level.block.Block originalBlock = originalId != null
                    ? BuiltInRegistries.BLOCK.get(ResourceLocation.parse(originalId))
                    : net.minecraft.world.level.block.Blocks.OAK_DOOR;
            swapDoorBlock(level, pos, originalBlock);
            player.getInventory().placeItemBackInInventory(new ItemStack(LLAVE_DE_COFRE.get(), 1));
            player.sendSystemMessage(Component.literal("§a[MC Extremo] Candado quitado. Llave recuperada."));
            broadcastChestLocks(level.getServer(), level.dimension());
            return;
        }

        if (holdingKey) {
            // Con la llave en la mano no se abre el cofre/puerta: se abre el teclado para
            // poner un codigo, o se avisa si ya esta bloqueado.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (locked) {
                player.sendSystemMessage(Component.literal(isDoor
                        ? "§c[MC Extremo] Esta puerta ya esta bloqueada. Introduce el codigo, abrela y agachate + clic derecho para quitar el candado."
                        : isDoubleChest
                        ? "§c[MC Extremo] Este cofre grande ya esta bloqueado. Introduce el codigo, abrelo y agachate + clic derecho (sin llave) para quitar el candado."
                        : "§c[MC Extremo] Este cofre ya esta bloqueado. Introduce el codigo y saca la llave del hueco especial para desbloquearlo."));
                return;
            }
            PacketDistributor.sendToPlayer(player, new OpenChestKeypadPayload(pos.asLong(), 0));
            return;
        }

        if (locked) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            PacketDistributor.sendToPlayer(player, new OpenChestKeypadPayload(pos.asLong(), 2));
        }
        // Sin llave en mano y sin candado: se deja pasar el evento hacia la apertura normal.
    }

    // Devuelve la posicion de la mitad de abajo de una puerta (o la misma posicion si no lo es).
    private static BlockPos doorBasePos(BlockState state, BlockPos pos) {
        if (state.hasProperty(net.minecraft.world.level.block.DoorBlock.HALF)
                && state.getValue(net.minecraft.world.level.block.DoorBlock.HALF)
                == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER) {
            return pos.below();
        }
        return pos;
    }

    // Reemplaza el bloque de una puerta (en sus dos mitades) por otro bloque de puerta,
    // copiando el estado actual de cada mitad: direccion, mitad, bisagra, abierta y activada.
    public static void swapDoorBlock(ServerLevel level, BlockPos basePos, net.minecraft.world.level.block.Block newBlock) {
        BlockPos upperPos = basePos.above();
        BlockState oldBase = level.getBlockState(basePos);
        BlockState newBase = copyDoorProps(newBlock.defaultBlockState(), oldBase);
        level.setBlock(basePos, newBase, 3);
        BlockState oldUpper = level.getBlockState(upperPos);
        BlockState newUpper = copyDoorProps(newBlock.defaultBlockState(), oldUpper);
        level.setBlock(upperPos, newUpper, 3);
    }

    private static BlockState copyDoorProps(BlockState target, BlockState source) {
        net.minecraft.world.level.block.state.properties.Property<?>[] props = {
                net.minecraft.world.level.block.DoorBlock.FACING,
                net.minecraft.world.level.block.DoorBlock.HALF,
                net.minecraft.world.level.block.DoorBlock.HINGE,
                net.minecraft.world.level.block.DoorBlock.OPEN,
                net.minecraft.world.level.block.DoorBlock.POWERED
        };
        for (net.minecraft.world.level.block.state.properties.Property<?> prop : props) {
            if (source.hasProperty(prop) && target.hasProperty(prop)) {
                target = copyProp(target, source, prop);
            }
        }
        return target;
    }

    private static <T extends Comparable<T>> BlockState copyProp(BlockState target, BlockState source,
            net.minecraft.world.level.block.state.properties.Property<T> prop) {
        return target.setValue(prop, source.getValue(prop));
    }

    private static void registerCombat(UUID playerA, UUID playerB) {
        long expiry = System.currentTimeMillis() + COMBAT_DURATION_MS;
        ACTIVE_COMBATS.computeIfAbsent(playerA, k -> new LinkedHashMap<>()).put(playerB, expiry);
        ACTIVE_COMBATS.computeIfAbsent(playerB, k -> new LinkedHashMap<>()).put(playerA, expiry);
    }

    private static void sendCombatState(MinecraftServer server, UUID playerUuid, Map<UUID, Long> opponents) {
        ServerPlayer sp = server.getPlayerList().getPlayer(playerUuid);
        if (sp == null) return;
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<UUID, Long> e : opponents.entrySet()) {
            ServerPlayer opp = server.getPlayerList().getPlayer(e.getKey());
            if (opp == null) continue;
            if (!first) sb.append(';');
            first = false;
            sb.append(e.getKey()).append('|')
              .append(opp.getScoreboardName()).append('|')
              .append(opp.getHealth()).append('|')
              .append(opp.getMaxHealth()).append('|')
              .append(e.getValue() - now);
        }
        PacketDistributor.sendToPlayer(sp, new SyncCombatPayload(sb.toString()));
    }

    private static void tickCombatState(MinecraftServer server) {
        long now = System.currentTimeMillis();
        var it = ACTIVE_COMBATS.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Map<UUID, Long> opponents = entry.getValue();
            opponents.entrySet().removeIf(e -> e.getValue() <= now);
            if (opponents.isEmpty()) {
                it.remove();
                sendCombatState(server, entry.getKey(), opponents);
                continue;
            }
            sendCombatState(server, entry.getKey(), opponents);
        }
    }

    public static void teleportToHomeVillage(ServerPlayer player) {
        HomeVillageSavedData targetData = HomeVillageSavedData.get(player.serverLevel());
        HomeVillageSavedData.Target target = targetData.getTarget();
        ServerLevel targetLevel;
        BlockPos targetPos;
        if (target != null && player.getServer().getLevel(target.dimension()) != null) {
            targetLevel = player.getServer().getLevel(target.dimension());
            targetPos = target.pos();
        } else {
            targetLevel = player.getServer().overworld();
            targetPos = targetLevel.getSharedSpawnPos();
        }
        player.teleportTo(targetLevel, targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        player.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0F, 1.0F);
        player.sendSystemMessage(Component.literal("§a[MC Extremo] Has vuelto a casa."));
    }

    public static boolean isPendingLogin(UUID uuid) {
        return PENDING_LOGIN.contains(uuid);
    }

    public static void beginLoginFlow(ServerPlayer player, LoginSavedData loginData) {
        UUID uuid = player.getUUID();
        PENDING_LOGIN.add(uuid);
        loginData.savePendingLocationIfAbsent(uuid, player.level().dimension(),
                player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());

        // Mientras no inicie sesion se le congela en la aldea de inicio (o en el spawn del
        // mundo si no hay); su posicion real queda guardada arriba y se recupera en
        // completeLogin.
        HomeVillageSavedData.Target target = HomeVillageSavedData.get(player.serverLevel()).getTarget();
        ServerLevel destLevel;
        BlockPos destPos;
        if (target != null && player.getServer().getLevel(target.dimension()) != null) {
            destLevel = player.getServer().getLevel(target.dimension());
            destPos = target.pos();
        } else {
            destLevel = player.getServer().overworld();
            destPos = destLevel.getSharedSpawnPos();
        }
        player.teleportTo(destLevel, destPos.getX() + 0.5, destPos.getY(), destPos.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        LOGIN_FREEZE_SPOT.put(uuid, new LoginFreezeSpot(destLevel, destPos.getX() + 0.5, destPos.getY(), destPos.getZ() + 0.5, player.getYRot(), player.getXRot()));

        if (loginData.isRegistered(uuid)) {
            player.sendSystemMessage(Component.literal("§e[MC Extremo] Debes iniciar sesión. Usa /login <contraseña>."));
        } else {
            player.sendSystemMessage(Component.literal("§e[MC Extremo] Debes registrarte. Usa /register <contraseña>."));
        }
    }

    public static void completeLogin(ServerPlayer player, LoginSavedData loginData) {
        UUID uuid = player.getUUID();
        PENDING_LOGIN.remove(uuid);
        LOGIN_FREEZE_SPOT.remove(uuid);
        LoginSavedData.PendingLocation loc = loginData.getPendingLocation(uuid);
        if (loc != null) {
            ServerLevel level = player.getServer().getLevel(loc.dimension());
            if (level == null) level = player.serverLevel();
            player.teleportTo(level, loc.x(), loc.y(), loc.z(), loc.yaw(), loc.pitch());
            loginData.clearPendingLocation(uuid);
        }
    }

    public static void broadcastChestLocks(MinecraftServer server, net.minecraft.resources.ResourceKey<Level> dimension) {
        ServerLevel level = server.getLevel(dimension);
        if (level == null) return;
        String blob = joinLongs(com.evveto.data.ChestLocksSavedData.get(level).getLockedPositions(dimension));
        SyncChestLockPayload payload = new SyncChestLockPayload(blob);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level().dimension().equals(dimension)) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }

    public static void sendChestLocksTo(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        String blob = joinLongs(com.evveto.data.ChestLocksSavedData.get(level).getLockedPositions(level.dimension()));
        PacketDistributor.sendToPlayer(player, new SyncChestLockPayload(blob));
    }

    private static String joinLongs(List<Long> values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(values.get(i));
        }
        return sb.toString();
    }

    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendChestLocksTo(player);
        }
    }

    public static void onLivingDrops(LivingDropsEvent event) {
        // Los jefes invocados (marcados con evveto_spawn_boss) no sueltan nada.
        if (event.getEntity().getPersistentData().getBoolean("evveto_spawn_boss")) {
            event.getDrops().clear();
            event.setCanceled(true);
            return;
        }

        // El Warden solo suelta una manzana dorada.
        if (event.getEntity() instanceof net.minecraft.world.entity.monster.warden.Warden warden) {
            event.getDrops().clear();
            event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(
                    warden.level(), warden.getX(), warden.getY(), warden.getZ(),
                    new ItemStack(Items.GOLDEN_APPLE, 1)));
        }
    }

    // El Warden no suelta experiencia.
    public static void onLivingExperienceDrop(net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent event) {
        if (event.getEntity() instanceof net.minecraft.world.entity.monster.warden.Warden) {
            event.setCanceled(true);
        }
    }

    // Las manzanas doradas (normales y encantadas) no dan absorción.
    public static void onLivingUseItemFinish(net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Finish event) {
        ItemStack item = event.getItem();
        if (item.is(Items.GOLDEN_APPLE) || item.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            event.getEntity().removeEffect(MobEffects.ABSORPTION);
        }
    }

    // Perlas de ender: 14 de daño al teletransportarse.
    public static void onEnderPearlTeleport(net.neoforged.neoforge.event.entity.EntityTeleportEvent.EnderPearl event) {
        event.setAttackDamage(14.0F);
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity livingEntity = event.getEntity();
        if (livingEntity instanceof ServerPlayer player) {
            ServerPlayer killer = null;
            if (event.getSource().getEntity() instanceof ServerPlayer killerPlayer) {
                killer = killerPlayer;
            }

            int currentLives = player.getData(LIVES);
            int newLives = Math.max(0, currentLives - 1);
            player.setData(LIVES, newLives);

            int dangerLevel = player.getData(DANGER_LEVEL);
            if (dangerLevel >= 3) {
                setBrokenHearts(player, getBrokenHearts(player) + 1);
                player.setData(LIVES, newLives);
            }

            if (killer != null) {
                DangerSavedData data = DangerSavedData.get(player.serverLevel());
                String victimUuid = player.getUUID().toString();
                String killerUuid = killer.getUUID().toString();

                CompoundTag killerTag = data.getPlayerData(killerUuid);
                boolean killerHadRevengeOnVictim = killerTag != null && killerTag.contains("revenge_target")
                        && killerTag.getString("revenge_target").equals(victimUuid);

                if (killer != player && killerHadRevengeOnVictim) {
                    // Venganza cumplida: el asesino recupera una vida y se limpia su venganza.
                    int recoveredLives = 0;
                    if (killer.getData(LIVES) < getMaxLives(killer)) {
                        recoveredLives = 1;
                    }
                    
                    if (recoveredLives > 0) {
                        int killerLives = killer.getData(LIVES);
                        int restoredLives = Math.min(getMaxLives(killer), killerLives + recoveredLives);
                        killer.setData(LIVES, restoredLives);
                        PacketDistributor.sendToPlayer(killer, new SyncLivesPayload(restoredLives));
                        killer.sendSystemMessage(Component.literal("[MC Extremo] Has vengado tu muerte y has recuperado una vida. Vidas: " + restoredLives));
                        killer.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                                Component.literal("[MC Extremo] ¡" + killer.getScoreboardName() + " se ha vengado de " + player.getScoreboardName() + " y ha recuperado la vida!")
                                        .withStyle(ChatFormatting.RED), false);
                    }
                    
                    killerTag.remove("revenge_target");
                    killerTag.remove("revenge_target_name");
                    killerTag.remove("revenge_owner_name");
                    killerTag.remove("revenge_damage");
                    killerTag.remove("revenge_defense");
                    killerTag.remove("revenge_expiry");
                    data.setPlayerData(killerUuid, killerTag);
                }

                // Si no eres tú mismo:
                if (killer != player) {
                    if (killerHadRevengeOnVictim) {
                        // La venganza se resolvio con esta muerte: solo se avisa a ambos clientes
                        // de que ya no existe.
                        sendRevengeState(player);
                        sendRevengeState(killer);
                    } else {
                        // La victima obtiene una venganza contra su asesino.
                        CompoundTag tag = data.getPlayerData(victimUuid);
                        tag.putString("revenge_target", killerUuid);
                        tag.putString("revenge_target_name", killer.getScoreboardName());
                        tag.putString("revenge_owner_name", player.getScoreboardName());
                        
                        // Bonus de daño y defensa segun el nivel de peligro de la victima.
                        int dmg = 60;
                        int def = 60;
                        if (dangerLevel == 1) { dmg = 40; def = 40; }
                        else if (dangerLevel == 2) { dmg = 20; def = 20; }
                        else if (dangerLevel == 3) { dmg = 0; def = 0; }
                        
                        tag.putInt("revenge_damage", dmg);
                        tag.putInt("revenge_defense", def);
                        
                        // 40 mins revancha
                        tag.putLong("revenge_expiry", System.currentTimeMillis() + REVENGE_DURATION_MS);
                        data.setPlayerData(victimUuid, tag);

                        // Se avisa a ambos y sube el nivel de peligro del asesino (en el nivel
                        // maximo solo se alarga su duracion).
                        sendRevengeState(player);
                        sendRevengeState(killer);
                        int kLevel = killer.getData(DANGER_LEVEL);
                        long kExpiry = killer.getData(DANGER_EXPIRY);
                        if (kLevel == 0) {
                            kLevel = 1;
                            kExpiry = System.currentTimeMillis() + DANGER_LEVEL_DURATION_MS;
                        } else if (kLevel == 1) {
                            kLevel = 2;
                            kExpiry = System.currentTimeMillis() + DANGER_LEVEL_DURATION_MS;
                        } else if (kLevel == 2) {
                            kLevel = 3;
                            kExpiry = System.currentTimeMillis() + DANGER_LEVEL_DURATION_MS;
                        } else if (kLevel == 3) {
                            kExpiry = Math.max(kExpiry, System.currentTimeMillis()) + DANGER_LEVEL_DURATION_MS;
                        }
                        killer.setData(DANGER_LEVEL, kLevel);
                        killer.setData(DANGER_EXPIRY, kExpiry);
                        int kSeconds = kExpiry > System.currentTimeMillis() ? (int) ((kExpiry - System.currentTimeMillis()) / 1000) : 0;
                        PacketDistributor.sendToPlayer(killer, new SyncDangerPayload(kLevel, kSeconds));
                        syncVitalsToTracking(killer);
                    }
                }
            }

            createDeathMemorial(player);

            syncVitalState(player);
            PacketDistributor.sendToPlayer(player, new StartDeathAnimationPayload(newLives <= 0));
            PacketDistributor.sendToAllPlayers(new SyncPlayerElimPayload(player.getScoreboardName(), newLives <= 0));
            PacketDistributor.sendToAllPlayers(new SyncDeathNotificationPayload(buildDeathNotificationBlob(player, event.getSource())));

            SoundEvent soundEvent = newLives <= 0 ? ELIMINATED_SOUND.get() : LIFE_LOST_SOUND.get();
            player.connection.send(new ClientboundSoundPacket(
                    net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.wrapAsHolder(soundEvent),
                    SoundSource.MASTER,
                    player.getX(), player.getY(), player.getZ(),
                    1.0F, 1.0F, player.getRandom().nextLong()));
            if (newLives > 0) {
                player.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                        Component.literal("[MC Extremo] " + player.getScoreboardName() + " ha perdido una vida. Le quedan " + newLives + " vidas.")
                                .withStyle(ChatFormatting.RED), false);
            } else {
                player.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                        Component.literal("[MC Extremo] " + player.getScoreboardName() + " se ha quedado sin vidas y ha sido eliminado.")
                                .withStyle(ChatFormatting.RED), false);
            }
        } else if (!livingEntity.level().isClientSide()) {
            // Al morir un jefe invocado se completan las misiones FINAL de todos los jugadores
            // que le hayan hecho daño.
            if (livingEntity.getPersistentData().getBoolean("evveto_spawn_boss")) {
                completeFinalQuestsFor(livingEntity);
            } else {
                // Cualquier otra muerte cuenta para las misiones KILL del jugador que la causo.
                net.minecraft.world.entity.Entity source = event.getSource().getEntity();
                if (source instanceof ServerPlayer killer) {
                    ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(livingEntity.getType());
                    addQuestProgress(killer, QuestSavedData.ObjectiveType.KILL, entityId);
                }
            }
        }
    }

    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        if (player instanceof ServerPlayer serverPlayer) {
            syncVitalState(serverPlayer);

            PvPSavedData pvpData = PvPSavedData.get(serverPlayer.serverLevel());
            PacketDistributor.sendToPlayer(serverPlayer, new SyncPvPPayload(pvpData.isPvPActive(), pvpData.isAleatoryActive()));
            
            // Re-aplicar el bonus de vida maxima por armadura al renacer
            applyArmorHealthBonus(serverPlayer);

            // Reenviar el estado de venganza
            sendRevengeState(serverPlayer);

            if (serverPlayer.getData(LIVES) <= 0) {
                serverPlayer.setGameMode(net.minecraft.world.level.GameType.SPECTATOR);
                serverPlayer.sendSystemMessage(Component.literal("§4§l[MC Extremo] ¡Te has quedado sin vidas! Estás eliminado."));
            }
        }
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (player instanceof ServerPlayer serverPlayer) {
            applyPendingCombatDesertionKill(serverPlayer);
            reapplyFrutoDeHogarCooldown(serverPlayer);

            LoginSavedData loginData = LoginSavedData.get(serverPlayer.serverLevel());
            if (loginData.isEnabled()) {
                beginLoginFlow(serverPlayer, loginData);
            }
            syncVitalState(serverPlayer);
            PvPSavedData pvpData = PvPSavedData.get(serverPlayer.serverLevel());
            PacketDistributor.sendToPlayer(serverPlayer, new SyncPvPPayload(pvpData.isPvPActive(), pvpData.isAleatoryActive()));
            
            applyArmorHealthBonus(serverPlayer);

            sendRevengeState(serverPlayer);
            sendCombatState(serverPlayer.getServer(), serverPlayer.getUUID(), ACTIVE_COMBATS.getOrDefault(serverPlayer.getUUID(), new LinkedHashMap<>()));

            PacketDistributor.sendToPlayer(serverPlayer, new SyncTeamsPayload(TeamsSavedData.get(serverPlayer.serverLevel()).encodeBlob()));
            sendChestLocksTo(serverPlayer);

            long expiry = serverPlayer.getData(DANGER_EXPIRY);
            int dangerLevel = serverPlayer.getData(DANGER_LEVEL);
            int seconds = expiry > System.currentTimeMillis() ? (int) ((expiry - System.currentTimeMillis()) / 1000) : 0;
            PacketDistributor.sendToPlayer(serverPlayer, new SyncDangerPayload(dangerLevel, seconds));

            // Penalización por misiones caducadas sin completar
            QuestSavedData questData = QuestSavedData.get(serverPlayer.serverLevel());
            List<QuestSavedData.Quest> penalties = questData.collectUnpenalizedExpiredQuests(serverPlayer.getUUID());
            if (!penalties.isEmpty()) {
                int currentLives = serverPlayer.getData(LIVES);
                int newLives = Math.max(0, currentLives - penalties.size());
                serverPlayer.setData(LIVES, newLives);
                syncVitalState(serverPlayer);
                
                StringBuilder names = new StringBuilder();
                for (QuestSavedData.Quest quest : penalties) {
                    if (names.length() > 0) names.append(", ");
                    names.append(quest.title);
                }
                serverPlayer.sendSystemMessage(Component.literal("§c[MC Extremo] No completaste a tiempo: " + names + ". Has perdido " + penalties.size() + " vida(s)."));
            }

            syncQuestsToPlayer(serverPlayer);
        }
    }

    // Al reconectar se vuelve a poner el cooldown del Fruto de Hogar guardado, solo si sigue
    // vigente.
    private static void reapplyFrutoDeHogarCooldown(ServerPlayer player) {
        long expiry = player.getData(FRUTO_COOLDOWN_EXPIRY);
        long remainingMs = expiry - System.currentTimeMillis();
        if (remainingMs > 0) {
            int remainingTicks = (int) Math.min(Integer.MAX_VALUE, (remainingMs / 50) + 1);
            player.getCooldowns().addCooldown(FRUTO_DE_HOGAR.get(), remainingTicks);
        }
    }

    // Formato del blob separado por \u0001: nombre víctima, uuid víctima, razón de la muerte
    // (ya localizada), tipo de icono, nombre y uuid del jugador asesino (vacíos si no lo hubo),
    // y entity_id del mob si el atacante fue un mob.
    private static String buildDeathNotificationBlob(ServerPlayer victim, DamageSource source) {
        String reasonText = source.getLocalizedDeathMessage(victim).getString();

        net.minecraft.world.entity.Entity attacker = source.getEntity();
        String iconCategory;
        String killerName = "";
        String killerUuid = "";
        String mobEntityId = "";

        if (attacker instanceof ServerPlayer killer) {
            iconCategory = "player";
            killerName = killer.getScoreboardName();
            killerUuid = killer.getUUID().toString();
        } else if (attacker instanceof net.minecraft.world.entity.monster.Creeper) {
            iconCategory = "creeper";
        } else if (attacker != null) {
            iconCategory = "mob";
            mobEntityId = BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType()).toString();
        } else {
            String msgId = source.getMsgId();
            if (msgId.contains("fall") || msgId.contains("fly.into.wall") || msgId.contains("stalagmite")) {
                iconCategory = "fall";
            } else if (msgId.contains("lava") || msgId.contains("fire") || msgId.contains("burn") || msgId.contains("hotFloor")) {
                iconCategory = "fire";
            } else if (msgId.contains("drown")) {
                iconCategory = "drown";
            } else if (msgId.contains("cactus") || msgId.contains("sweetBerry")) {
                iconCategory = "cactus";
            } else if (msgId.contains("lightning")) {
                iconCategory = "lightning";
            } else if (msgId.contains("explosion")) {
                iconCategory = "explosion";
            } else if (msgId.contains("starve")) {
                iconCategory = "starve";
            } else if (msgId.contains("magic") || msgId.contains("witch") || msgId.contains("indirectMagic")) {
                iconCategory = "magic";
            } else {
                iconCategory = "generic";
            }
        }

        return String.join("\u0001",
                victim.getScoreboardName(),
                victim.getUUID().toString(),
                reasonText,
                iconCategory,
                killerName,
                killerUuid,
                mobEntityId);
    }

    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().getUUID();
        PENDING_LOGIN.remove(uuid);
        LOGIN_FREEZE_SPOT.remove(uuid);

        // Si se desconecta mientras usa el Fruto de Hogar, se le aplica igualmente el cooldown
        // completo (30 min).
        if (event.getEntity() instanceof ServerPlayer deserter
                && deserter.isUsingItem() && deserter.getUseItem().is(FRUTO_DE_HOGAR.get())) {
            deserter.setData(FRUTO_COOLDOWN_EXPIRY, System.currentTimeMillis() + 1800000L);
        }

        // Si el jugador se desconecta estando en combate, se guarda quien era su rival para
        // que al volver a entrar muera al instante por abandonar (ver
        // applyPendingCombatDesertionKill, llamado desde onPlayerLoggedIn).
        Map<UUID, Long> opponents = ACTIVE_COMBATS.get(uuid);
        if (opponents != null) {
            long now = System.currentTimeMillis();
            UUID stillFightingOpponent = null;
            for (Map.Entry<UUID, Long> entry : opponents.entrySet()) {
                if (entry.getValue() > now) {
                    stillFightingOpponent = entry.getKey();
                }
            }
            if (stillFightingOpponent != null) {
                if (event.getEntity() instanceof ServerPlayer deserter) {
                    String opponentName = resolvePlayerName(deserter.getServer(), stillFightingOpponent);
                    deserter.setData(PENDING_COMBAT_DESERTION, opponentName);
                }
            }
        }
        ACTIVE_COMBATS.remove(uuid);
        for (Map<UUID, Long> other : ACTIVE_COMBATS.values()) {
            other.remove(uuid);
        }
    }

    // Busca el nombre de un jugador (conectado o no); si no se resuelve, "Alguien".
    private static String resolvePlayerName(net.minecraft.server.MinecraftServer server, UUID uuid) {
        ServerPlayer online = server.getPlayerList().getPlayer(uuid);
        if (online != null) return online.getGameProfile().getName();
        return server.getProfileCache() != null
                ? server.getProfileCache().get(uuid).map(com.mojang.authlib.GameProfile::getName).orElse("Alguien")
                : "Alguien";
    }

    private static void applyPendingCombatDesertionKill(ServerPlayer player) {
        String opponentName = player.getData(PENDING_COMBAT_DESERTION);
        if (opponentName == null || opponentName.isEmpty()) return;
        player.setData(PENDING_COMBAT_DESERTION, "");

        ServerLevel level = player.serverLevel();
        GameRules.BooleanValue showDeathMessages = level.getGameRules().getRule(GameRules.RULE_SHOWDEATHMESSAGES);
        boolean previous = showDeathMessages.get();
        showDeathMessages.set(false, level.getServer());
        player.invulnerableTime = 0; // ignorar cualquier i-frame por si acaba de entrar al mundo.
        player.hurt(player.damageSources().genericKill(), Float.MAX_VALUE);
        showDeathMessages.set(previous, level.getServer());

        net.minecraft.network.chat.Component message = net.minecraft.network.chat.Component.literal(
                opponentName + " pensó que salirse era una opción.");
        level.getServer().getPlayerList().broadcastSystemMessage(message, false);
    }

    public static void onLevelLoad(net.neoforged.neoforge.event.level.LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        for (ServerLevel serverLevel : level.getServer().getAllLevels()) {
            serverLevel.getGameRules().getRule(GameRules.RULE_KEEPINVENTORY).set(true, serverLevel.getServer());
            serverLevel.getGameRules().getRule(GameRules.RULE_DO_IMMEDIATE_RESPAWN).set(true, serverLevel.getServer());
        }
    }

    private static final Map<String, Long> PENDING_DOOR_CLOSES = new HashMap<>();

    public static void scheduleDoorAutoClose(ServerLevel level, BlockPos pos) {
        long closeAt = level.getServer().overworld().getGameTime() + 100L;
        String key = level.dimension().location() + "|" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
        PENDING_DOOR_CLOSES.put(key, closeAt);
        // onServerTick recorre el mapa y cierra la puerta cuando llega su momento.
    }

    private static void tickDoorAutoCloses(MinecraftServer server) {
        if (PENDING_DOOR_CLOSES.isEmpty()) return;
        long now = server.overworld().getGameTime();
        var it = PENDING_DOOR_CLOSES.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            if (entry.getValue() > now) continue;
            it.remove();
            String[] parts = entry.getKey().split("\\|", 2);
            if (parts.length != 2) continue;
            String[] coords = parts[1].split(",", -1);
            if (coords.length != 3) continue;
            try {
                net.minecraft.resources.ResourceKey<Level> dimension = net.minecraft.resources.ResourceKey.create(
                        net.minecraft.core.registries.Registries.DIMENSION,
                        ResourceLocation.parse(parts[0]));
                ServerLevel level = server.getLevel(dimension);
                if (level == null) continue;
                BlockPos pos = new BlockPos(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]), Integer.parseInt(coords[2]));
                BlockState state = level.getBlockState(pos);
                if (state.getBlock() instanceof com.evveto.block.LockedDoorBlock door && door.isOpen(state)) {
                    door.setOpen(null, level, state, pos, false);
                }
            } catch (Exception ignored) {
                // dimensión/posición invalida — ignoramos esa entrada.
            }
        }
    }

    public static void onServerTick(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        net.minecraft.server.MinecraftServer server = event.getServer();
        tickDoorAutoCloses(server);
        ServerLevel overworld = server.overworld();
        if (overworld == null) return;

        if (overworld.getGameTime() % 5L == 0L) {
            tickCombatState(server);
        }

        PvPSavedData pvpData = PvPSavedData.get(overworld);
        if (pvpData.isAleatoryActive()) {
            pvpData.decrementTicks();
            if (pvpData.getTicksUntilNextToggle() <= 0) {
                boolean newVal = !pvpData.isPvPActive();
                pvpData.setPvPActive(newVal);

                // PvP activo entre 10 y 30 min; desactivado entre 1 y 30 min.
                int nextTicks = newVal ? overworld.getRandom().nextInt(24001) + 12000 : overworld.getRandom().nextInt(34801) + 1200;
                pvpData.setTicksUntilNextToggle(nextTicks);

                PacketDistributor.sendToAllPlayers(new SyncPvPPayload(newVal, true));

                MutableComponent msg = newVal 
                    ? Component.literal("[PvP] El PvP ha sido ACTIVADO!").withStyle(ChatFormatting.RED)
                    : Component.literal("[PvP] El PvP ha sido DESACTIVADO! Si tienes una venganza activa, podras matar solo a esa persona.").withStyle(ChatFormatting.GREEN);
                server.getPlayerList().broadcastSystemMessage(msg, false);
                
                SoundEvent sound = newVal ? PVP_SOUND.get() : PVP_OFF_SOUND.get();
                playSoundToAll(server, sound);
            }
        }

        // Caducidad de los niveles de peligro temporales de los jugadores conectados
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            int level = p.getData(DANGER_LEVEL);
            long expiry = p.getData(DANGER_EXPIRY);
            if (level > 0 && expiry > 0 && System.currentTimeMillis() > expiry) {
                // El tiempo expiró: el nivel de peligro se reinicia a 0 (neutral)
                p.setData(DANGER_LEVEL, 0);
                p.setData(DANGER_EXPIRY, 0L);
                long playerExpiry = p.getData(DANGER_EXPIRY);
                int playerSeconds = playerExpiry > System.currentTimeMillis() ? (int) ((playerExpiry - System.currentTimeMillis()) / 1000) : 0;
                PacketDistributor.sendToPlayer(p, new SyncDangerPayload(0, playerSeconds));
                syncVitalsToTracking(p);
            }
        }

        // Expiración de las venganzas
        DangerSavedData data = DangerSavedData.get(overworld);
        Map<String, CompoundTag> allData = new HashMap<>(data.getAllData());
        for (var entry : allData.entrySet()) {
            String ownerUuid = entry.getKey();
            CompoundTag tag = entry.getValue();
            if (tag.contains("revenge_expiry")) {
                long expiry = tag.getLong("revenge_expiry");
                if (expiry > 0 && System.currentTimeMillis() > expiry) {
                    String targetUuid = tag.contains("revenge_target") ? tag.getString("revenge_target") : "";
                    tag.remove("revenge_target");
                    tag.remove("revenge_target_name");
                    tag.remove("revenge_owner_name");
                    tag.remove("revenge_damage");
                    tag.remove("revenge_defense");
                    tag.remove("revenge_expiry");
                    data.setPlayerData(ownerUuid, tag);
                    // Resincroniza a ambos: al dueño de la venganza y a su objetivo.
                    try {
                        UUID ownerUUID = UUID.fromString(ownerUuid);
                        ServerPlayer owner = server.getPlayerList().getPlayer(ownerUUID);
                        if (owner != null) sendRevengeState(owner);
                    } catch (IllegalArgumentException ignored) {}
                    if (targetUuid.isEmpty()) continue;
                    try {
                        UUID targetUUID = UUID.fromString(targetUuid);
                        ServerPlayer target = server.getPlayerList().getPlayer(targetUUID);
                        if (target != null) sendRevengeState(target);
                    } catch (IllegalArgumentException ignored) {}
                }
            }
        }
    }

    public static SyncRevengePayload buildRevengePayloadFor(ServerPlayer player) {
        DangerSavedData data = DangerSavedData.get(player.serverLevel());
        CompoundTag tag = data.getPlayerData(player.getUUID().toString());
        boolean active = tag != null && tag.contains("revenge_target");
        int dmg = active && tag.contains("revenge_damage") ? tag.getInt("revenge_damage") : 0;
        int def = active && tag.contains("revenge_defense") ? tag.getInt("revenge_defense") : 0;
        String revengeTargetUuid = active && tag.contains("revenge_target") ? tag.getString("revenge_target") : "";
        String revengeTargetName = active && tag.contains("revenge_target_name") ? tag.getString("revenge_target_name") : "";
        int revengeSecondsRemaining = 0;
        if (active && tag.contains("revenge_expiry")) {
            long expiry = tag.getLong("revenge_expiry");
            revengeSecondsRemaining = expiry > System.currentTimeMillis() ? (int) ((expiry - System.currentTimeMillis()) / 1000) : 0;
        }

        // ¿Alguien le persigue a él? Se busca en los registros ajenos (el cazador es quien
        // tiene revenge_target == el uuid de este jugador).
        boolean hunted = false;
        String hunterUuid = "";
        String hunterName = "";
        int hunterSecondsRemaining = 0;
        int hunterDamagePercent = 0;
        int hunterDefensePercent = 0;
        for (var entry : data.getAllData().entrySet()) {
            CompoundTag other = entry.getValue();
            if (other == null || !other.contains("revenge_target")) continue;
            if (!other.getString("revenge_target").equals(player.getUUID().toString())) continue;
            hunted = true;
            hunterUuid = entry.getKey();
            hunterName = other.contains("revenge_owner_name") ? other.getString("revenge_owner_name") : "";
            hunterDamagePercent = other.contains("revenge_damage") ? other.getInt("revenge_damage") : 0;
            hunterDefensePercent = other.contains("revenge_defense") ? other.getInt("revenge_defense") : 0;
            if (other.contains("revenge_expiry")) {
                long hunterExpiry = other.getLong("revenge_expiry");
                hunterSecondsRemaining = hunterExpiry > System.currentTimeMillis()
                        ? (int) ((hunterExpiry - System.currentTimeMillis()) / 1000) : 0;
            }
            break;
        }

        return new SyncRevengePayload(active, dmg, def, revengeTargetUuid, revengeTargetName,
                revengeSecondsRemaining, hunted, hunterUuid, hunterName,
                hunterSecondsRemaining, hunterDamagePercent, hunterDefensePercent);
    }

    public static void sendRevengeState(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, buildRevengePayloadFor(player));
    }

    public static void broadcastTeams(MinecraftServer server) {
        String blob = TeamsSavedData.get(server.overworld()).encodeBlob();
        PacketDistributor.sendToAllPlayers(new SyncTeamsPayload(blob));
    }

    public static void broadcastQuests(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            syncQuestsToPlayer(player);
        }
    }

    public static void syncQuestsToPlayer(ServerPlayer player) {
        String blob = QuestSavedData.get(player.serverLevel()).encodeBlobFor(player.getUUID());
        PacketDistributor.sendToPlayer(player, new SyncQuestsPayload(blob));
    }

    private static void grantQuestReward(ServerPlayer player, QuestSavedData.Quest quest) {
        switch (quest.type) {
            case OPTIONAL -> {
                if (quest.rewardCoins > 0) {
                    int newCoins = player.getData(COINS) + quest.rewardCoins;
                    player.setData(COINS, newCoins);
                    PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(newCoins));
                }
            }
            case FINAL -> {
                ItemStack key = new ItemStack(LLAVE_DE_LOOTBOX.get(), 1);
                CompoundTag tag = new CompoundTag();
                tag.putInt(com.evveto.block.LootboxBlock.DAY_TAG, quest.day);
                key.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                player.getInventory().placeItemBackInInventory(key);
            }
            default -> {
                // Los demás tipos de misión no dan recompensa.
            }
        }
        player.sendSystemMessage(Component.literal("§a[MC Extremo] Mision completada: §f" + quest.title));
    }

    private static void addQuestProgress(ServerPlayer player, QuestSavedData.ObjectiveType objectiveType, ResourceLocation targetId) {
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        boolean changed = false;
        for (QuestSavedData.Quest quest : data.getVisibleQuestsOrdered()) {
            if (quest.objectiveType != objectiveType) continue;
            if (!quest.objectiveTarget.equals(targetId.toString())) continue;
            if (data.isCompleted(player.getUUID(), quest.id)) continue;

            int newCount = data.addProgress(player.getUUID(), quest.id, 1);
            changed = true;
            if (newCount >= quest.objectiveCount) {
                data.markCompleted(player.getUUID(), quest.id);
                grantQuestReward(player, quest);
            }
        }
        if (changed) {
            syncQuestsToPlayer(player);
        }
    }

    // Todos los jugadores que dañen a un jefe invocado entran en esta lista (ver
    // onLivingDamagePost). Al morir el jefe, cada uno completa todas las misiones FINAL visibles.
    private static final String BOSS_ATTACKERS_TAG = "extremosinnombre_boss_attackers";

    private static void completeFinalQuestsFor(LivingEntity boss) {
        if (!(boss.level() instanceof ServerLevel serverLevel)) return;
        net.minecraft.nbt.ListTag attackers = boss.getPersistentData().getList(BOSS_ATTACKERS_TAG, net.minecraft.nbt.Tag.TAG_STRING);
        if (attackers.isEmpty()) return;

        QuestSavedData data = QuestSavedData.get(serverLevel);
        for (int i = 0; i < attackers.size(); i++) {
            UUID uuid;
            try {
                uuid = UUID.fromString(attackers.getString(i));
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            ServerPlayer player = serverLevel.getServer().getPlayerList().getPlayer(uuid);
            if (player == null) continue; // atacó y se desconectó antes de que muriera el jefe
            boolean changed = false;
            for (QuestSavedData.Quest quest : data.getVisibleQuestsOrdered()) {
                if (quest.type != QuestSavedData.Type.FINAL) continue;
                if (data.isCompleted(uuid, quest.id)) continue;
                data.markCompleted(uuid, quest.id);
                grantQuestReward(player, quest);
                changed = true;
            }
            if (changed) {
                syncQuestsToPlayer(player);
            }
        }
    }

    private static void createDeathMemorial(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos basePos = player.blockPosition();
        BlockPos headPos = basePos.above();

        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level);
        if (lightning != null) {
            lightning.moveTo(basePos.getX() + 0.5, basePos.getY(), basePos.getZ() + 0.5, 0.0F, 0.0F);
            lightning.setVisualOnly(true);
            level.addFreshEntity(lightning);
        }

        level.setBlockAndUpdate(basePos, Blocks.OAK_FENCE.defaultBlockState());
        level.setBlockAndUpdate(headPos, Blocks.PLAYER_HEAD.defaultBlockState());

        BlockEntity blockEntity = level.getBlockEntity(headPos);
        if (blockEntity instanceof SkullBlockEntity skullBlockEntity) {
            skullBlockEntity.setOwner(new ResolvableProfile(new GameProfile(player.getUUID(), player.getScoreboardName())));
            skullBlockEntity.setChanged();
            level.sendBlockUpdated(headPos, Blocks.PLAYER_HEAD.defaultBlockState(), Blocks.PLAYER_HEAD.defaultBlockState(), 3);
        }
    }

    private static void playSoundToAll(MinecraftServer server, SoundEvent sound) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.connection.send(new ClientboundSoundPacket(
                    net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                    SoundSource.MASTER,
                    player.getX(), player.getY(), player.getZ(),
                    1.0F, 1.0F, player.getRandom().nextLong()));
        }
    }

    private static int getArmorHealthBonus(Player player) {
        int totalDefense = 0;
        for (ItemStack stack : player.getArmorSlots()) {
            Item item = stack.getItem();
            if (!(item instanceof ArmorItem armorItem)) continue;
            totalDefense += armorItem.getDefense();
        }
        return totalDefense;
    }

    private static void applyArmorHealthBonus(Player player) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) return;

        maxHealth.removeModifier(ARMOR_HEALTH_BONUS_ID);
        maxHealth.removeModifier(BROKEN_HEART_HEALTH_PENALTY_ID);

        int armorBonus = getArmorHealthBonus(player);
        if (armorBonus > 0) {
            maxHealth.addPermanentModifier(new AttributeModifier(ARMOR_HEALTH_BONUS_ID, armorBonus, AttributeModifier.Operation.ADD_VALUE));
        }

        int brokenHearts = getBrokenHearts(player);
        if (brokenHearts > 0) {
            maxHealth.addPermanentModifier(new AttributeModifier(BROKEN_HEART_HEALTH_PENALTY_ID, -2.0D * brokenHearts, AttributeModifier.Operation.ADD_VALUE));
        }

        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    public static void onLivingEquipmentChange(LivingEquipmentChangeEvent event) {
        LivingEntity livingEntity = event.getEntity();
        if (livingEntity instanceof ServerPlayer player) {
            applyArmorHealthBonus(player);
        }
    }

    public static int getBrokenHearts(Player player) {
        return Math.max(0, Math.min(5, player.getData(BROKEN_HEARTS)));
    }

    public static int getMaxLives(Player player) {
        return Math.max(0, 5 - getBrokenHearts(player));
    }

    public static void syncVitalState(ServerPlayer player) {
        applyArmorHealthBonus(player);
        int brokenHearts = getBrokenHearts(player);
        int lives = Math.min(player.getData(LIVES), getMaxLives(player));
        if (lives != player.getData(LIVES)) {
            player.setData(LIVES, lives);
        }

        PacketDistributor.sendToPlayer(player, new SyncLivesPayload(lives));
        PacketDistributor.sendToPlayer(player, new SyncBrokenHeartsPayload(brokenHearts));
        PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(player.getData(COINS)));
        // También se avisa a los jugadores que le están siguiendo.
        syncVitalsToTracking(player);
    }

    public static void syncVitalsToTracking(ServerPlayer player) {
        int lives = player.getData(LIVES);
        int brokenHearts = getBrokenHearts(player);
        int dangerLevel = player.getData(DANGER_LEVEL);
        SyncPlayerVitalsPayload packet = new SyncPlayerVitalsPayload(player.getId(), lives, brokenHearts, dangerLevel);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, packet);
    }

    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer targetPlayer && event.getEntity() instanceof ServerPlayer trackingPlayer) {
            int lives = targetPlayer.getData(LIVES);
            int brokenHearts = getBrokenHearts(targetPlayer);
            int dangerLevel = targetPlayer.getData(DANGER_LEVEL);
            SyncPlayerVitalsPayload packet = new SyncPlayerVitalsPayload(targetPlayer.getId(), lives, brokenHearts, dangerLevel);
            PacketDistributor.sendToPlayer(trackingPlayer, packet);
        }
    }

    public static void setLives(ServerPlayer player, int lives) {
        int clampedLives = Math.max(0, Math.min(lives, getMaxLives(player)));
        player.setData(LIVES, clampedLives);
        syncVitalState(player);
    }

    public static void setBrokenHearts(ServerPlayer player, int brokenHearts) {
        int clampedBrokenHearts = Math.max(0, Math.min(5, brokenHearts));
        player.setData(BROKEN_HEARTS, clampedBrokenHearts);
        int maxLives = getMaxLives(player);
        if (player.getData(LIVES) > maxLives) {
            player.setData(LIVES, maxLives);
        }
        syncVitalState(player);
    }

    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        Entity entity = event.getEntity();
        
        // A los jugadores no se les aplica el bloqueo de lista negra
        if (entity instanceof net.minecraft.world.entity.player.Player) {
            // No bloquear
        } else if (event.getLevel() instanceof ServerLevel serverLevel) {
            ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            if (BlacklistSavedData.get(serverLevel).isMobBlacklisted(entityId)) {
                event.setCanceled(true);
                entity.discard();
                return;
            }
        }

        if (entity instanceof ServerPlayer player) {
            applyArmorHealthBonus(player);
        } else if (entity instanceof Mob mob) {
            int averageLevel = getAveragePlayerLevel((ServerLevel) event.getLevel());
            scaleMobAttributes(mob, averageLevel);
        }
    }

    public static void onPlayerLevelChange(PlayerXpEvent.LevelChange event) {
        net.minecraft.world.entity.player.Player eventPlayer = event.getEntity();
        if (eventPlayer instanceof ServerPlayer player) {
            if (player.level().isClientSide()) return;
            int averageLevel = getAveragePlayerLevel((ServerLevel) player.level());
            for (Mob mob : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(32.0D))) {
                scaleMobAttributes(mob, averageLevel);
            }
        }
    }

    private static int getAveragePlayerLevel(ServerLevel level) {
        int totalLevels = 0;
        int count = 0;
        for (net.minecraft.world.entity.player.Player player : level.players()) {
            totalLevels += player.experienceLevel;
            count++;
        }
        return count == 0 ? 1 : Math.max(1, totalLevels / count);
    }

    private static double getMobScaleFactor(int averagePlayerLevel) {
        // 2% de aumento por nivel promedio, con un máximo de +200%.
        return 1.0D + Math.min(2.0D, averagePlayerLevel * 0.02D);
    }

    private static void scaleMobAttributes(Mob mob, int averagePlayerLevel) {
        double scaleFactor = getMobScaleFactor(averagePlayerLevel);
        AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
        if (health != null) {
            double baseHealth = health.getBaseValue();
            health.removeModifier(MOB_HEALTH_SCALE_ID);
            double additionalHealth = Math.max(0.0D, baseHealth * scaleFactor - baseHealth);
            if (additionalHealth > 0.0D) {
                health.addPermanentModifier(new AttributeModifier(MOB_HEALTH_SCALE_ID, additionalHealth, AttributeModifier.Operation.ADD_VALUE));
                if (mob.getHealth() > mob.getMaxHealth()) {
                    mob.setHealth(mob.getMaxHealth());
                }
            }
        }
        AttributeInstance attack = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            double baseAttack = attack.getBaseValue();
            attack.removeModifier(MOB_ATTACK_SCALE_ID);
            double additionalAttack = Math.max(0.0D, baseAttack * scaleFactor - baseAttack);
            if (additionalAttack > 0.0D) {
                attack.addPermanentModifier(new AttributeModifier(MOB_ATTACK_SCALE_ID, additionalAttack, AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    public static void onLivingDamagePost(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) return;
        if (event.getNewDamage() <= 0.0F) return;
        if (!target.getPersistentData().getBoolean("evveto_spawn_boss")) return;

        if (event.getSource().getEntity() instanceof ServerPlayer attacker) {
            net.minecraft.nbt.ListTag attackers = target.getPersistentData().getList(BOSS_ATTACKERS_TAG, net.minecraft.nbt.Tag.TAG_STRING);
            String uuidStr = attacker.getUUID().toString();
            for (int i = 0; i < attackers.size(); i++) {
                if (attackers.getString(i).equals(uuidStr)) return;
            }
            attackers.add(net.minecraft.nbt.StringTag.valueOf(uuidStr));
            target.getPersistentData().put(BOSS_ATTACKERS_TAG, attackers);
        }
    }

    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity livingEntity = event.getEntity();
        if (livingEntity instanceof Player target) {
            if (target.level().isClientSide()) return;

            if (isPendingLogin(target.getUUID())) {
                event.setCanceled(true);
                return;
            }

            Entity entity = event.getSource().getEntity();
            if (entity instanceof Player attacker) {
                PvPSavedData pvpData = PvPSavedData.get((ServerLevel) target.level());
                
                // Venganza
                DangerSavedData data = DangerSavedData.get((ServerLevel) attacker.level());
                CompoundTag attackerTag = data.getPlayerData(attacker.getUUID().toString());
                CompoundTag targetTag = data.getPlayerData(target.getUUID().toString());
                
                boolean attackerHasRevenge = attackerTag != null && attackerTag.contains("revenge_target") && attackerTag.getString("revenge_target").equals(target.getUUID().toString());
                boolean targetHasRevenge = targetTag != null && targetTag.contains("revenge_target") && targetTag.getString("revenge_target").equals(attacker.getUUID().toString());

                // Si El PvP global está apagado, y el atacante NO tiene venganza activa contigo, bloqueamos
                if (!pvpData.isPvPActive() && !attackerHasRevenge) {
                    if (attacker != target) {
                        event.setCanceled(true);
                        return;
                    }
                }

                // Registrar el combate si dos jugadores distintos se dañan
                if (attacker != target) {
                    registerCombat(attacker.getUUID(), target.getUUID());
                }

                // Bonificación de venganza cuando golpeas a tu objetivo durante la venganza
                if (attackerHasRevenge) {
                    int revDmg = attackerTag.contains("revenge_damage") ? attackerTag.getInt("revenge_damage") : 0;
                    float multiplier = 1.0f + (revDmg / 100.0f);
                    event.setAmount(event.getAmount() * multiplier);
                }

                // Bonificación de defensa cuando fuiste agredido por tu objetivo de venganza
                if (targetHasRevenge) {
                    int revDef = targetTag.contains("revenge_defense") ? targetTag.getInt("revenge_defense") : 0;
                    event.addReductionModifier(DamageContainer.Reduction.ARMOR, (container, reductionIn) -> {
                        float multiplier = 1.0f - (revDef / 100.0f);
                        if (multiplier < 0.0f) multiplier = 0.0f;
                        return reductionIn * multiplier;
                    });
                }
            } else {
                // Contra daño que no viene de un jugador, la armadura no reduce nada
                event.addReductionModifier(DamageContainer.Reduction.ARMOR, (container, reductionIn) -> 0.0f);
            }
        }
    }

    public static class RedemptionElixirItem extends Item {
        public RedemptionElixirItem(Item.Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);

            int maxLives = EvveTo.getMaxLives(player);
            if (player.getData(EvveTo.LIVES) >= maxLives) {
                if (!world.isClientSide()) {
                    if (maxLives < 5) {
                        player.sendSystemMessage(Component.literal("§b§l[MC Extremo] Tienes corazones rotos. Este elixir no puede repararlos."));
                    } else {
                        player.sendSystemMessage(Component.literal("§b§l[MC Extremo] Ya tienes 5 vidas. No puedes tomar otro elixir."));
                    }
                }
                return InteractionResultHolder.fail(stack);
            }

            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            return 32;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.DRINK;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level world, LivingEntity entity) {
            if (!world.isClientSide() && entity instanceof ServerPlayer player) {
                int currentLives = player.getData(EvveTo.LIVES);
                int maxLives = EvveTo.getMaxLives(player);
                if (currentLives < maxLives) {
                    int newLives = Math.min(maxLives, currentLives + 1);
                    int recoveredLives = newLives - currentLives;
                    player.setData(EvveTo.LIVES, newLives);
                    EvveTo.syncVitalState(player);

                    player.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                            Component.literal("§b§l[MC Extremo] " + player.getScoreboardName() + " ha tomado un elixir de redencion, ha recuperado " + recoveredLives + " vida(s) y ahora tiene " + newLives + " vidas."), false);
                    player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0F, 1.15F);
                } else {
                    player.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                            Component.literal("§b§l[MC Extremo] " + player.getScoreboardName() + " ha tomado un elixir de redencion, pero no puede recuperar corazones rotos."), false);
                }
            }

            if (entity instanceof Player playerEntity && !playerEntity.getAbilities().instabuild) {
                stack.shrink(1);
            }

            return stack.isEmpty() ? new ItemStack(Items.GLASS_BOTTLE) : stack;
        }
    }

    /**
     * Fruto de Hogar: se usa durante {@link #USE_DURATION_TICKS} (15 s) y, al completarse,
     * teletransporta a la aldea de inicio ({@link EvveTo#teleportToHomeVillage}). Tras usarlo
     * tiene un cooldown de 30 minutos, guardado también en {@code FRUTO_COOLDOWN_EXPIRY} para que
     * se mantenga al desconectarse. No se puede usar con venganzas activas ni en combate.
     */
    public static class FrutoDeHogarItem extends Item {
        /** Duración del uso: 15 segundos. */
        public static final int USE_DURATION_TICKS = 300;
        /** 30 min de cooldown tras usarlo con éxito. */
        public static final int COOLDOWN_TICKS = 36_000;

        public FrutoDeHogarItem(Item.Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);

            // Cooldown en curso (por uso o por desconexión): se niega el uso.
            if (player.getCooldowns().isOnCooldown(this)) {
                return InteractionResultHolder.fail(stack);
            }
            if (!world.isClientSide() && player instanceof ServerPlayer sp) {
                if (sp.getData(EvveTo.FRUTO_COOLDOWN_EXPIRY) > System.currentTimeMillis()) {
                    return InteractionResultHolder.fail(stack);
                }
                String blocked = blockedFrutoDeHogarReason(sp);
                if (blocked != null) {
                    sp.displayClientMessage(Component.literal("§c[MC Extremo] No puedes usar el Fruto de Hogar " + blocked + "."), true);
                    return InteractionResultHolder.fail(stack);
                }
            }

            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            return USE_DURATION_TICKS;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.EAT;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level world, LivingEntity entity) {
            if (!world.isClientSide() && entity instanceof ServerPlayer player) {
                // Si durante el uso ha quedado bloqueado (venganza o combate), no se completa.
                if (blockedFrutoDeHogarReason(player) != null) {
                    player.displayClientMessage(Component.literal("§c[MC Extremo] Algo ha interrumpido el uso del Fruto de Hogar."), true);
                    return stack;
                }
                EvveTo.teleportToHomeVillage(player);
                player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
                player.setData(EvveTo.FRUTO_COOLDOWN_EXPIRY, System.currentTimeMillis() + 1_800_000L);
            }
            return stack;
        }

    }
}
