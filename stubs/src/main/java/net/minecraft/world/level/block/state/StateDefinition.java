// Stand-in for Minecraft 1.20.1: StateDefinition (a block's properties; hands out one shared BlockState per value combination).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition {
    /** Every state created so far, by id (Block.m_49956_). */
    static final List<BlockState> ALL_STATES = new ArrayList<>();

    private final Block owner;
    private final Map<String, Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    private StateDefinition(Block owner, Map<String, Property<?>> properties) {
        this.owner = owner;
        this.properties = properties;
    }

    public Block m_61091_() { return owner; }
    public Collection<Property<?>> m_61092_() { return properties.values(); }
    public Property<?> m_61081_(String name) { return properties.get(name); }

    /** The state with the first possible value of every property. */
    public BlockState m_61090_() {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>();
        for (Property<?> p : properties.values()) m.put(p, p.m_6908_().iterator().next());
        return intern(m);
    }

    /** Every combination of values. */
    public List<BlockState> m_61056_() {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) for (Comparable<?> v : p.m_6908_()) {
                Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                m.put(p, v);
                next.add(m);
            }
            combos = next;
        }
        List<BlockState> out = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> c : combos) out.add(intern(c));
        return out;
    }

    /**
     * States are made on first request, so ids follow request order; Minecraft builds every state
     * of a block when its definition is created.
     */
    BlockState intern(Map<Property<?>, Comparable<?>> values) {
        BlockState s = states.get(values);
        if (s == null) {
            s = new BlockState(owner, Map.copyOf(values));
            states.put(s.m_61148_(), s);
            synchronized (ALL_STATES) { s.id = ALL_STATES.size(); ALL_STATES.add(s); }
        }
        return s;
    }

    public static class Builder {
        private final Block owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(Block owner) { this.owner = owner; }

        public Builder m_61104_(Property<?>... props) {
            // A repeated name silently replaces the earlier property here; Minecraft's builder
            // throws on a duplicate name.
            for (Property<?> p : props) properties.put(p.m_61708_(), p);
            return this;
        }

        public StateDefinition m_61101_() { return new StateDefinition(owner, properties); }
    }
}
