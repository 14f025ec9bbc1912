// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the font, measuring every character at 6 px.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** Word-wrapped lines no wider than maxWidth (a longer word stands alone on its line). */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(next) > maxWidth) {
                    lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
                    next = word;
                }
                line = next;
            }
            lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
        }
        return lines;
    }

    /** Text drawn in the world: kept by a recording buffer source; returns the end x. */
    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource bufferSource, DisplayMode mode, int backgroundColor, int packedLight) {
        if (bufferSource instanceof MultiBufferSource.BufferSource recording) recording.texts.add(text);
        return (int) x + width(text);
    }

    public enum DisplayMode { NORMAL }
}
