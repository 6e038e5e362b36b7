// Stand-in for Minecraft 1.20.1: EntityArgument, a selector or player name as a command argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType f_91439_ = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    static final SimpleCommandExceptionType ONLY_PLAYERS = new SimpleCommandExceptionType(new LiteralMessage(
            "Only players may be affected by this command, but the provided selector includes entities"));
    private final boolean playersOnly;

    private EntityArgument(boolean playersOnly) { this.playersOnly = playersOnly; }

    public static EntityArgument m_91470_() { return new EntityArgument(true); }
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<ServerPlayer> l = ctx.getArgument(name, EntitySelector.class).m_121166_(ctx.getSource());
        if (l.isEmpty()) throw f_91439_.create();
        return l;
    }

    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector s = EntitySelector.parse(reader);
        if (playersOnly && s.m_121138_()) { reader.setCursor(start); throw ONLY_PLAYERS.createWithContext(reader); }
        return s;
    }
    @Override public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder b) {
        // Offers only the five selector heads and online names; unlike the game, nothing is
        // suggested inside a '[' option list.
        List<String> c = new ArrayList<>(List.of("@p", "@a", "@r", "@s", "@e"));
        if (ctx.getSource() instanceof SharedSuggestionProvider p) c.addAll(p.m_5982_());
        return SharedSuggestionProvider.m_82970_(c, b);
    }
}
