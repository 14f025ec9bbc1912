// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the client: its player, level, screen, options, font, HUD layers and frames.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** The gui-scaled window size screens are laid out in. */
    public static final int WIDTH = 427, HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Level level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    /** HUD layers in drawing order (vanilla ones draw nothing), filled through RegisterGuiLayersEvent. */
    public final List<ResourceLocation> guiLayerIds = new ArrayList<>(List.of(VanillaGuiLayers.ARMOR_LEVEL, VanillaGuiLayers.BOSS_OVERLAY));
    public final Map<ResourceLocation, LayeredDraw.Layer> guiLayers = new HashMap<>();
    private final SkinManager skinManager = new SkinManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private List<Runnable> deferred;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Work sent to the client (packets, opened menus): runs now, or after the input being handled, as the game handles packets between frames. */
    public void execute(Runnable task) {
        if (deferred != null) deferred.add(task); else task.run();
    }

    /** Host: handles one input (a click); what reaches the client meanwhile runs after it. */
    public boolean input(java.util.function.BooleanSupplier handler) {
        if (deferred != null) return handler.getAsBoolean();
        deferred = new ArrayList<>();
        try {
            return handler.getAsBoolean();
        } finally {
            List<Runnable> tasks = deferred;
            deferred = null;
            tasks.forEach(Runnable::run);
        }
    }

    public void setScreen(Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, WIDTH, HEIGHT);
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** Host: one client tick (ClientTickEvent.Pre and Post). */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Host: draws the HUD layers in order, then the current screen; returns what was drawn. */
    public GuiGraphics renderFrame() {
        GuiGraphics g = new GuiGraphics(WIDTH, HEIGHT);
        for (ResourceLocation id : guiLayerIds) {
            LayeredDraw.Layer layer = guiLayers.get(id);
            if (layer != null) layer.render(g, DeltaTracker.ZERO);
        }
        if (screen != null) screen.render(g, -1, -1, 0.0F);
        return g;
    }

    /** Host: the name tag of an entity as the entity renderer draws it (RenderNameTagEvent first). */
    public MultiBufferSource.BufferSource renderNameTag(Entity entity) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        RenderNameTagEvent event = NeoForge.EVENT_BUS.post(new RenderNameTagEvent(entity, entity.getDisplayName(), null,
                new com.mojang.blaze3d.vertex.PoseStack(), buffers, 0xF000F0, 0.0F));
        if (event.canRender() != net.neoforged.neoforge.common.util.TriState.FALSE) {
            font.drawInBatch(event.getContent(), 0, 0, 0xFFFFFFFF, false, null, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        }
        return buffers;
    }
}
