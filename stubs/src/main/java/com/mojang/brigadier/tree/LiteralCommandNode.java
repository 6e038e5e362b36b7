// Stand-in for Brigadier: LiteralCommandNode, a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(command, requirement, redirect);
        this.literal = literal;
    }

    public String getLiteral() { return literal; }
    @Override public String getName() { return literal; }
    @Override public Object parseInternal(StringReader reader, CommandContext<S> ctx) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + literal.length();
        if (reader.canRead(literal.length()) && reader.getString().startsWith(literal, start)
                && (end == reader.getTotalLength() || reader.getString().charAt(end) == ' ')) {
            reader.setCursor(end);
            return literal;
        }
        // A mismatch throws the unknown-command error here, while Brigadier's literal node throws
        // its literal-incorrect error; a match also records no node in the context.
        throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
    }
    @Override public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder b) {
        if (literal.toLowerCase(Locale.ROOT).startsWith(b.getRemainingLowerCase())) return b.suggest(literal).buildFuture();
        return Suggestions.empty();
    }
    @Override public String toString() { return "<literal " + literal + ">"; }
}
