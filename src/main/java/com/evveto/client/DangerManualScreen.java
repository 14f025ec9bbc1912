/*
 * Full-screen help page that draws an opaque black backdrop and a centred panel, then writes text
 * top to bottom by moving a y cursor. The current danger level and a live countdown appear only
 * when the danger level is above 0. Fixed descriptions of levels 0 to 3 (each with an icon),
 * revenge rules and command help follow. A revenge block with the current percentages and a player
 * head appears only when revenge is active. All values are read from ClientState each frame, so
 * the countdown updates while the screen is open.
 */
package com.evveto.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class DangerManualScreen extends Screen {

    /**
     * Each level icon is drawn as a whole 24x24 texture next to its description.
     */
    private static final ResourceLocation LEVEL_ICON_0 = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level0.png");
    private static final ResourceLocation LEVEL_ICON_1 = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level1.png");
    private static final ResourceLocation LEVEL_ICON_2 = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level2.png");
    private static final ResourceLocation LEVEL_ICON_3 = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level3.png");

    protected DangerManualScreen() {
        super(Component.literal("Información de Peligrosidad y Venganzas"));
    }

    /**
     * Callers get a fresh screen instance each time.
     */
    public static DangerManualScreen open() {
        return new DangerManualScreen();
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // render paints its own background; the default one from super.render would blur and dim the panel.
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xFF000000);

        // The panel is capped at 840x520 and otherwise leaves a 30 px side and 40 px top and
        // bottom margin. For example, a 600 px wide screen gives panelW 540 and px 30.
        int panelW = Math.min(840, this.width - 60);
        int panelH = Math.min(520, this.height - 80);
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;

        guiGraphics.fill(px, py, px + panelW, py + panelH, 0xFF121212);
        // Filling a second rectangle 2 px inside the first leaves a 2 px dark border.
        guiGraphics.fill(px + 2, py + 2, px + panelW - 2, py + panelH - 2, 0xFF262626);

        // Every line below advances this cursor, so inserting a line shifts everything under it.
        int y = py + 20;
        guiGraphics.drawString(font, "Sistema de Peligrosidad:", px + 20, y, 0xFFFFFF, true);
        y += font.lineHeight;

        if (ClientState.clientDangerLevel > 0) {
            // Wall-clock time is used because the expiry is stored as epoch milliseconds.
            long now = System.currentTimeMillis();
            // Clamped so an already passed deadline shows 00:00:00 instead of a negative time.
            long remaining = Math.max(0, ClientState.clientDangerExpiry - now);
            // Minutes wrap at 60 below the hours, so 3,725,000 ms shows as 01:02:05.
            long minutes = (remaining / 60000) % 60;
            long seconds = (remaining / 1000) % 60;
            // Hours are not wrapped, so 90,000,000 ms shows as 25:00:00.
            guiGraphics.drawString(font,
                    "Nivel actual: " + ClientState.clientDangerLevel + "   Tiempo restante: " + String.format("%02d:%02d:%02d", remaining / 3600000, minutes, seconds),
                    px + 20, y, 0xFFFFFF, true);
            y += font.lineHeight + 8;
        }

        int iconSize = 24;
        int iconX = px + 20;
        int textX = iconX + iconSize + 10;

        // The icon is raised 2 px relative to its text line, and the cursor then moves down by the
        // icon height plus 4.
        guiGraphics.blit(LEVEL_ICON_0, iconX, y - 2, iconSize, iconSize, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
        guiGraphics.drawString(font, "Nivel 0: Sin peligrosidad. Estado normal sin penalizaciones.", textX, y, 0xCCCCCC, true);
        y += iconSize + 4;

        guiGraphics.blit(LEVEL_ICON_1, iconX, y - 2, iconSize, iconSize, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
        guiGraphics.drawString(font, "Nivel 1: Advertencia. Beneficios reducidos y riesgo leve.", textX, y, 0xFFFF66, true);
        y += iconSize + 4;
        guiGraphics.drawString(font, "  - Menor daño adicional a tu objetivo.", textX, y, 0xCCCCCC, true);
        y += font.lineHeight;

        guiGraphics.blit(LEVEL_ICON_2, iconX, y - 2, iconSize, iconSize, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
        guiGraphics.drawString(font, "Nivel 2: Penalización de salud. -1 corazón visible.", textX, y, 0xFFAA66, true);
        y += iconSize + 4;
        guiGraphics.drawString(font, "  - Defensa reducida y efecto de peligro activo.", textX, y, 0xCCCCCC, true);
        y += font.lineHeight;

        guiGraphics.blit(LEVEL_ICON_3, iconX, y - 2, iconSize, iconSize, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
        guiGraphics.drawString(font, "Nivel 3: Penalización fuerte. Slot de vida bloqueado.", textX, y, 0xFF6666, true);
        y += iconSize + 4;
        guiGraphics.drawString(font, "  - Defensa muy reducida y alerta máxima.", textX, y, 0xCCCCCC, true);
        y += font.lineHeight + 4;

        // The revenge and command help is fixed text and does not depend on ClientState.
        guiGraphics.drawString(font, "Venganzas:", px + 20, y, 0xFFFFFF, true);
        y += 14;
        guiGraphics.drawString(font, "- Cuando te mata un jugador, obtienes una venganza", px + 20, y, 0xCCCCCC, true);
        y += 12;
        guiGraphics.drawString(font, "  contra ese jugador que afecta daño y defensa.", px + 20, y, 0xCCCCCC, true);
        y += 12;
        guiGraphics.drawString(font, "- Comando /revenge add <jugador1> <jugador2> se usa para crear una venganza manualmente.", px + 20, y, 0xCCCCCC, true);
        y += 12;
        guiGraphics.drawString(font, "- Comando /revenge remove <jugador1> <jugador2> elimina la venganza.", px + 20, y, 0xCCCCCC, true);
        y += 14;
        guiGraphics.drawString(font, "- Comando /danger time <jugador> add|set|remove <segundos> actualiza el temporizador.", px + 20, y, 0xCCCCCC, true);
        y += 18;
        guiGraphics.drawString(font, "  add: suma segundos al temporizador actual.", px + 20, y, 0xAAAAAA, true);
        y += 12;
        guiGraphics.drawString(font, "  set: establece el temporizador en ahora + segundos.", px + 20, y, 0xAAAAAA, true);
        y += 12;
        guiGraphics.drawString(font, "  remove: resta segundos del temporizador (mínimo 0).", px + 20, y, 0xAAAAAA, true);
        y += 18;

        // This block is drawn only while ClientState reports an active revenge.
        if (ClientState.clientHasRevenge) {
            guiGraphics.drawString(font, "Venganza activa", px + 20, y, 0xFFCCCC, false);
            y += 14;
            guiGraphics.drawString(font, "Daño extra: " + ClientState.revengeDamagePercent + "%", px + 20, y, 0xFFDDDD, false);
            y += 12;
            guiGraphics.drawString(font, "Defensa reducida: " + ClientState.revengeDefensePercent + "%", px + 20, y, 0xDDDDFF, false);
            y += 16;

            // Any exception from rendering the head is swallowed, so the rest of the frame still
            // draws.
            try {
                ItemStack skull = new ItemStack(Items.PLAYER_HEAD);
                // The head is placed near the panel's top-right corner, independent of the y
                // cursor.
                guiGraphics.renderItem(skull, px + panelW - 60, py + 30);
            } catch (Exception ignored) {}
        }

        // super.render runs last so anything it draws sits on top of the panel; the empty
        // renderBackground keeps it from dimming the panel.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }
}
