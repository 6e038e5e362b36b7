// Stand-in for Minecraft 1.20.1: Property, only the members Belowland calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/** A named block-state property with a fixed list of possible values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    protected final List<T> values;

    protected Property(String name, Class<T> clazz, List<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = List.copyOf(values);
    }

    public String m_61708_() { return name; }
    public Class<T> m_61709_() { return clazz; }
    public Collection<T> m_6908_() { return values; }

    /** Serialized name of a value (as in block-state NBT). */
    public String m_6940_(T value) {
        // Enum names are lowercased here, unlike Minecraft, which uses each value's serialized
        // name.
        return value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : String.valueOf(value);
    }

    /** Value from its serialized name. */
    public Optional<T> m_6215_(String s) {
        for (T v : values) if (m_6940_(v).equals(s)) return Optional.of(v);
        return Optional.empty();
    }

    @Override
    public String toString() { return name; }
}
