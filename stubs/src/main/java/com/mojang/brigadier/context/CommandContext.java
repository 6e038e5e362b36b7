// Stand-in for Brigadier: CommandContext, the source, parsed arguments and nodes of one command run.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final List<CommandNode<S>> nodes;
    private final List<StringRange> ranges;
    private final Command<S> command;
    private final CommandNode<S> rootNode;

    /** Host: a context as the dispatcher builds it while parsing. */
    public CommandContext(S source, String input, CommandNode<S> rootNode, Map<String, ParsedArgument<S, ?>> arguments,
                          List<CommandNode<S>> nodes, List<StringRange> ranges, Command<S> command) {
        this.source = source; this.input = input; this.rootNode = rootNode;
        this.arguments = new LinkedHashMap<>(arguments); this.nodes = new ArrayList<>(nodes);
        this.ranges = new ArrayList<>(ranges); this.command = command;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public Command<S> getCommand() { return command; }
    public CommandNode<S> getRootNode() { return rootNode; }
    public List<CommandNode<S>> getNodes() { return nodes; }
    public List<StringRange> getNodeRanges() { return ranges; }
    public StringRange getRange() {
        return ranges.isEmpty() ? StringRange.at(0) : StringRange.between(ranges.get(0).getStart(), ranges.get(ranges.size() - 1).getEnd());
    }
    public boolean hasNodes() { return !nodes.isEmpty(); }
    public Map<String, ParsedArgument<S, ?>> argumentsInternal() { return arguments; }

    /**
     * Always builds a new context; Brigadier's copyFor returns the same context when the new
     * source is the current one.
     */
    public CommandContext<S> copyFor(S newSource) { return new CommandContext<>(newSource, input, rootNode, arguments, nodes, ranges, command); }
    public CommandContext<S> withInternal(CommandNode<S> node, StringRange range, Command<S> cmd) {
        CommandContext<S> c = new CommandContext<>(source, input, rootNode, arguments, nodes, ranges, cmd);
        c.nodes.add(node);
        c.ranges.add(range);
        return c;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> a = arguments.get(name);
        if (a == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object r = a.getResult();
        Class<?> boxed = clazz.isPrimitive() ? box(clazz) : clazz;
        if (!boxed.isInstance(r)) throw new IllegalArgumentException("Argument '" + name + "' is defined as " + r.getClass().getSimpleName() + ", not " + clazz);
        return (V) r;
    }
    /**
     * Only int, double, float, long and boolean are boxed here, so asking for char, byte or short
     * fails the instance check, where Brigadier maps those to their wrappers too.
     */
    private static Class<?> box(Class<?> c) {
        return c == int.class ? Integer.class : c == double.class ? Double.class : c == float.class ? Float.class
                : c == long.class ? Long.class : c == boolean.class ? Boolean.class : c;
    }
}
