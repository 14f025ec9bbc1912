/*
 * Connects the client side of the mod to NeoForge events. init must be given the mod event bus.
 * Registration events (GUI layers, key mappings, renderers, model layers, menu screens) go on that
 * bus, and per-tick and name-tag rendering handlers from HUDOverlay go on the game bus. After
 * setup the custom HUD replaces the vanilla armor bar, and vanilla chests and trapped chests draw
 * through LockedChestRenderer.
 */
package com.evveto.client;

import com.evveto.EvveTo;
import com.evveto.client.render.LockedChestRenderer;
import com.evveto.client.render.PozoVillagerModel;
import com.evveto.client.render.PozoVillagerRenderer;
import com.evveto.client.render.ProteccionModel;
import com.evveto.client.render.ProteccionRenderer;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class ClientSetup {

    /**
     * The default binding is G; players can rebind it under the mod's own key category.
     */
    public static final KeyMapping OPEN_DANGER_INFO = new KeyMapping(
            "key.evveto.open_danger_info",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.evveto"
    );

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(ClientSetup::onRegisterGuiLayers);
        modEventBus.addListener(ClientSetup::onRegisterKeyMappings);
        modEventBus.addListener(ClientSetup::onRegisterEntityRenderers);
        modEventBus.addListener(ClientSetup::onRegisterLayerDefinitions);
        modEventBus.addListener(ClientSetup::onRegisterMenuScreens);
        // These handlers go on NeoForge.EVENT_BUS instead of the mod bus because they react to
        // game-time events, not registration.
        NeoForge.EVENT_BUS.addListener(HUDOverlay::onClientTick);
        NeoForge.EVENT_BUS.addListener(HUDOverlay::onRenderNameTag);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_DANGER_INFO);
    }

    private static void onRegisterEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EvveTo.POZO_VILLAGER.get(), PozoVillagerRenderer::new);
        event.registerEntityRenderer(EvveTo.PROTECCION.get(), ProteccionRenderer::new);
        // Both vanilla chest block entity types are given LockedChestRenderer in place of the
        // vanilla renderer.
        event.registerBlockEntityRenderer(BlockEntityType.CHEST, LockedChestRenderer::new);
        event.registerBlockEntityRenderer(BlockEntityType.TRAPPED_CHEST, LockedChestRenderer::new);
    }

    private static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The layer definitions must be registered here so the models used by the matching entity
        // renderers can be built.
        event.registerLayerDefinition(PozoVillagerModel.LAYER_LOCATION, PozoVillagerModel::createBodyLayer);
        event.registerLayerDefinition(ProteccionModel.LAYER_LOCATION, ProteccionModel::createBodyLayer);
    }

    private static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // Each mod menu type is paired with the screen the client opens when the server sends that
        // menu.
        event.register(EvveTo.PROTECCION_MENU.get(),
                (menu, inventory, title) -> new ProteccionScreen(menu, inventory, title));
        event.register(EvveTo.SACO_EXTREMO_MENU.get(),
                (menu, inventory, title) -> new SacoExtremoScreen(menu, inventory, title));
        event.register(EvveTo.LOOTBOX_MENU.get(),
                (menu, inventory, title) -> new LootboxScreen(menu, inventory, title));
        event.register(EvveTo.LOCKED_CHEST_MENU.get(),
                (menu, inventory, title) -> new LockedChestScreen(menu, inventory, title));
    }

    private static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // The wrapper ignores oldLayer and draws nothing, which hides the vanilla armor bar.
        event.wrapLayer(VanillaGuiLayers.ARMOR_LEVEL, (oldLayer) -> (guiGraphics, deltaTracker) -> {
            // Suppress vanilla armor bar
        });
        // The custom HUD is drawn above the boss bar layer under the "extremosinnombre" namespace.
        event.registerAbove(VanillaGuiLayers.BOSS_OVERLAY,
                ResourceLocation.fromNamespaceAndPath("extremosinnombre", "hud"),
                HUDOverlay::render);
    }
}
