// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a chat text with style and siblings.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;

public interface Component extends Message {
    Style getStyle();

    /** The text of this component alone, without its siblings. */
    String getContents();

    List<Component> getSiblings();

    /** The plain text of this component followed by its siblings'. */
    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(getContents());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    default MutableComponent copy() {
        MutableComponent c = new MutableComponent(getContents()).setStyle(getStyle());
        getSiblings().forEach(s -> c.append(s.copy()));
        return c;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** No language files: reads as the key, then the arguments in brackets when there are any. */
    static MutableComponent translatable(String key, Object... args) {
        StringBuilder text = new StringBuilder(key);
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            text.append(i == 0 ? "[" : ", ").append(a instanceof Component c ? c.getString() : String.valueOf(a));
        }
        return new MutableComponent(args.length > 0 ? text.append(']').toString() : key);
    }
}
