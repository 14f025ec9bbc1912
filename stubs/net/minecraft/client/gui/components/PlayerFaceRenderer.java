// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): draws a player's face from the skin texture.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerFaceRenderer {
    public static void draw(GuiGraphics guiGraphics, PlayerSkin skin, int x, int y, int size) {
        guiGraphics.blit(skin.texture(), x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
    }
}
