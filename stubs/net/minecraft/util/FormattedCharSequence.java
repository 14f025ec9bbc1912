// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a line of text ready to draw.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** The plain text of the line. */
    String getString();

    static FormattedCharSequence forward(String text, Style style) {
        return () -> text;
    }
}
