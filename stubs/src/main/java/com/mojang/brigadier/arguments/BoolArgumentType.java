// Stand-in for Brigadier: BoolArgumentType, true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() { return new BoolArgumentType(); }
    public static boolean getBool(CommandContext<?> ctx, String name) { return ctx.getArgument(name, Boolean.class); }

    @Override public Boolean parse(StringReader reader) throws CommandSyntaxException { return reader.readBoolean(); }
    @Override public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder b) {
        if ("true".startsWith(b.getRemainingLowerCase())) b.suggest("true");
        if ("false".startsWith(b.getRemainingLowerCase())) b.suggest("false");
        return b.buildFuture();
    }
    @Override public String toString() { return "bool()"; }
}
