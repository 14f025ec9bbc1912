// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a key binding with its queued presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
    }

    /** Host: one press of the key, taken by the next consumeClick(). */
    public void press() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
