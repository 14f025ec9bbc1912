// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a one-line text field (typing appends at the end).
package net.minecraft.client.gui.components;

import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private String suggestion;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Ignored when the filter refuses it; cut to the maximum length. */
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void insertText(String text) {
        String next = value + text;
        if (next.length() > maxLength) next = next.substring(0, maxLength);
        if (editable && filter.test(next)) setValue(next);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || !editable || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Backspace is the only key handled, and it removes the last character; the game's box
        // also handles cursor movement, selection, delete and clipboard keys.
        if (!isFocused() || keyCode != GLFW.GLFW_KEY_BACKSPACE || !editable || value.isEmpty()) return false;
        String next = value.substring(0, value.length() - 1);
        if (filter.test(next)) setValue(next);
        return true;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        guiGraphics.drawString(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
        // The game draws the suggestion after the typed text whenever the cursor is at the end and
        // the box is not full; here it shows only while the value is empty.
        if (suggestion != null && value.isEmpty()) guiGraphics.drawString(font, suggestion, x + 4, y + (height - 8) / 2, 0x808080, true);
    }
}
