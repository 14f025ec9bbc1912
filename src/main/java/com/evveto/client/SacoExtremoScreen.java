/*
 * Draws the bag container: renderBg copies the whole 176x167 background texture centred on screen.
 * The inherited container screen then draws the slots, items and labels over it, and tooltips come
 * last.
 */
package com.evveto.client;

import com.evveto.menu.SacoExtremoMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** Pantalla del Saco Extremo: 3 filas del saco y el inventario del jugador. */
public class SacoExtremoScreen extends AbstractContainerScreen<SacoExtremoMenu> {

    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/saco_extremo_container.png");

    private static final int TEXTURE_WIDTH  = 176;
    private static final int TEXTURE_HEIGHT = 167;

    public SacoExtremoScreen(SacoExtremoMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth      = TEXTURE_WIDTH;
        this.imageHeight     = TEXTURE_HEIGHT;
        // 167 - 94 puts the inventory label at y 73 inside the image.
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;
        // Region and texture size are both 176x167, so the full image is drawn at one texel per
        // pixel.
        gg.blit(BACKGROUND, x, y, 0.0F, 0.0F, TEXTURE_WIDTH, TEXTURE_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // Tooltips are drawn after the slots so they cover the items.
        super.render(gg, mouseX, mouseY, partialTick);
        this.renderTooltip(gg, mouseX, mouseY);
    }
}
