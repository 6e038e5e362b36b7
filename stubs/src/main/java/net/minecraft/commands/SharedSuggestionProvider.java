// Stand-in for Minecraft 1.20.1: SharedSuggestionProvider, what a command source offers for completions.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    Collection<String> m_5982_();
    boolean m_6761_(int level);

    /** Suggests each candidate the typed text is a prefix of (also after a '_', '.', '/' or ':'). */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String c : candidates) if (matches(typed, c.toLowerCase(Locale.ROOT))) builder.suggest(c);
        return builder.buildFuture();
    }
    private static boolean matches(String typed, String candidate) {
        for (int i = 0; !candidate.startsWith(typed, i); i++) {
            i = indexOfSeparator(candidate, i);
            if (i < 0) return false;
        }
        return true;
    }
    private static int indexOfSeparator(String s, int from) {
        for (int i = from; i < s.length(); i++) if ("_./:".indexOf(s.charAt(i)) >= 0) return i;
        return -1;
    }
}
