// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a screen over a container menu: background, widgets, slot items, labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = playerInventory.getDisplayName();
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The host draws its screen background first; here only renderBg runs.
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    /** Background, widgets, the items in the slots, then the labels. */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) guiGraphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        // Labels are drawn at their raw coordinates here; the host shifts them by leftPos and
        // topPos.
        renderLabels(guiGraphics, mouseX, mouseY);
    }

    /**
     * Empty here; the host shows the hovered slot's item tooltip.
     */
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    /** Closing the screen closes the container on the server. */
    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
