// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): what a command source offers to completions, and the filtering helpers.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    /** True when the input is found at the start of the text or right after one of its '_'. */
    static boolean matchesSubStr(String input, String text) {
        for (int i = 0; !text.startsWith(input, i); i++) {
            i = text.indexOf('_', i);
            if (i < 0) return false;
        }
        return true;
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> strings, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String s : strings) {
            if (matchesSubStr(typed, s.toLowerCase(Locale.ROOT))) builder.suggest(s);
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(String[] strings, SuggestionsBuilder builder) {
        return suggest(Arrays.asList(strings), builder);
    }

    /** Ids match on the whole id once a ':' is typed, else on the namespace or on a minecraft: id's path. */
    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        boolean full = typed.indexOf(':') >= 0;
        for (ResourceLocation id : ids) {
            if (full ? matchesSubStr(typed, id.toString())
                    : matchesSubStr(typed, id.getNamespace()) || id.getNamespace().equals("minecraft") && matchesSubStr(typed, id.getPath())) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }
}
