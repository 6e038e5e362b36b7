// Stand-in for Brigadier: CommandDispatcher, holds a command tree and parses, runs and completes input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }
    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }
    public int execute(StringReader input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContext<S> ctx = parse.getContext();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (ctx.getRange().isEmpty()) throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        // Runs only the last context's command, once; Brigadier instead walks the child contexts
        // made at redirects, forking or applying redirect modifiers and reporting each result to a
        // result consumer, none of which exists here.
        if (ctx.getCommand() == null) throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
        return ctx.getCommand().run(ctx);
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }
    public ParseResults<S> parse(StringReader command, S source) {
        CommandContext<S> ctx = new CommandContext<>(source, command.getString(), root, Map.of(), List.of(), List.of(), null);
        return parseNodes(root, command, ctx);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> soFar) {
        S source = soFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            int start = reader.getCursor();
            CommandContext<S> ctx;
            try {
                // Only CommandSyntaxException is caught below, so any other exception thrown by a
                // node's parse leaves this method; Brigadier also catches RuntimeException and
                // records it as a parse error for that node.
                Object value = child.parseInternal(reader, soFar);
                if (reader.canRead() && reader.peek() != ' ') throw BuiltInExceptions.DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR.createWithContext(reader);
                StringRange range = StringRange.between(start, reader.getCursor());
                ctx = soFar.withInternal(child, range, child.getCommand());
                if (child instanceof ArgumentCommandNode) ctx.argumentsInternal().put(child.getName(), new ParsedArgument<>(range, value));
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                reader.skip();
                if (child.getRedirect() != null) {
                    // Parsing goes on into the redirect target within the same context, so its
                    // nodes and arguments join this one; Brigadier starts a new child context at
                    // the target instead.
                    potentials.add(parseNodes(child.getRedirect(), reader, ctx));
                } else {
                    potentials.add(parseNodes(child, reader, ctx));
                }
            } else {
                potentials.add(new ParseResults<>(ctx, reader, Map.of()));
            }
        }
        if (potentials.isEmpty()) return new ParseResults<>(soFar, original, errors);
        ParseResults<S> best = potentials.get(0);
        for (ParseResults<S> p : potentials) {
            boolean pDone = !p.getReader().canRead(), bDone = !best.getReader().canRead();
            if (pDone && !bDone || pDone == bDone && p.getExceptions().isEmpty() && !best.getExceptions().isEmpty()) best = p;
        }
        return best;
    }

    /** Completions for the end of the parsed input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> ctx = parse.getContext();
        String input = parse.getReader().getString();
        List<CommandNode<S>> nodes = ctx.getNodes();
        CommandNode<S> parent;
        int start;
        if (parse.getReader().canRead()) {
            parent = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1);
            start = parse.getReader().getCursor();
            if (!nodes.isEmpty() && start < input.length() && input.charAt(start) == ' ') start++;
        } else if (input.endsWith(" ") || nodes.isEmpty()) {
            parent = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1);
            start = input.length();
        } else {
            parent = nodes.size() < 2 ? root : nodes.get(nodes.size() - 2);
            start = ctx.getNodeRanges().get(nodes.size() - 1).getStart();
        }
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(ctx.getSource())) continue;
            try {
                // Each child's future is joined in turn, blocking, and any exception is dropped;
                // Brigadier collects the futures and completes once all are done.
                all.add(child.listSuggestions(ctx, new SuggestionsBuilder(input, start)).join());
            } catch (Exception ignored) {
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(input, all));
    }
}
