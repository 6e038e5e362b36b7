// Stand-in for Brigadier: Suggestions, the completions offered for a command input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());
    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) { this.range = range; this.suggestions = suggestions; }

    public StringRange getRange() { return range; }
    public List<Suggestion> getList() { return suggestions; }
    public boolean isEmpty() { return suggestions.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }
    public static Suggestions merge(String command, Collection<Suggestions> input) {
        LinkedHashSet<Suggestion> all = new LinkedHashSet<>();
        for (Suggestions s : input) all.addAll(s.suggestions);
        return create(command, all);
    }
    public static Suggestions create(String command, Collection<Suggestion> list) {
        if (list.isEmpty()) return EMPTY;
        int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
        for (Suggestion s : list) { start = Math.min(start, s.getRange().getStart()); end = Math.max(end, s.getRange().getEnd()); }
        // Suggestions keep their own ranges and duplicates are not removed here, unlike Brigadier,
        // which widens each to the combined range and deduplicates before sorting.
        List<Suggestion> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(StringRange.between(start, end), sorted);
    }
}
