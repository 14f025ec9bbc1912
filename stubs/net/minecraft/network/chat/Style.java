// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): colour and formats of a text component.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));

    private final TextColor color;
    private final Set<ChatFormatting> formats;

    private Style(TextColor color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public TextColor getColor() { return color; }

    public Style withColor(TextColor color) { return new Style(color, formats); }

    /** A colour sets the colour, a format (bold, italic...) is added, RESET clears everything. */
    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return EMPTY;
        if (format.isColor()) return withColor(TextColor.fromLegacyFormat(format));
        Set<ChatFormatting> more = EnumSet.of(format);
        more.addAll(formats);
        return new Style(color, more);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && formats.equals(s.formats);
    }

    @Override
    public int hashCode() { return Objects.hash(color, formats); }
}
