/*
 * Draws the client HUD and player name tags, and advances the HUD's timed animations. onClientTick
 * runs once per client tick. It ages the death-notice cards, steps the death, broadcast-death, PvP
 * and announcement frame counters kept in ClientState (-1 means idle), and toggles the danger
 * manual on its key. render runs each frame and reads that state plus CombatClientData and
 * TeamsClientData to draw hearts, compass, coordinates, animations, the danger timer, coins and
 * status cards, with later items painted over earlier ones. onRenderNameTag replaces the vanilla
 * tag with a world-space one showing a danger icon, an optional team tag and life hearts, while
 * the compass reads waypoint ids set through setProteccionWaypoint and setBossWaypoint.
 */
package com.evveto.client;

import com.evveto.EvveTo;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.util.TriState;

import org.joml.Matrix4f;

/**
 * Every member is static, so the notice list, waypoint ids and PvP timing tables are single shared
 * instances read by both the tick path and the render path.
 */
public class HUDOverlay {

    // -----------------------------------------------------------------------
    // Death notice popup system  (last 4 deaths, 5 s each)
    // -----------------------------------------------------------------------
    private static final int DEATH_NOTICE_LIFETIME_TICKS = 5 * 20; // 5 seconds
    /**
     * Caps the card stack: pushDeathNotification trims to this count, so a fifth notice drops the
     * oldest.
     */
    private static final int DEATH_NOTICE_MAX_VISIBLE    = 4;

    /**
     * One popup card. Its fields are fixed at creation and only ticksLeft changes; onClientTick
     * counts it down and renderDeathNotices uses it for the fade.
     */
    private static class DeathNotice {
        final String victimName;
        final String victimUuid;
        final String reasonText;
        final String iconCategory;  // "player","creeper","mob","fall","fire", etc.
        /**
         * killerName and killerUuid are read only when iconCategory is "player", to draw the
         * killer's face as the icon.
         */
        final String killerName;
        final String killerUuid;
        final String mobEntityId;   // valid when iconCategory is "mob"
        /**
         * Starts at 100 ticks. The card fades during its last 20 and is removed on the tick it
         * reaches 0.
         */
        int ticksLeft = DEATH_NOTICE_LIFETIME_TICKS;

        DeathNotice(String victimName, String victimUuid,
                    String reasonText, String iconCategory,
                    String killerName, String killerUuid, String mobEntityId) {
            this.victimName  = victimName;
            this.victimUuid  = victimUuid;
            this.reasonText  = reasonText;
            this.iconCategory = iconCategory;
            this.killerName  = killerName;
            this.killerUuid  = killerUuid;
            this.mobEntityId = mobEntityId;
        }
    }

    // Newest notice at the front of the list.
    private static final List<DeathNotice> DEATH_NOTICES = new ArrayList<>();

    /**
     * Inserts at index 0 so the newest card draws at the top, then drops entries from the end
     * until four remain. Identical notices are kept as separate cards.
     */
    public static void pushDeathNotification(String victimName, String victimUuid,
                                             String reasonText, String iconCategory,
                                             String killerName, String killerUuid,
                                             String mobEntityId) {
        DEATH_NOTICES.add(0, new DeathNotice(victimName, victimUuid,
                reasonText, iconCategory, killerName, killerUuid, mobEntityId));
        while (DEATH_NOTICES.size() > DEATH_NOTICE_MAX_VISIBLE)
            DEATH_NOTICES.remove(DEATH_NOTICES.size() - 1);
    }

    /**
     * Builds a profile from the name and id string and returns its skin for the death-notice
     * heads. A parsable id goes through the skin manager; otherwise the default skin for the
     * profile is used.
     */
    private static PlayerSkin resolveSkin(String name, String uuidStr) {
        UUID uuid = null;
        // Any failure, including a null or malformed id, leaves uuid null. That selects the
        // default skin instead of a lookup; the profile, which needs an id, gets the nil one.
        try { uuid = UUID.fromString(uuidStr); } catch (Exception ignored) {}
        GameProfile profile = new GameProfile(uuid != null ? uuid : new UUID(0L, 0L), name);
        return uuid != null ? Minecraft.getInstance().getSkinManager().getInsecureSkin(profile)
                            : DefaultPlayerSkin.get(profile);
    }

    /**
     * Turns an entity id such as "minecraft:zombie" into that mob's spawn egg. If parsing or
     * lookup throws, or the type has no egg, a skeleton skull is returned instead.
     */
    private static ItemStack mobIcon(String entityId) {
        try {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE
                    .get(ResourceLocation.parse(entityId));
            SpawnEggItem egg = SpawnEggItem.byId(type);
            if (egg != null) return new ItemStack(egg);
        } catch (Exception ignored) {}
        return new ItemStack(Items.SKELETON_SKULL);
    }

    /**
     * Centres a 16-pixel item inside a square of side size; with size 20 the item lands 2 pixels
     * in from x and y.
     */
    private static void renderItemIcon(GuiGraphics guiGraphics, Item item, int x, int y, int size) {
        guiGraphics.renderItem(new ItemStack(item), x + (size - 16) / 2, y + (size - 16) / 2);
    }

    private static final ResourceLocation REAPER_SKULL_ICON = ResourceLocation.fromNamespaceAndPath(
            "extremosinnombre", "textures/gui/reaper_skull.png");

    /**
     * Picks the icon for a notice from iconCategory; any category not listed falls through to the
     * skeleton skull.
     */
    private static void drawDeathIcon(GuiGraphics guiGraphics, DeathNotice n, int x, int y, int size) {
        switch (n.iconCategory) {
            // Shows the killer's face, not the victim's.
            case "player" -> PlayerFaceRenderer.draw(guiGraphics,
                    resolveSkin(n.killerName, n.killerUuid), x, y, size);
            // Stretches the whole 16x16 texture over the size-by-size square.
            case "creeper" -> guiGraphics.blit(REAPER_SKULL_ICON, x, y, size, size,
                    0, 0, 16, 16, 16, 16);
            // Uses the same centring as renderItemIcon, but with a spawn-egg stack that varies per
            // mob.
            case "mob"   -> { ItemStack s = mobIcon(n.mobEntityId);
                               guiGraphics.renderItem(s, x + (size-16)/2, y + (size-16)/2); }
            case "fall"  -> renderItemIcon(guiGraphics, Items.FEATHER,        x, y, size);
            case "fire"  -> renderItemIcon(guiGraphics, Items.BLAZE_POWDER,   x, y, size);
            case "drown" -> renderItemIcon(guiGraphics, Items.WATER_BUCKET,   x, y, size);
            case "cactus"    -> renderItemIcon(guiGraphics, Items.CACTUS,           x, y, size);
            case "lightning" -> renderItemIcon(guiGraphics, Items.LIGHTNING_ROD,     x, y, size);
            case "explosion" -> renderItemIcon(guiGraphics, Items.TNT,              x, y, size);
            case "starve"    -> renderItemIcon(guiGraphics, Items.ROTTEN_FLESH,     x, y, size);
            case "magic"     -> renderItemIcon(guiGraphics, Items.POTION,           x, y, size);
            default          -> renderItemIcon(guiGraphics, Items.SKELETON_SKULL,    x, y, size);
        }
    }

    /**
     * Stacks the notice cards down the top-right corner, newest first, each 220 pixels wide. The
     * victim's face is on the left, the category icon on the right, and the name and a 0.75-scale
     * reason line sit between them.
     */
    private static void renderDeathNotices(GuiGraphics guiGraphics, Font font, int screenWidth) {
        if (DEATH_NOTICES.isEmpty()) return;

        // These locals shadow the class-level CARD_W and CARD_H used by the status cards, so
        // changing one set does not move the other.
        final int CARD_W   = 220;
        final int CARD_H   = 30;
        final int PANEL_MR = 8;
        final int PANEL_MT = 8;
        final int GAP      = 4;
        final int HEAD_S   = 20;
        final int ICON_S   = 20;
        final int PAD      = 4;

        // The right edge sits 8 pixels from the screen edge; on a 480-wide GUI the cards start at
        // x = 252.
        int nx = screenWidth - CARD_W - PANEL_MR;
        int ny = PANEL_MT;

        for (DeathNotice n : DEATH_NOTICES) {
            // Fully opaque until the last second, then linear: ticksLeft 10 gives alpha 0.5 and a
            // = 110.
            float alpha = n.ticksLeft < 20 ? n.ticksLeft / 20.0f : 1.0f;
            // Using 220 rather than 255 caps the card at about 86% opacity. The clamp keeps a in
            // 0..255 before it is shifted into the alpha byte.
            int a = Math.max(0, Math.min(255, Math.round(alpha * 220)));
            // Alpha only with RGB zero, so the card background is translucent black.
            int bg     = a << 24;
            // The accent line stays 30 alpha steps more opaque than the card, reaching 250 at full
            // strength. The shift binds tighter than the OR, so the alpha lands in the top byte
            // above the RGB.
            int border = Math.min(255, a + 30) << 24 | 0xE9C716;
            int txtC   = a << 24 | 0xFFFFFF;
            int reasonColor = a << 24 | 0xC8C8C8;

            // ── Background card ──────────────────────────────────────────────
            guiGraphics.fill(nx, ny, nx + CARD_W, ny + CARD_H, bg);
            // Drawn after the background so it sits on top of the card's first row.
            guiGraphics.fill(nx, ny, nx + CARD_W, ny + 1, border);  // top accent line

            // ── Victim head (left) ───────────────────────────────────────────
            PlayerSkin victimSkin = resolveSkin(n.victimName, n.victimUuid);
            // The face is vertically centred: (30 - 20) / 2 puts it 5 pixels below the card top.
            PlayerFaceRenderer.draw(guiGraphics, victimSkin,
                    nx + PAD, ny + (CARD_H - HEAD_S) / 2, HEAD_S);

            // ── Kill-reason icon (right) ─────────────────────────────────────
            drawDeathIcon(guiGraphics, n, nx + CARD_W - PAD - ICON_S, ny + (CARD_H - ICON_S) / 2, ICON_S);

            // ── Text lines ───────────────────────────────────────────────────
            int textX = nx + PAD + HEAD_S + GAP;
            // Text starts after padding, head and gap: nx + 4 + 20 + 4.
            guiGraphics.drawString(font, n.victimName, textX, ny + 4, txtC, false);
            // The reason line is drawn inside a pushed pose so its 0.75 scale does not leak into
            // later draws; the push and pop must stay paired.
            guiGraphics.pose().pushPose();
            // Translating before scaling keeps the position textX, ny + 15 unscaled; drawing at
            // 0,0 then places the text exactly there.
            guiGraphics.pose().translate(textX, ny + 15, 0);
            guiGraphics.pose().scale(0.75f, 0.75f, 1f);
            guiGraphics.drawString(font, n.reasonText, 0, 0, reasonColor, false);
            guiGraphics.pose().popPose();

            // Card pitch is 34 pixels, so four cards span 30 + 3 * 34 = 132 pixels.
            ny += CARD_H + 4;
        }
    }

    /**
     * These heart textures are shared by the HUD row and the name-tag row.
     */
    private static final ResourceLocation HEART_FULL   = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/heart_full.png");
    private static final ResourceLocation HEART_EMPTY  = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/heart_empty.png");
    private static final ResourceLocation HEART_BROKEN = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/heart_broken.png");

    /**
     * Danger icons for levels 0 to 3. The HUD and the name tag both pick from these, and any other
     * level gets the white one.
     */
    private static final ResourceLocation DANGER_ICON_WHITE  = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level0.png");
    private static final ResourceLocation DANGER_ICON_YELLOW = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level1.png");
    private static final ResourceLocation DANGER_ICON_ORANGE = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level2.png");
    private static final ResourceLocation DANGER_ICON_RED    = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level3.png");

    private static boolean prevGDown = false;

    /**
     * The death animation shows one frame per tick, so its 81 frames last 81 ticks, about 4 s.
     */
    private static final int DEATH_ANIMATION_FRAMES = 81;
    /**
     * Frame count of the PvP animation; how long each frame lasts comes from buildPvpFrameTicks.
     */
    private static final int PVP_ANIMATION_FRAMES = 78;
    /**
     * One announcement frame per tick, 95 ticks in all; after that onClientTick posts the chat
     * lines.
     */
    private static final int ANNOUNCEMENT_ANIMATION_FRAMES = 95;
    private static final int ANNOUNCEMENT_TEXTURE_WIDTH = 256;
    private static final int ANNOUNCEMENT_TEXTURE_HEIGHT = 256;
    /**
     * The draw size is 40% of the texture: round(256 * 0.4) = 102 pixels on each side.
     */
    private static final int ANNOUNCEMENT_FRAME_WIDTH = Math.round(ANNOUNCEMENT_TEXTURE_WIDTH * 0.4f);
    private static final int ANNOUNCEMENT_FRAME_HEIGHT = Math.round(ANNOUNCEMENT_TEXTURE_HEIGHT * 0.4f);

    /**
     * Runs once per client tick. The counters stepped here drive frame selection in render, so
     * each animation advances at tick rate whatever the frame rate.
     */
    public static void onClientTick(ClientTickEvent.Post event) {
        // Decrement and expiry happen in one pass: a card at ticksLeft 1 goes to 0 and is removed
        // in the same call.
        DEATH_NOTICES.removeIf(n -> --n.ticksLeft <= 0);

        if (ClientState.deathAnimationTicks >= 0) {
            // The eliminated animation shows two frames per tick, so its 143 frames need (143 + 1)
            // / 2 = 72 ticks; the plain death animation needs 81.
            int frameLimit = ClientState.eliminatedAnimationActive ? (ELIMINATED_ANIMATION_FRAMES + 1) / 2 : DEATH_ANIMATION_FRAMES;
            ClientState.deathAnimationTicks++;
            // Cada panel dura 1 tick (20 FPS).
            if (ClientState.deathAnimationTicks >= frameLimit) {
                // -1 marks the animation idle; render checks for >= 0 before drawing.
                ClientState.deathAnimationTicks = -1;
                // Cleared at the end, so the next death animation uses the plain frames unless the
                // flag is set again.
                ClientState.eliminatedAnimationActive = false;
            }
        }

        // Ticker para el anuncio de muerte por broadcast
        if (ClientState.broadcastDeathAnimTicks >= 0) {
            // Uses the same tick limits as the full-screen animation. broadcastDeathEliminated is
            // left unchanged when this animation ends.
            int frameLimit = ClientState.broadcastDeathEliminated
                    ? ((ELIMINATED_ANIMATION_FRAMES + 1) / 2)
                    : DEATH_ANIMATION_FRAMES;
            ClientState.broadcastDeathAnimTicks++;
            if (ClientState.broadcastDeathAnimTicks >= frameLimit)
                ClientState.broadcastDeathAnimTicks = -1;
        }

        if (ClientState.pvpAnimationTicks >= 0) {
            ClientState.pvpAnimationTicks++;
            // PVP_TOTAL_TICKS is the sum of all frame durations, 156 ticks.
            if (ClientState.pvpAnimationTicks >= PVP_TOTAL_TICKS) {
                ClientState.pvpAnimationTicks = -1;
            }
        }

        if (ClientState.announcementAnimationTicks >= 0) {
            ClientState.announcementAnimationTicks++;
            // The counter is reset to -1 before the chat lines are posted, so they are posted
            // exactly once.
            if (ClientState.announcementAnimationTicks >= ANNOUNCEMENT_ANIMATION_FRAMES) {
                ClientState.announcementAnimationTicks = -1;
                Minecraft mc = Minecraft.getInstance();
                // Without a player no chat output is sent, but the animation still ends.
                if (mc.player != null) {
                    // Mensaje del anuncio en el chat (texto naranja)
                    net.minecraft.network.chat.Style orangeStyle = net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(0xFFAA00));
                    // Title, blank spacer and message go out as three separate chat lines; all but
                    // the spacer are orange.
                    net.minecraft.network.chat.Component titleLine = net.minecraft.network.chat.Component.literal("> " + ClientState.announcementTitle).withStyle(orangeStyle);
                    net.minecraft.network.chat.Component blankLine = net.minecraft.network.chat.Component.literal("");
                    net.minecraft.network.chat.Component messageLine = net.minecraft.network.chat.Component.literal(ClientState.announcementMessage).withStyle(orangeStyle);

                    // false sends the line to chat rather than to the action bar.
                    mc.player.displayClientMessage(titleLine, false);
                    mc.player.displayClientMessage(blankLine, false);
                    mc.player.displayClientMessage(messageLine, false);
                }
            }
        }

        // Manual de peligros (usamos KeyMapping para respetar cambios en Controles).
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
        // consumeClick takes one queued press per call, so the loop handles every press since the
        // last tick; two presses in one tick open the manual and then close it.
        while (ClientSetup.OPEN_DANGER_INFO.consumeClick()) {
            // Toggle: the key closes the manual if it is showing and opens it only when no screen
            // is open. Over any other screen it does nothing.
            if (minecraft.screen instanceof DangerManualScreen) {
                minecraft.setScreen(null);
            } else if (minecraft.screen == null) {
                minecraft.setScreen(DangerManualScreen.open());
            }
        }
    }

    /**
     * Draws the whole HUD each frame in a fixed order, with later draws covering earlier ones. So
     * the full-screen animations go over the hearts, compass and text but under the danger bar and
     * status cards.
     */
    public static void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn without a player or while the GUI is hidden.
        if (minecraft.player == null || minecraft.options.hideGui) return;

        int screenWidth  = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();
        Font font = minecraft.font;

        // Drawn first, so anything drawn afterwards may paint over the progress bar and the notice
        // cards.
        renderFrutoDeHogarProgress(guiGraphics, font, screenWidth, screenHeight, minecraft);
        renderDeathNotices(guiGraphics, font, screenWidth);

     
        // Lives (hearts)
        final int HEART_SIZE = 16;           
        final int HEART_GAP  = 2;           
        int totalHearts = 5;
        // Five 16-pixel hearts with 2-pixel gaps make an 88-pixel row, centred horizontally.
        int totalWidth  = totalHearts * HEART_SIZE + (totalHearts - 1) * HEART_GAP;
        int startX      = (screenWidth - totalWidth) / 2;  
        int topY        = 10;                                  

        for (int i = 0; i < totalHearts; i++) {
            ResourceLocation heartTexture;
            // Full hearts come first, then broken, then empty: 2 lives and 1 broken heart read
            // full, full, broken, empty, empty. Values are not clamped here, so 5 or more lives
            // fill the row.
            if (i < ClientState.clientLives) {
                heartTexture = HEART_FULL;
            } else if (i < (ClientState.clientLives + ClientState.clientBrokenHearts)) {
                heartTexture = HEART_BROKEN;
            } else {
                heartTexture = HEART_EMPTY;
            }
            int x = startX + i * (HEART_SIZE + HEART_GAP);
            // Draws the whole 16x16 texture at its own size.
            guiGraphics.blit(heartTexture, x, topY, HEART_SIZE, HEART_SIZE, 
                    0, 0, HEART_SIZE, HEART_SIZE, HEART_SIZE, HEART_SIZE);
        }

       
        String pvpText  = ClientState.clientPvPActive ? "PvP Activado" : "PvP Desactivado";
        // Red text when PvP is on, green when it is off.
        int    pvpColor = ClientState.clientPvPActive ? 0xFF5555 : 0x55FF55;
        // The compass is centred 6 pixels below the hearts, at y = 10 + 16 + 6 = 32.
        int indicatorY = topY + HEART_SIZE + 6;

        // ---- Brújula (8 direcciones) ----
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        // Passing the partial tick lets the strip turn smoothly between ticks instead of stepping
        // 20 times a second.
        renderCompass(guiGraphics, font, screenWidth, indicatorY, minecraft, partialTick);
        // Coordinates sit 14 pixels below the compass centre, at y = 46.
        indicatorY += 14;

        // coords X, Y, Z
        String coords = String.format("X: \"%d\" | Y: \"%d\" | Z: \"%d\"",
                (int)Math.floor(minecraft.player.getX()),
                (int)Math.floor(minecraft.player.getY()),
                (int)Math.floor(minecraft.player.getZ()));
        // The coordinates are floored, so negative positions stay on the correct block: x = -0.5
        // shows -1, where a plain cast would show 0.
        guiGraphics.drawCenteredString(font, coords, screenWidth / 2, indicatorY, 0xFFFFFF);
        // With the default 9-pixel font line, the PvP line starts at y = 57.
        indicatorY += font.lineHeight + 2;

        // "PvP ..." text below coordinates
        float pvpScale = 0.60f;
        guiGraphics.pose().pushPose();
        // Translating first makes the 0.6 scale shrink the text around the screen centre instead
        // of pulling it toward the origin.
        guiGraphics.pose().translate(screenWidth / 2, indicatorY, 0);
        guiGraphics.pose().scale(pvpScale, pvpScale, 1.0f);
        guiGraphics.drawCenteredString(font, pvpText, 0, 0, pvpColor);
        // Pop restores the pose for every later draw.
        guiGraphics.pose().popPose();

        // ---- Notificación de muerte por broadcast ----
        renderBroadcastDeathNotice(guiGraphics, font, screenWidth, indicatorY + 10);

        // The full-screen death animation draws while its counter is 0 or more.
        if (ClientState.deathAnimationTicks >= 0) {
            String frameName;
            int drawW, drawH;
            if (ClientState.eliminatedAnimationActive) {
                // textures/eliminated/NNNN.png, dos frames por tick (tick*2 + 1)
                int frame = (ClientState.deathAnimationTicks * 2 + 1);
                // Tick t shows frame 2t + 1, so ticks 0..71 show frames 1, 3, ..., 143; the min
                // caps the index at the last frame.
                frameName = String.format("textures/eliminated/%04d.png",
                        Math.min(frame, ELIMINATED_ANIMATION_FRAMES));
                // 1282 x 924 scaled by 0.42 gives a 538 x 388 image.
                drawW = Math.round(ELIMINATED_FRAME_WIDTH * ELIMINATED_SCALE);
                drawH = Math.round(ELIMINATED_FRAME_HEIGHT * ELIMINATED_SCALE);
            } else {
                // textures/death/NNNN.png, un frame por tick
                int frame = ClientState.deathAnimationTicks + 1;
                // Tick 0 shows 0001.png and tick 80 shows 0081.png; the location is built fresh
                // each frame.
                frameName = String.format("textures/death/%04d.png", frame);
                drawW = 256; drawH = 256;
            }
            ResourceLocation deathFrame = ResourceLocation.fromNamespaceAndPath("extremosinnombre", frameName);
            int x = (screenWidth  - drawW) / 2;
            int y = (screenHeight - drawH) / 2;
            // The region size equals the texture size, so the whole image is drawn at drawW x
            // drawH.
            guiGraphics.blit(deathFrame, x, y, 0f, 0f, drawW, drawH, drawW, drawH);
        }

        if (ClientState.pvpAnimationTicks >= 0) {
            // Forward play runs t up from 0; backward play walks the same schedule from the end,
            // so tick 0 maps to t = 155.
            int t = ClientState.pvpAnimationForward
                    ? ClientState.pvpAnimationTicks
                    : (PVP_TOTAL_TICKS - 1 - ClientState.pvpAnimationTicks);
            // Clamps t into the schedule's 0..155 range.
            t = Math.max(0, Math.min(PVP_TOTAL_TICKS - 1, t));

            // Defaults to the last frame in case t is past every end tick.
            int frameIndex = PVP_ANIMATION_FRAMES;
            for (int i = 0; i < PVP_ANIMATION_FRAMES; i++) {
                // Finds the first frame whose end tick exceeds t. With ends 2, 3, 5, ..., t = 4
                // selects the third frame, 0003.png.
                if (t < PVP_FRAME_END_TICK[i]) {
                    frameIndex = i + 1;
                    break;
                }
            }

            String frameName = String.format("textures/pvp/%04d.png", frameIndex);
            ResourceLocation pvpFrame = ResourceLocation.fromNamespaceAndPath("extremosinnombre", frameName);

            int x = (screenWidth - PVP_DRAW_SIZE) / 2;
            int y = (screenHeight - PVP_DRAW_SIZE) / 2;
            // Scales the 256-pixel texture down to the 102-pixel draw size.
            guiGraphics.blit(pvpFrame, x, y, PVP_DRAW_SIZE, PVP_DRAW_SIZE, 0f, 0f,
                    PVP_TEXTURE_SIZE, PVP_TEXTURE_SIZE, PVP_TEXTURE_SIZE, PVP_TEXTURE_SIZE);
        }

        // Tick n shows frame n + 1, capped at the last frame.
        if (ClientState.announcementAnimationTicks >= 0) {
            int frame = ClientState.announcementAnimationTicks + 1;
            String frameName = String.format("textures/announcement/%04d.png", Math.min(frame, ANNOUNCEMENT_ANIMATION_FRAMES));
            ResourceLocation annFrame = ResourceLocation.fromNamespaceAndPath("extremosinnombre", frameName);

            int x = (screenWidth - ANNOUNCEMENT_FRAME_WIDTH) / 2;
            int y = (screenHeight - ANNOUNCEMENT_FRAME_HEIGHT) / 2;
            // Uses the same 40% downscale as the PvP frames.
            guiGraphics.blit(annFrame, x, y, ANNOUNCEMENT_FRAME_WIDTH, ANNOUNCEMENT_FRAME_HEIGHT,
                    0f, 0f, ANNOUNCEMENT_TEXTURE_WIDTH, ANNOUNCEMENT_TEXTURE_HEIGHT,
                    ANNOUNCEMENT_TEXTURE_WIDTH, ANNOUNCEMENT_TEXTURE_HEIGHT);
        }

        int dangerLevel = ClientState.clientDangerLevel;
        long expiry = ClientState.clientDangerExpiry;

        ResourceLocation iconToUse = DANGER_ICON_WHITE;
        int timerColor = 0xFFFFFF;

        // Levels 1 to 3 change the icon and the timer colour; any other level keeps the white icon
        // and white text.
        switch (dangerLevel) {
            case 1: iconToUse = DANGER_ICON_YELLOW; timerColor = 0xFFFF55; break;
            case 2: iconToUse = DANGER_ICON_ORANGE; timerColor = 0xFFAA00; break;
            case 3: iconToUse = DANGER_ICON_RED;    timerColor = 0xFF5555; break;
        }

        String coinsText = String.valueOf(ClientState.clientCoins);
        int coinIconSize = 12;
        int coinTextWidth = font.width(coinsText);
        int coinGap = 4;

        int iconSize = 20;
        int margin = 4;
        // Half the screen plus 91 is the right edge of the 182-pixel vanilla hotbar, so this bar
        // starts just right of it, 30 pixels above the bottom.
        int startXBar = (screenWidth / 2) + 91;
        int topYBar = screenHeight - 30;

        String timerText = "";
        // The timer shows only for a positive level with an expiry still in the future; otherwise
        // timerText stays empty and takes no width.
        if (expiry > System.currentTimeMillis() && dangerLevel > 0) {
            long diff = expiry - System.currentTimeMillis();
            // Splits milliseconds into hours, minutes and seconds: 3,725,000 ms gives 01:02:05.
            // Hours are not capped.
            long h = diff / 3600000;
            long m = (diff % 3600000) / 60000;
            long s = (diff % 60000) / 1000;
            timerText = String.format("%02d:%02d:%02d", h, m, s);
        }

        // The extra 6 pixels leave a gap between the timer and the coins.
        int timerWidth = timerText.isEmpty() ? 0 : font.width(timerText) + 6;
        int coinBlockWidth = coinIconSize + coinGap + coinTextWidth;

    
        int iconX = startXBar + margin;
        // Scales the 32x32 texture into a 20x20 icon.
        guiGraphics.blit(iconToUse, iconX, topYBar, iconSize, iconSize, 0f, 0f, 32, 32, 32, 32);

        if (!timerText.isEmpty()) {
            int timerX = iconX + iconSize + 6;
            // Puts the text 6 pixels below the icon top, about its vertical middle.
            int textY = topYBar + (iconSize / 2) - 4;
            guiGraphics.drawString(font, timerText, timerX, textY, timerColor, false);
        }

       // Coins
        int coinBlockX = iconX + iconSize + timerWidth + 8;

        // The coin block follows the icon, the timer width (0 when hidden) and an 8-pixel gap; the
        // text sits 4 pixels after the 12-pixel coin.
        int coinTextX = coinBlockX + coinIconSize + coinGap;
        int coinTextY = topYBar + (iconSize / 2) - 4;
        // (20 - 12) / 2 = 4 centres the coin vertically on the danger icon.
        int coinIconY = topYBar + ((iconSize - coinIconSize) / 2);

        // Icono MineCoin
        ResourceLocation coinTexture = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/item/minecoin.png");
        guiGraphics.blit(coinTexture, coinBlockX, coinIconY, coinIconSize, coinIconSize, 0f, 0f, 32, 32, 32, 32);

        guiGraphics.drawString(font, coinsText, coinTextX, coinTextY, 0xFFFF55, false);

    
        int panelX = 10;
        // Cards grow upward from 48 pixels below screen centre, 10 pixels from the left edge.
        int panelBottomY = screenHeight / 2 + 48;
        // The dimension badge on every card shows the viewer's own dimension.
        boolean viewerInNether = minecraft.player.level().dimension() == Level.NETHER;

        // Apilar de abajo hacia arriba: cada carta se coloca sobre la anterior con un margen.
        for (CombatClientData.CombatEntry combat : CombatClientData.entries) {
            // Each draw returns its card's top edge and the next card's bottom goes 4 pixels above
            // it, so entries stack upward in list order.
            int combatTop = drawCombatCard(guiGraphics, font, panelX, panelBottomY,
                    combat.uuid().toString(), combat.name(), combat.hp(), combat.maxHp(),
                    viewerInNether);
            panelBottomY = combatTop - CARD_GAP;
        }

        // The revenge card goes above all combat cards.
        if (ClientState.clientHasRevenge) {
            // Remaining time is floored at 0, so an expired timer shows 00:00 and an empty bar.
            long remaining = Math.max(0L, ClientState.clientRevengeExpiry - System.currentTimeMillis());
            // A null or empty target name is displayed as "Desconocido".
            String targetName = ClientState.revengeTargetName != null && !ClientState.revengeTargetName.isEmpty()
                    ? ClientState.revengeTargetName : "Desconocido";
            int revengeTop = drawStatusCard(guiGraphics, font, panelX, panelBottomY, true,
                    "VENGANZA", ClientState.revengeTargetUuid, targetName, remaining,
                    ClientState.revengeDamagePercent, ClientState.revengeDefensePercent,
                    viewerInNether);
            panelBottomY = revengeTop - CARD_GAP;
        }

        // The hunted card is drawn last, at the top of the stack; nothing goes above it, so its
        // returned top edge is dropped.
        if (ClientState.clientIsHunted) {
            long remaining = Math.max(0L, ClientState.clientHuntedExpiry - System.currentTimeMillis());
            String hunterName = ClientState.revengeHunterName != null && !ClientState.revengeHunterName.isEmpty()
                    ? ClientState.revengeHunterName : "Desconocido";
            drawStatusCard(guiGraphics, font, panelX, panelBottomY, false,
                    "TE BUSCAN", ClientState.revengeHunterUuid, hunterName, remaining,
                    ClientState.hunterDamagePercent, ClientState.hunterDefensePercent,
                    viewerInNether);
        }
    }

    // -----------------------------------------------------------------------
    // Paneles de venganza / buscado / combate
    // -----------------------------------------------------------------------
    private static final int CARD_W        = 136;
    /**
     * Status and combat cards are 136 x 38 pixels; these class constants are separate from the
     * locals in renderDeathNotices.
     */
    private static final int CARD_H        = 38;
    private static final int CARD_RADIUS   = 4;
    private static final int CARD_GAP      = 4;
    /**
     * Colours are ARGB, and the card layers are mostly translucent so the world shows through.
     */
    private static final int CARD_BG       = 0x520E0E12;
    private static final int CARD_BG_INNER = 0x241A1A22;
    private static final int CARD_BORDER   = 0x1FFFFFFF;
    private static final int CARD_SHADOW   = 0x18000000;
    private static final int REVENGE_ACCENT = 0xFFE8493F;
    private static final int HUNTED_ACCENT  = 0xFFF2A33C;
    private static final int COMBAT_ACCENT  = 0xFF5CA6E8;
    private static final int STAT_POSITIVE  = 0xFF5CE86B;
    private static final int STAT_NEGATIVE  = 0xFFFF6B5C;
    private static final int TIME_COLOR     = 0xFFC7C7D1;
    /**
     * Tiny stats draw at 55% size, so 16-pixel items become about 9 pixels.
     */
    private static final float STAT_SCALE   = 0.55f;
    /**
     * Card faces are round(16 * 0.82) = 13 pixels.
     */
    private static final float HEAD_SCALE   = 0.82f;
    /**
     * Badge side in pixels; drawDimensionBadge scales a 16-pixel item by 6 / 16.
     */
    private static final int DIMENSION_BADGE_SIZE = 6;

    /**
     * Draws a revenge or hunted card with its bottom at bottomY and returns its top y. A revenge
     * card gets the red accent with green "+" stats; a hunted card gets the amber accent with red
     * "-" stats. The percentages are shown as absolute values.
     */
    private static int drawStatusCard(GuiGraphics guiGraphics, Font font, int x, int bottomY,
                                      boolean revengeCard, String title, String playerUuid,
                                      String playerName, long remainingMs,
                                      int attackPercent, int defensePercent,
                                      boolean viewerInNether) {
        int accent = revengeCard ? REVENGE_ACCENT : HUNTED_ACCENT;
        // The card is built upward from bottomY, which lets callers stack cards without knowing
        // their height.
        int y = bottomY - CARD_H;

        // Layers in order: an offset shadow, a border one pixel larger on every side, the
        // background, an inset inner panel, then the accent bar on the left edge. The order
        // decides what covers what.
        fillRounded(guiGraphics, x + 1, y + 2, CARD_W, CARD_H, CARD_RADIUS, CARD_SHADOW);
        fillRounded(guiGraphics, x - 1, y - 1, CARD_W + 2, CARD_H + 2, CARD_RADIUS + 1, CARD_BORDER);
        fillRounded(guiGraphics, x, y, CARD_W, CARD_H, CARD_RADIUS, CARD_BG);
        fillRounded(guiGraphics, x + 3, y + 3, CARD_W - 6, CARD_H - 6, CARD_RADIUS - 1, CARD_BG_INNER);
        fillRounded(guiGraphics, x, y + 3, 3, CARD_H - 6, 1, accent);

        int px = x + 7;
        int rightEdge = x + CARD_W - 7;
        int headerY = y + 3;

        // A small 3x3 accent square before the title.
        guiGraphics.fill(px, headerY + 2, px + 3, headerY + 5, accent);
        guiGraphics.drawString(font, title, px + 6, headerY, accent, false);

        int sy = headerY + 11;
        int head = Math.round(16 * HEAD_SCALE);
        PlayerFaceRenderer.draw(guiGraphics, getPlayerSkin(playerUuid, playerName), px, sy, head);
        drawDimensionBadge(guiGraphics, px, sy, head, viewerInNether);

        // Negative inputs are treated as zero.
        long safeRemainingMs = Math.max(0L, remainingMs);
        // Shows mm:ss: 125,000 ms gives minutes 2 and seconds 5, printed as 02:05.
        long seconds = (safeRemainingMs / 1000L) % 60L;
        long minutes = (safeRemainingMs / 60000L) % 60L;
        String time = String.format("%02d:%02d", minutes, seconds);

        int timeWidth = font.width(time);
        // The name gets the space between the face and the timer, less 5 pixels; the floor of 14
        // keeps a minimum width even when the time text is wide.
        int maxNameW = rightEdge - (px + head + 6) - timeWidth - 5;
        String fittedName = trimToWidth(font, playerName, Math.max(14, maxNameW));

        int textX = px + head + 6;
        int textY = sy;

        guiGraphics.drawString(font, fittedName, textX, textY, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, time, rightEdge - timeWidth, textY, TIME_COLOR, false);

        int statColor = revengeCard ? STAT_POSITIVE : STAT_NEGATIVE;
        String sign = revengeCard ? "+" : "-";
        // Math.abs drops any sign in the data, so the card type alone decides + or -: -20 on a
        // revenge card prints +20%.
        String atk = sign + Math.abs(attackPercent) + "%";
        String def = sign + Math.abs(defensePercent) + "%";

        int statsY = textY + 11;
        // drawTinyStat returns the x where its stat ends, so the shield stat starts 4 pixels after
        // the sword stat.
        int cursorX = drawTinyStat(guiGraphics, font, textX, statsY, new ItemStack(Items.IRON_SWORD), atk, statColor);
        drawTinyStat(guiGraphics, font, cursorX + 4, statsY, new ItemStack(Items.SHIELD), def, statColor);

        // A one-pixel track near the card bottom, 126 pixels wide.
        int barX = x + 5;
        int barY = y + CARD_H - 4;
        int barW = CARD_W - 10;
        guiGraphics.fill(barX, barY, barX + barW, barY + 1, 0x22FFFFFF);

        // The bar is full at 2,400,000 ms (40 minutes) or more; 1,200,000 ms fills round(126 *
        // 0.5) = 63 pixels.
        float fullBarMs = 2_400_000f;
        int fill = Math.max(0, Math.min(barW, Math.round(barW * Math.min(1f, safeRemainingMs / fullBarMs))));
        guiGraphics.fill(barX, barY, barX + fill, barY + 1, accent);

        return y;
    }

    /** Tarjeta "EN COMBATE" con la salud del rival; devuelve su borde superior. */
    private static int drawCombatCard(GuiGraphics guiGraphics, Font font, int x, int bottomY,
                                      String playerUuid, String playerName,
                                      float currentHp, float maxHp,
                                      boolean viewerInNether) {
        // Uses the same layer stack and layout as drawStatusCard, but shows current/max health on
        // the right and a health bar instead of a timer.
        int accent = COMBAT_ACCENT;
        int y = bottomY - CARD_H;

        fillRounded(guiGraphics, x + 1, y + 2, CARD_W, CARD_H, CARD_RADIUS, CARD_SHADOW);
        fillRounded(guiGraphics, x - 1, y - 1, CARD_W + 2, CARD_H + 2, CARD_RADIUS + 1, CARD_BORDER);
        fillRounded(guiGraphics, x, y, CARD_W, CARD_H, CARD_RADIUS, CARD_BG);
        fillRounded(guiGraphics, x + 3, y + 3, CARD_W - 6, CARD_H - 6, CARD_RADIUS - 1, CARD_BG_INNER);
        // Barra de acento en el borde izquierdo.
        fillRounded(guiGraphics, x, y + 3, 3, CARD_H - 6, 1, accent);

        int px = x + 7;
        int rightEdge = x + CARD_W - 7;
        int headerY = y + 3;

        guiGraphics.fill(px, headerY + 2, px + 3, headerY + 5, accent);
        guiGraphics.drawString(font, "EN COMBATE", px + 6, headerY, accent, false);

        int sy = headerY + 11;
        int head = Math.round(16 * HEAD_SCALE);
        PlayerFaceRenderer.draw(guiGraphics, getPlayerSkin(playerUuid, playerName), px, sy, head);
        drawDimensionBadge(guiGraphics, px, sy, head, viewerInNether);

        // Health is floored at 0 and max at 1, so the ratio below never divides by zero.
        float safeHp = Math.max(0f, currentHp);
        float safeMax = Math.max(1f, maxHp);
        int hpBarColor = combatHpColor(safeHp, safeMax);

        // Rounds to whole numbers: 13.6 of 20 prints 14/20.
        String hpText = String.format("%.0f/%.0f", safeHp, safeMax);
        int hpWidth = font.width(hpText);
        int maxNameW = rightEdge - (px + head + 6) - hpWidth - 5;
        String fittedName = trimToWidth(font, playerName, Math.max(14, maxNameW));

        int textX = px + head + 6;
        int textY = sy;

        guiGraphics.drawString(font, fittedName, textX, textY, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, hpText, rightEdge - hpWidth, textY, hpBarColor, false);

        int statsY = textY + 11;
        // Only a label with no percentage; its returned width is not needed.
        drawTinyStat(guiGraphics, font, textX, statsY, new ItemStack(Items.IRON_SWORD), "PvP", accent);

        // Barra de progreso = salud restante.
        int barX = x + 5;
        int barY = y + CARD_H - 4;
        int barW = CARD_W - 10;
        guiGraphics.fill(barX, barY, barX + barW, barY + 1, 0x22FFFFFF);

        // The bar length follows health, so 10 of 20 fills 63 of 126 pixels, drawn in the same
        // colour as the health text.
        float ratio = Math.max(0f, Math.min(1f, safeHp / safeMax));
        int fill = Math.round(barW * ratio);
        guiGraphics.fill(barX, barY, barX + fill, barY + 1, hpBarColor);

        return y;
    }

    /** Color según la fracción de vida restante: verde, ámbar o rojo. */
    private static int combatHpColor(float hp, float maxHp) {
        // Above half is green, above a quarter amber, otherwise red: 6 of 20 (0.3) gives amber and
        // 5 of 20 (0.25) gives red. A zero max counts as zero health.
        float ratio = maxHp > 0f ? hp / maxHp : 0f;
        if (ratio > 0.5f) return STAT_POSITIVE;
        if (ratio > 0.25f) return HUNTED_ACCENT;
        return REVENGE_ACCENT;
    }

    /**
     * Draws an item icon with text 18 units to its right, both at STAT_SCALE, and returns the
     * screen x just past the text.
     */
    private static int drawTinyStat(GuiGraphics guiGraphics, Font font, int x, int y,
                                    ItemStack icon, String text, int color) {
        PoseStack pose = guiGraphics.pose();
        // The push and pop must pair so the scale does not reach later draws.
        pose.pushPose();
        pose.translate(x, y, 0);
        pose.scale(STAT_SCALE, STAT_SCALE, 1f);
        // A failing item render is swallowed, so the text still draws and the pose is still
        // popped.
        try {
            guiGraphics.renderItem(icon, 0, 0);
        } catch (Exception ignored) {}
        guiGraphics.drawString(font, text, 18, 4, color, false);
        pose.popPose();

        // Converts the width in scaled units back to pixels: text 20 wide gives x + round(38 *
        // 0.55) = x + 21.
        return x + Math.round((18 + font.width(text)) * STAT_SCALE);
    }

    /**
     * Overlays a small block on the bottom-right of a face: netherrack when the local player is in
     * the Nether, grass otherwise.
     */
    private static void drawDimensionBadge(GuiGraphics guiGraphics, int headX, int headY, int headSize, boolean viewerInNether) {
        int size = DIMENSION_BADGE_SIZE;
        // The badge starts 3 pixels inside the face's right edge and overhangs it; badgeY makes it
        // end 2 pixels below the face bottom.
        int badgeX = headX + headSize - 3;
        int badgeY = headY + headSize - size + 2;

        ItemStack badge = new ItemStack(viewerInNether ? Items.NETHERRACK : Items.GRASS_BLOCK);

        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        pose.translate(badgeX, badgeY, 0);
        // 6 / 16 = 0.375 shrinks the 16-pixel item to 6 pixels.
        float scale = size / 16.0f;
        pose.scale(scale, scale, 1f);
        try {
            guiGraphics.renderItem(badge, 0, 0);
        } catch (Exception ignored) {}
        pose.popPose();
    }

    /**
     * Returns the text unchanged if it fits; otherwise keeps the longest prefix that still fits
     * with "..." appended. Null counts as empty, and if not even one character fits the result is
     * just "...".
     */
    private static String trimToWidth(Font font, String text, int maxWidth) {
        String source = text != null ? text : "";
        if (font.width(source) <= maxWidth) return source;
        String ellipsis = "...";
        int base = font.width(ellipsis);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            // Measures the whole candidate plus the ellipsis at each step rather than adding up
            // glyph widths.
            if (font.width(sb.toString() + source.charAt(i)) + base > maxWidth) break;
            sb.append(source.charAt(i));
        }
        return sb + ellipsis;
    }

    /**
     * Fills a rectangle with rounded corners using only axis-aligned fills: a full-height centre
     * column, two side columns that skip the corners, then per-row corner slices.
     */
    private static void fillRounded(GuiGraphics guiGraphics, int x, int y, int w, int h, int radius, int color) {
        if (w <= 0 || h <= 0) return;
        // The radius is clamped to half the smaller side; zero-size shapes return early and a zero
        // radius takes the plain-fill path.
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        if (r == 0) {
            guiGraphics.fill(x, y, x + w, y + h, color);
            return;
        }
        // The centre column spans the full height; the side columns leave r rows free at top and
        // bottom for the corners.
        guiGraphics.fill(x + r, y, x + w - r, y + h, color);
        guiGraphics.fill(x, y + r, x + r, y + h - r, color);
        guiGraphics.fill(x + w - r, y + r, x + w, y + h - r, color);

        for (int row = 0; row < r; row++) {
            // Distance from the corner circle's centre to the middle of this row.
            double dy = r - row - 0.5;
            double insideX = (double) r * r - dy * dy;
            // Horizontal inset of the curve on this row; for r = 4 the rows give insets 2, 1, 0,
            // 0.
            int inset = insideX > 0 ? (int) Math.round(r - Math.sqrt(insideX)) : r;
            // An inset of r leaves nothing to fill on this row.
            if (inset >= r) continue;
            // Four slices per row: top-left, top-right, then the mirrored bottom-left and
            // bottom-right rows.
            guiGraphics.fill(x + inset, y + row, x + r, y + row + 1, color);
            guiGraphics.fill(x + w - r, y + row, x + w - inset, y + row + 1, color);
            guiGraphics.fill(x + inset, y + h - 1 - row, x + r, y + h - row, color);
            guiGraphics.fill(x + w - r, y + h - row - 1, x + w - inset, y + h - row, color);
        }
    }

    // -----------------------------------------------------------------------
    // Aviso de muerte por broadcast (animación pequeña bajo el indicador PvP)
    // -----------------------------------------------------------------------
    private static void renderBroadcastDeathNotice(GuiGraphics guiGraphics, Font font, int screenWidth, int y) {
        // Draws a smaller copy of the death animation under the PvP label, with the player's name
        // beneath it, only while its counter is active.
        if (ClientState.broadcastDeathAnimTicks < 0) return;

        String frameName;
        int drawW, drawH;
        if (ClientState.broadcastDeathEliminated) {
            // Uses the same 2t + 1 frame stepping as the full-screen eliminated animation.
            int frame = ClientState.broadcastDeathAnimTicks * 2 + 1;
            frameName = String.format("textures/eliminated/%04d.png",
                    Math.min(frame, ELIMINATED_ANIMATION_FRAMES));
            // A 0.105 scale gives about 135 x 97 pixels.
            drawW = Math.round(ELIMINATED_FRAME_WIDTH * 0.105f);
            drawH = Math.round(ELIMINATED_FRAME_HEIGHT * 0.105f);
        } else {
            int frame = ClientState.broadcastDeathAnimTicks + 1;
            frameName = String.format("textures/death/%04d.png", frame);
            // Quarter size: 64 x 64.
            drawW = Math.round(256 * 0.25f);
            drawH = Math.round(256 * 0.25f);
        }

        ResourceLocation frameTex = ResourceLocation.fromNamespaceAndPath("extremosinnombre", frameName);
        int x = (screenWidth - drawW) / 2;
        guiGraphics.blit(frameTex, x, y, 0f, 0f, drawW, drawH, drawW, drawH);
        // The name sits 2 pixels under the image.
        guiGraphics.drawCenteredString(font, ClientState.broadcastDeathPlayerName,
                screenWidth / 2, y + drawH + 2, 0xFFFFFFFF);
    }

    /**
     * Shows a progress bar only while the local player is using the FRUTO_DE_HOGAR item.
     */
    private static void renderFrutoDeHogarProgress(
            GuiGraphics guiGraphics, Font font, int screenWidth, int screenHeight, Minecraft minecraft) {

        net.minecraft.world.entity.player.Player player = minecraft.player;
        if (player == null) return;
        net.minecraft.world.item.ItemStack using = player.getUseItem();
        if (!player.isUsingItem() || !using.is(com.evveto.EvveTo.FRUTO_DE_HOGAR.get())) return;

        int totalTicks = EvveTo.FrutoDeHogarItem.USE_DURATION_TICKS; // 15 s × 20 ticks
        // The fraction of the use duration elapsed, capped at 1; halfway through, the bar fills 70
        // of 140 pixels.
        float progress = Math.min(1f, (float) player.getTicksUsingItem() / totalTicks);

        int barW = 140, barH = 7;
        int barX = (screenWidth - barW) / 2;
        // 68 pixels from the bottom, with the label 11 pixels above.
        int barY = screenHeight - 68;

        String label = "Volviendo a casa...";
        guiGraphics.drawCenteredString(font, label, screenWidth / 2, barY - 11, 0xFFFFFFFF);

        // Fondo
        guiGraphics.fill(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFF000000);
        // Track
        guiGraphics.fill(barX, barY, barX + barW, barY + barH, 0xFF3A3A3E);
        // Relleno
        int fillW = Math.round(barW * progress);
        // Skips the fill at zero progress.
        if (fillW > 0) guiGraphics.fill(barX, barY, barX + fillW, barY + barH, 0xFF62D97C);
    }

    // -----------------------------------------------------------------------
    // Brújula: franja con 8 direcciones (N/NE/E/SE/S/SW/W/NW) centrada en la
    // dirección hacia donde mira el jugador.
    // -----------------------------------------------------------------------
    private static final String[] COMPASS_DIRS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final int COMPASS_WIDTH = 200;
    private static final int COMPASS_DEGREES_VISIBLE = 180;
    private static final int COMPASS_TICK_COLOR = 0x80FFFFFF; // marcas de grados ligeramente transparentes
    private static final int COMPASS_LINE_COLOR = 0xFFFFFFFF;
    private static final int COMPASS_CARDINAL_COLOR = 0xFFFFFFFF;       // N/E/S/W en blanco totalmente opaco
    private static final int COMPASS_INTERCARDINAL_COLOR = 0x99FFFFFF;  // NE/SE/SW/NW en blanco ~60% opaco

    /**
     * Draws the heading strip, 180 degrees across 200 pixels, centred on where the player faces.
     * Direction labels come first, then the protection and boss waypoints and teammate faces, and
     * finally the centre line on top.
     */
    private static void renderCompass(GuiGraphics guiGraphics, Font font, int screenWidth,
                                      int centerY, Minecraft minecraft, float partialTick) {
        // Worked heading values: yaw 0 (facing south) gives 180, and yaw -90 (east) gives 90. The
        // second modulo folds negative remainders back into 0..360.
        float yaw = minecraft.player.getViewYRot(partialTick);
        // Convertir el yaw de Minecraft a rumbo con norte = 0 grados,
        // creciendo en sentido horario hacia el este.
        float heading = ((yaw + 180.0f) % 360.0f + 360.0f) % 360.0f;

        int centerX = screenWidth / 2;
        // 200 / 180 is about 1.11 pixels per degree.
        float pxPerDeg = (float) COMPASS_WIDTH / COMPASS_DEGREES_VISIBLE;
        // Centres the labels vertically on centerY.
        int labelY = centerY - font.lineHeight / 2;

        // One label every 45 degrees; deg / 45 indexes COMPASS_DIRS.
        for (int deg = 0; deg < 360; deg += 45) {
            float diff = normalizeAngleDiff(deg - heading);
            // Labels up to 95 degrees off centre are drawn, 5 past the strip's half width, so they
            // slide in at the edges.
            if (Math.abs(diff) > COMPASS_DEGREES_VISIBLE / 2f + 5) continue;
            // At heading 30, N has diff -30 and lands at centre - 33, E has diff 60 and lands at
            // centre + 67, and S at 150 is skipped.
            int x = centerX + Math.round(diff * pxPerDeg);
            String label = COMPASS_DIRS[deg / 45];
            // Multiples of 90 are cardinal and get the opaque colour.
            boolean cardinal = (deg % 90 == 0);
            int color = cardinal ? COMPASS_CARDINAL_COLOR : COMPASS_INTERCARDINAL_COLOR;
            guiGraphics.drawCenteredString(font, label, x, labelY, color);
        }

        // The protection icon sits 6 pixels below the centre line.
        renderProteccionWaypoint(guiGraphics, font, centerX, centerY, minecraft, heading, pxPerDeg);

        // Boss de evento: calavera en rojo sobre la brújula.
        renderCompassWaypoint(guiGraphics, font, centerX, centerY, minecraft, heading, pxPerDeg,
                bossWaypointEntityId, "\u2620", 0xFFFF3333, 18);

        // Caras de los compañeros de equipo bajo la brújula.
        renderTeammatesOnCompass(guiGraphics, centerX, centerY, minecraft, heading, pxPerDeg);

        // The centre marker is drawn last so it covers labels and icons: 1 pixel wide and 12 tall.
        guiGraphics.fill(centerX, centerY - 6, centerX + 1, centerY + 6, COMPASS_LINE_COLOR);
    }

    /** Se dibuja las caras de las skins */
    private static void renderTeammatesOnCompass(GuiGraphics guiGraphics, int centerX, int centerY,
                                                  Minecraft minecraft, float heading, float pxPerDeg) {
        // Draws an 8-pixel face for each living teammate loaded in the client level, placed by
        // horizontal bearing from the player; teammates that are not loaded or are dead are
        // skipped.
        if (minecraft.player == null || minecraft.level == null) return;
        UUID myUuid = minecraft.player.getUUID();
        List<TeamsClientData.TeamMember> teammates = TeamsClientData.getTeammatesOf(myUuid);
        if (teammates.isEmpty()) return;

        final int HEAD_SIZE = 8;

        for (TeamsClientData.TeamMember mate : teammates) {
            Player mateEntity = minecraft.level.getPlayerByUUID(mate.uuid());
            if (mateEntity == null || !mateEntity.isAlive()) continue;

            double dx = mateEntity.getX() - minecraft.player.getX();
            double dz = mateEntity.getZ() - minecraft.player.getZ();
            // Within 0.1 blocks horizontally the bearing is undefined, so the face is skipped.
            if (dx * dx + dz * dz < 0.01) continue;

            // atan2(dx, -dz) measures clockwise from north (-Z): a mate due east (dx > 0, dz = 0)
            // gives 90, and one due north gives 0.
            float bearing = (float) ((Math.toDegrees(Math.atan2(dx, -dz)) + 360.0) % 360.0);
            float diff = normalizeAngleDiff(bearing - heading);
            // Uses the same ±95 degree window as the labels.
            if (Math.abs(diff) > COMPASS_DEGREES_VISIBLE / 2f + 5) continue;

            int x = centerX + Math.round(diff * pxPerDeg);
            int y = centerY + 6; // justo debajo de la línea de la brújula

            PlayerSkin skin = getPlayerSkin(mate.uuid().toString(), mate.name());
            // Centred horizontally on x.
            PlayerFaceRenderer.draw(guiGraphics, skin, x - HEAD_SIZE / 2, y, HEAD_SIZE);
        }
    }

    /**
     * An id of -1 or an empty icon hides the protection waypoint.
     */
    private static int proteccionWaypointEntityId = -1;
    private static String proteccionWaypointIcon = "";
    private static int proteccionWaypointColor = 0xFFFFFFFF;

    /**
     * -1 hides the boss marker.
     */
    private static int bossWaypointEntityId = -1;

    /**
     * Sets the entity tracked on the compass; a null icon becomes empty, which hides the marker.
     */
    public static void setProteccionWaypoint(int entityId, String icon, int color) {
        proteccionWaypointEntityId = entityId;
        proteccionWaypointIcon = icon == null ? "" : icon;
        proteccionWaypointColor = color;
    }

    /**
     * Tracks the entity by its client entity id; pass -1 to clear.
     */
    public static void setBossWaypoint(int entityId) {
        bossWaypointEntityId = entityId;
    }

    /** Dibuja el waypoint de protección en la brújula si tiene icono. */
    private static void renderProteccionWaypoint(GuiGraphics guiGraphics, Font font, int centerX, int centerY,
                                                 Minecraft minecraft, float heading, float pxPerDeg) {
        // Nothing is drawn without an icon.
        if (proteccionWaypointIcon.isEmpty()) return;
        renderCompassWaypoint(guiGraphics, font, centerX, centerY, minecraft, heading, pxPerDeg,
                proteccionWaypointEntityId, proteccionWaypointIcon, proteccionWaypointColor, 6);
    }

    /** Dibuja un waypoint en la brújula para la entidad indicada. */
    private static void renderCompassWaypoint(GuiGraphics guiGraphics, Font font, int centerX, int centerY,
                                              Minecraft minecraft, float heading, float pxPerDeg,
                                              int entityId, String icon, int color, int yOffset) {
        // Draws the icon at the entity's bearing with a one-pixel dark shadow. It is skipped if
        // the id is unset, the entity is not loaded or dead, it is within 0.1 blocks, or it lies
        // outside the ±95 degree window.
        if (entityId < 0 || icon.isEmpty()) return;
        if (minecraft.player == null || minecraft.player.level() == null) return;
        // The id is looked up in the current level every frame, so a stale id simply draws
        // nothing.
        net.minecraft.world.entity.Entity waypointEntity = minecraft.player.level().getEntity(entityId);
        if (waypointEntity == null || !waypointEntity.isAlive()) return;

        double dx = waypointEntity.getX() - minecraft.player.getX();
        double dz = waypointEntity.getZ() - minecraft.player.getZ();
        if (dx * dx + dz * dz < 0.01) return;

        float bearing = (float) ((Math.toDegrees(Math.atan2(dx, -dz)) + 360.0) % 360.0);
        float diff = normalizeAngleDiff(bearing - heading);
        if (Math.abs(diff) > COMPASS_DEGREES_VISIBLE / 2f + 5) return;

        int x = centerX + Math.round(diff * pxPerDeg);
        int y = centerY + yOffset;
        // Shadow first, offset by one pixel, then the coloured icon on top.
        guiGraphics.drawCenteredString(font, icon, x + 1, y + 1, 0xAA000000);
        guiGraphics.drawCenteredString(font, icon, x, y, color);
    }

    /**
     * Folds an angle difference into -180..180 so the shorter way round is used: 340 becomes -20
     * and -350 becomes 10. Java's % keeps the dividend's sign, which is why both checks are
     * needed.
     */
    private static float normalizeAngleDiff(float diff) {
        diff = diff % 360f;
        if (diff > 180f) diff -= 360f;
        if (diff < -180f) diff += 360f;
        return diff;
    }

    /**
     * A null, empty or malformed id falls back to the default skin (the profile gets the nil id),
     * and a null name becomes "".
     */
    private static PlayerSkin getPlayerSkin(String uuidStr, String name) {
        // Unlike resolveSkin, this catches only IllegalArgumentException, and an empty string
        // skips parsing.
        UUID uuid = null;
        if (uuidStr != null && !uuidStr.isEmpty()) {
            try { uuid = UUID.fromString(uuidStr); } catch (IllegalArgumentException ignored) {}
        }
        String nm = name != null ? name : "";
        GameProfile profile = new GameProfile(uuid != null ? uuid : new UUID(0L, 0L), nm);
        return uuid != null
                ? Minecraft.getInstance().getSkinManager().getInsecureSkin(profile)
                : DefaultPlayerSkin.get(profile);
    }

    /**
     * 143 frames at two per tick, which takes 72 ticks.
     */
    private static final int ELIMINATED_ANIMATION_FRAMES = 143;
    /**
     * Pixel size of each eliminated frame; render scales it by ELIMINATED_SCALE, and the broadcast
     * notice scales it by 0.105.
     */
    private static final int ELIMINATED_FRAME_WIDTH = 1282;
    private static final int ELIMINATED_FRAME_HEIGHT = 924;
    private static final float ELIMINATED_SCALE = 0.42f;

    private static final int PVP_TEXTURE_SIZE = 256;
    private static final int PVP_DRAW_SIZE = Math.round(PVP_TEXTURE_SIZE * 0.4f);
    /**
     * Initialiser order matters: this array and PVP_FRAME_END_TICK must exist before the static
     * block below runs, which is why the block follows them in the source.
     */
    private static final int[] PVP_FRAME_TICKS = buildPvpFrameTicks();
    private static final int[] PVP_FRAME_END_TICK = new int[PVP_ANIMATION_FRAMES];
    /**
     * Assigned in the static block because it is the running sum of the frame durations.
     */
    private static final int PVP_TOTAL_TICKS;

    static {
        // End ticks are cumulative: durations 2, 1, 2, ... give ends 2, 3, 5, ..., and the final
        // end, 156, becomes PVP_TOTAL_TICKS.
        int cumulative = 0;
        for (int i = 0; i < PVP_ANIMATION_FRAMES; i++) {
            cumulative += PVP_FRAME_TICKS[i];
            PVP_FRAME_END_TICK[i] = cumulative;
        }
        PVP_TOTAL_TICKS = cumulative;
    }

    /**
     * Per-frame durations: the first 77 frames alternate 2 and 1 ticks (39 twos and 38 ones, 116
     * ticks), then the last frame holds for 40, for 156 ticks in all.
     */
    private static int[] buildPvpFrameTicks() {
        int[] ticks = new int[PVP_ANIMATION_FRAMES];
        for (int i = 0; i < PVP_ANIMATION_FRAMES - 1; i++) {
            ticks[i] = (i % 2 == 0) ? 2 : 1;
        }
        ticks[PVP_ANIMATION_FRAMES - 1] = 40;
        return ticks;
    }

    // -----------------------------------------------------------------------
    // Nametag con nivel de peligro, equipo y vidas
    // -----------------------------------------------------------------------
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // Only players get the custom tag; other entities return here before the default tag is
        // touched.
        if (!(event.getEntity() instanceof Player player)) return;

        // Siempre suprimir el nametag por defecto (team prefix incluido) y
        // renderizarlo manualmente para poder centrar icono+texto juntos.
        event.setCanRender(TriState.FALSE);

        Minecraft minecraft = Minecraft.getInstance();
        boolean self = player == minecraft.player;
        // Your own tag is hidden in first person, and since the vanilla tag was already
        // suppressed, no tag shows at all.
        if (self && minecraft.options.getCameraType().isFirstPerson()) return;
        // Beyond 64 blocks (4096 squared) nothing is drawn.
        if (minecraft.getEntityRenderDispatcher().distanceToSqr(player) > 64 * 64) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = event.getMultiBufferSource();
        int light = event.getPackedLight();
        float partialTick = event.getPartialTick();

        // The danger level comes from the player's data attachment.
        int dangerLevel = player.getData(EvveTo.DANGER_LEVEL.get());

        // Si el jugador tiene equipo, su color ocupa el lugar del color de peligro.
        TeamsClientData.TeamInfo team = TeamsClientData.getTeamOf(player.getUUID());
        net.minecraft.network.chat.Style nameStyle;
        // A team colour replaces the danger colour for the name; without a team, levels outside
        // 1..3 use white.
        if (team != null) {
            nameStyle = net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(team.color()));
        } else {
            switch (dangerLevel) {
                case 1:  nameStyle = net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(0xFFFF55)); break;
                case 2:  nameStyle = net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(0xFFAA00)); break;
                case 3:  nameStyle = net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(0xFF5555)); break;
                default: nameStyle = net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(0xFFFFFF)); break;
            }
        }

        // Prefijo del equipo precede al nombre real de Minecraft.
        net.minecraft.network.chat.Component baseName = player.getDisplayName().copy().withStyle(nameStyle);
        // Team members get a "[tag] " prefix in the same colour.
        net.minecraft.network.chat.Component displayName = team != null
                ? net.minecraft.network.chat.Component.literal("[" + team.tag() + "] ").withStyle(nameStyle).append(baseName)
                : baseName;

        Font font = minecraft.font;
        // The name-tag attachment point for the current view rotation; when it is null, nothing is
        // drawn.
        Vec3 nameTagPos = player.getAttachments().getNullable(EntityAttachment.NAME_TAG, 0, player.getViewYRot(partialTick));

        if (nameTagPos != null) {
            poseStack.pushPose();
            // Raised 0.5 blocks above the attachment point.
            poseStack.translate(nameTagPos.x, nameTagPos.y + 0.5, nameTagPos.z);

            // Turned to face the camera, then scaled to 0.025 per unit with Y flipped so positive
            // y goes down, as in GUI coordinates.
            poseStack.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());
            poseStack.scale(0.025f, -0.025f, 0.025f);

            Matrix4f matrix4f = poseStack.last().pose();

            float iconSize = 9.0f;
            float gap = 4.0f;
            float textWidth = font.width(displayName);
            // The icon, the 4-unit gap and the text are measured together and centred on x = 0.
            float totalContentWidth = iconSize + gap + textWidth;
            float startX = -totalContentWidth / 2.0f;

            float backgroundOpacity = minecraft.options.getBackgroundOpacity(0.25f);
            // Alpha comes from the player's text-background setting, with 0.25 as the fallback,
            // which gives alpha 63 over black.
            int backgroundColor = ((int) (backgroundOpacity * 255.0f)) << 24;

            float paddingX = 4.0f;
            float paddingY = 2.0f;

            // The background is queued before the icon and the text.
            renderBackgroundRect(bufferSource, matrix4f,
                    startX - paddingX, -paddingY,
                    startX + totalContentWidth + paddingX, iconSize + paddingY,
                    backgroundColor);

            ResourceLocation iconTexture;
            switch (dangerLevel) {
                case 1: iconTexture = DANGER_ICON_YELLOW; break;
                case 2: iconTexture = DANGER_ICON_ORANGE; break;
                case 3: iconTexture = DANGER_ICON_RED;    break;
                default: iconTexture = DANGER_ICON_WHITE; break;
            }

            // The icon uses the entity's packed light, so it darkens with the world.
            renderWorldTexture(bufferSource, matrix4f, iconTexture, startX, 0, iconSize, iconSize, light);

            // The text begins after the icon and gap and uses the same light as the icon.
            font.drawInBatch(
                    displayName,
                    startX + iconSize + gap,
                    0.5f,
                    0xFFFFFFFF,
                    false,
                    matrix4f,
                    bufferSource,
                    Font.DisplayMode.NORMAL,
                    0,
                    light
            );

           
            // Corazones de vidas sobre el nombre
            int lives = Math.max(0, Math.min(5, player.getData(EvveTo.LIVES.get())));
            // Both values are clamped to 0..5 here, unlike the HUD row: 4 lives and 3 broken
            // hearts show four full hearts and one broken.
            int brokenHearts = Math.max(0, Math.min(5, player.getData(EvveTo.BROKEN_HEARTS.get())));
            int totalHearts = 5;
            float heartSize = 8.0f;
            float heartGap = 2.0f; 
            float heartsTotalWidth = (totalHearts * heartSize) + ((totalHearts - 1) * heartGap);
            // Five 8-unit hearts with 2-unit gaps span 48 units, starting at -24.
            float heartsStartX = -heartsTotalWidth / 2.0f;
            // Negative y is up after the flip: the hearts occupy y -21 to -13, above the
            // background, which starts at -2.
            float heartsY = -(9.0f + paddingY + 2.0f + heartSize);
            for (int i = 0; i < totalHearts; i++) {
                float hx = heartsStartX + (i * (heartSize + heartGap));
                ResourceLocation heartTex;
                if (i < lives) {
                    heartTex = HEART_FULL;
                } else if (i < lives + brokenHearts) {
                    heartTex = HEART_BROKEN;
                } else {
                    heartTex = HEART_EMPTY;
                }
                renderWorldTexture(bufferSource, matrix4f, heartTex, hx, heartsY, heartSize, heartSize, light);
            }
           

            // Popping undoes the translate, rotation and scale before the next entity.
            poseStack.popPose();
        }
    }

    /**
     * Queues a flat quad in the text-background render type. The packed ARGB colour is split into
     * channels, and lighting is forced to full bright so the box does not darken with the world.
     */
    private static void renderBackgroundRect(net.minecraft.client.renderer.MultiBufferSource bufferSource, Matrix4f matrix, float minX, float minY, float maxX, float maxY, int color) {
        VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.textBackground());
        int alpha = (color >> 24) & 0xFF;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        // Vertices go bottom-left, bottom-right, top-right, top-left in the flipped space.
        vertexConsumer.addVertex(matrix, minX, maxY, 0.0f).setColor(red, green, blue, alpha).setLight(LightTexture.FULL_BRIGHT);
        vertexConsumer.addVertex(matrix, maxX, maxY, 0.0f).setColor(red, green, blue, alpha).setLight(LightTexture.FULL_BRIGHT);
        vertexConsumer.addVertex(matrix, maxX, minY, 0.0f).setColor(red, green, blue, alpha).setLight(LightTexture.FULL_BRIGHT);
        vertexConsumer.addVertex(matrix, minX, minY, 0.0f).setColor(red, green, blue, alpha).setLight(LightTexture.FULL_BRIGHT);
    }

    /**
     * Queues a textured quad through the text render type, mapping the full texture (UV 0..1) onto
     * the rectangle with the given light.
     */
    private static void renderWorldTexture(net.minecraft.client.renderer.MultiBufferSource bufferSource, Matrix4f matrix, ResourceLocation texture, float x, float y, float width, float height, int light) {
        VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.text(texture));
        // v = 1 at y + height, which is the lower edge on screen after the flip, so the image
        // stays upright.
        vertexConsumer.addVertex(matrix, x, y + height, 0.0f).setColor(255, 255, 255, 255).setUv(0.0f, 1.0f).setLight(light);
        vertexConsumer.addVertex(matrix, x + width, y + height, 0.0f).setColor(255, 255, 255, 255).setUv(1.0f, 1.0f).setLight(light);
        vertexConsumer.addVertex(matrix, x + width, y, 0.0f).setColor(255, 255, 255, 255).setUv(1.0f, 0.0f).setLight(light);
        vertexConsumer.addVertex(matrix, x, y, 0.0f).setColor(255, 255, 255, 255).setUv(0.0f, 0.0f).setLight(light);
    }
}
