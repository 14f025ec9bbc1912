/*
 * Shows one protection's screen from the data its ProteccionMenu holds. init builds the buttons
 * and the name field once, and each button sends a payload carrying the menu's entity id. renderBg
 * redraws the slot frames, the remaining time, the owner and the member names from the menu on
 * every frame. The member X buttons exist only for the members present when init ran.
 */
package com.evveto.client;

import com.evveto.menu.ProteccionMenu;
import com.evveto.network.ActivateProteccionPayload;
import com.evveto.network.AddProteccionMemberPayload;
import com.evveto.network.RemoveProteccionMemberPayload;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pantalla de la protección: ranura de minecoins con el botón "Activar" y el tiempo restante, y a
 * la derecha un panel con el dueño y los integrantes. Muestra los datos con que se abrió el menú.
 */
public class ProteccionScreen extends AbstractContainerScreen<ProteccionMenu> {

    private static final int PANEL_WIDTH  = 176;
    private static final int PANEL_HEIGHT = 167;
    private static final int SIDE_PANEL_W = 130;
    private static final int ROW_H        = 16;

    private EditBox nameBox;

    public ProteccionScreen(ProteccionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // 176 + 130 gives a 306 px wide image, so the centring in init and renderBg covers both
        // the main panel and the side panel.
        this.imageWidth      = PANEL_WIDTH + SIDE_PANEL_W;
        this.imageHeight     = PANEL_HEIGHT;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;
        // The widgets start 8 px right of the main panel, 4 px further in than the side panel that
        // renderBg fills from PANEL_WIDTH + 4.
        int panelX = x + PANEL_WIDTH + 8;
        // Read once and captured by every button lambda below, so each payload names the entity
        // this menu was opened for.
        int entityId = menu.getEntityId();

        // 1 minecoin = 1 minuto; el servidor consume toda la ranura.
        this.addRenderableWidget(Button.builder(Component.literal("Activar"),
                b -> PacketDistributor.sendToServer(new ActivateProteccionPayload(entityId)))
                .bounds(x + 30, y + 16, 60, 20).build());

        // With no owner there is no owner X button, and renderBg draws "Sin dueño" in place of a
        // name.
        UUID owner = menu.getOwnerUuid();
        if (owner != null) {
            // Deja la protección sin dueño.
            this.addRenderableWidget(Button.builder(Component.literal("X"),
                    b -> PacketDistributor.sendToServer(new RemoveProteccionMemberPayload(entityId, owner.toString(), true)))
                    .bounds(panelX + SIDE_PANEL_W - 28, y + 16, 14, 14).build());
        }

        this.nameBox = new EditBox(this.font, panelX, y + 38, 76, 16, Component.literal("Jugador"));
        // Typed names are capped at 16 characters.
        this.nameBox.setMaxLength(16);
        this.addRenderableWidget(this.nameBox);
        this.addRenderableWidget(Button.builder(Component.literal("Añadir"), b -> {
            String name = nameBox.getValue().trim();
            // A blank or all-space entry sends nothing and leaves the box as it is; otherwise the
            // box is cleared once the payload is sent.
            if (name.isEmpty()) return;
            PacketDistributor.sendToServer(new AddProteccionMemberPayload(entityId, name));
            nameBox.setValue("");
        }).bounds(panelX + 78, y + 37, 36, 18).build());

        // Rows start at y + 70 and step ROW_H, the same as the loop in renderBg. The second
        // member's name is drawn at y + 86, and its button sits 3 px higher at y + 83.
        int rowY = y + 70;
        // Each lambda captures its own member UUID and sends it with the owner flag set to false.
        for (UUID member : menu.getMembers().keySet()) {
            this.addRenderableWidget(Button.builder(Component.literal("X"),
                    b -> PacketDistributor.sendToServer(new RemoveProteccionMemberPayload(entityId, member.toString(), false)))
                    .bounds(panelX + SIDE_PANEL_W - 28, rowY - 3, 14, 14).build());
            rowY += ROW_H;
        }
    }

    @Override
    protected void renderBg(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Panel principal y marcos de las ranuras (la de minecoins y el inventario del jugador)
        gg.fill(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xFFC6C6C6);
        // Each slot gets an 18x18 dark frame that starts 1 px up and left of the slot's 16x16
        // area.
        for (int i = 0; i < menu.slots.size(); i++) {
            int sx = x + menu.slots.get(i).x;
            int sy = y + menu.slots.get(i).y;
            gg.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF8B8B8B);
        }

        int secs = menu.getSecondsLeft();
        // Shows whole minutes and padded seconds with no hour part, so 125 s reads 2:05 and 3725 s
        // reads 62:05. Zero or negative reads "Inactiva".
        String time = secs > 0 ? String.format("%d:%02d", secs / 60, secs % 60) : "Inactiva";
        gg.drawString(this.font, "Tiempo: " + time, x + 96, y + 22, 0xFF404040, false);

        // Panel lateral: dueño, campo para añadir integrantes y la lista de integrantes
        int panelX = x + PANEL_WIDTH + 4;
        gg.fill(panelX, y, panelX + SIDE_PANEL_W, y + PANEL_HEIGHT, 0xE0202024);
        gg.drawString(this.font, "Dueño:", panelX + 4, y + 6, 0xFFE9C716, false);
        String ownerName = menu.getOwnerUuid() != null ? menu.getOwnerName() : "Sin dueño";
        gg.drawString(this.font, ownerName, panelX + 4, y + 19, 0xFFFFFFFF, false);
        gg.drawString(this.font, "Integrantes:", panelX + 4, y + 58, 0xFFE9C716, false);
        int rowY = y + 70;
        for (Map.Entry<UUID, String> member : menu.getMembers().entrySet()) {
            gg.drawString(this.font, member.getValue(), panelX + 4, rowY, 0xFFFFFFFF, false);
            rowY += ROW_H;
        }
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // The tooltip is drawn after super.render so it appears above slots and widgets.
        super.render(gg, mouseX, mouseY, partialTick);
        this.renderTooltip(gg, mouseX, mouseY);
    }
}
