package com.evveto.client;

import com.evveto.menu.LockedChestMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** Cofre de 3 filas (textura vanilla) con el slot-llave a la derecha del panel. */
public class LockedChestScreen extends AbstractContainerScreen<LockedChestMenu> {

    private static final ResourceLocation CHEST_BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/container/generic_54.png");

    /** Alto de la parte de las filas del cofre en la textura: 3 * 18 + 17. */
    private static final int ROWS_HEIGHT = 71;

    public LockedChestScreen(LockedChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageHeight     = ROWS_HEIGHT + 97; // 168, como el cofre vanilla de 3 filas
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;
        int w = LockedChestMenu.CHEST_PANEL_WIDTH;

        // Filas del cofre y, debajo, el inventario del jugador (a partir de v=126 en la textura)
        gg.blit(CHEST_BACKGROUND, x, y, 0.0F, 0.0F, w, ROWS_HEIGHT, 256, 256);
        gg.blit(CHEST_BACKGROUND, x, y + ROWS_HEIGHT, 0.0F, 126.0F, w, 96, 256, 256);

        // Marco del slot-llave, fuera del panel
        int kx = x + LockedChestMenu.KEY_SLOT_X - 1;
        int ky = y + LockedChestMenu.KEY_SLOT_Y - 1;
        gg.fill(kx - 4, ky - 4, kx + 22, ky + 22, 0xFFC6C6C6);
        gg.fill(kx, ky, kx + 18, ky + 18, 0xFF8B8B8B);
        gg.drawString(this.font, "Llave", kx - 2, ky - 14, 0xFFFFFFFF, false);
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        super.render(gg, mouseX, mouseY, partialTick);
        this.renderTooltip(gg, mouseX, mouseY);
    }
}
