/*
 * Shows a LootboxMenu container with a side panel added on the right, where the player types a day
 * number and sends it to the server for the menu's block position. The constructor widens the
 * layout and captures the position, init places the text box and save button inside the panel
 * area, and renderBg draws the container texture and the dark panel behind those widgets. A day is
 * sent only when the button is pressed.
 */
package com.evveto.client;

import com.evveto.menu.LootboxMenu;
import com.evveto.network.SetLootboxDayPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class LootboxScreen extends AbstractContainerScreen<LootboxMenu> {

    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/saco_extremo_container.png");

    private static final int TEXTURE_WIDTH   = 176;
    private static final int TEXTURE_HEIGHT  = 167;
    private static final int SIDE_PANEL_W    = 80; // panel lateral a la derecha

    private final BlockPos pos;
    private EditBox dayBox;

    public LootboxScreen(LootboxMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.pos                = menu.getPos();
        // Expandimos el ancho para el panel lateral
        this.imageWidth         = TEXTURE_WIDTH + SIDE_PANEL_W;
        this.imageHeight        = TEXTURE_HEIGHT;
        // With a height of 167 this puts the inventory label 73 pixels below the top of the
        // layout.
        this.inventoryLabelY    = imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();

        // This must stay identical to the centring in renderBg so the widgets land on the drawn
        // panel; with imageWidth at 256 the left edge is (width - 256) / 2.
        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Campo de texto para el dia (en el panel lateral)
        int panelX = x + TEXTURE_WIDTH + 8;
        // The box starts 8 pixels past the texture while the panel fill starts 4 pixels past it,
        // so the box sits 4 pixels inside the panel, and its 64-pixel width fits within the
        // 80-pixel panel.
        this.dayBox = new EditBox(this.font, panelX, y + 30, 64, 18, Component.literal("dia"));
        // Four characters cap a typed day at 9999.
        this.dayBox.setMaxLength(4);
        this.dayBox.setValue("1");
        this.addRenderableWidget(this.dayBox);

        // Boton guardar
        this.addRenderableWidget(Button.builder(Component.literal("Guardar dia"), b -> {
            saveDay();
        }).bounds(panelX, y + 52, 64, 18).build());
    }

    private void saveDay() {
        try {
            // Input is trimmed, and any value below 1 is raised to 1, so "0" or "-5" both send day
            // 1. Empty or non-numeric text throws NumberFormatException, which is caught, so
            // nothing is sent.
            int day = Math.max(1, Integer.parseInt(dayBox.getValue().trim()));
            PacketDistributor.sendToServer(new SetLootboxDayPayload(this.pos, day));
        } catch (NumberFormatException ignored) {}
    }

    @Override
    protected void renderBg(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Dibujar textura del contenedor
        gg.blit(BACKGROUND, x, y, 0.0F, 0.0F, TEXTURE_WIDTH, TEXTURE_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // Panel lateral con label "Dia:"
        int panelX = x + TEXTURE_WIDTH + 4;
        gg.fill(panelX, y, panelX + SIDE_PANEL_W, y + 90, 0xE0202024);
        // The label sits at y + 18, just above the text box at y + 30.
        gg.drawString(this.font, "Dia:", panelX + 4, y + 18, 0xFFE9C716, false);
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        super.render(gg, mouseX, mouseY, partialTick);
        // Called after super.render so tooltips draw on top of slots and widgets.
        this.renderTooltip(gg, mouseX, mouseY);
    }
}
