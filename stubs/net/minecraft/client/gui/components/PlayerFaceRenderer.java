// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): draws a player's face (nothing here).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerFaceRenderer {
    public static void draw(GuiGraphics guiGraphics, PlayerSkin skin, int x, int y, int size) {
    }
}
