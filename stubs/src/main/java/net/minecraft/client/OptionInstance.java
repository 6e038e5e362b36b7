// Stand-in for Minecraft 1.20.1: OptionInstance, one option value, kept; set() runs its change callback.
package net.minecraft.client;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    private final String key;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String key, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString, ValueSet<T> values, T initial, Consumer<T> onValueUpdate) {
        this.key = key;
        this.tooltip = tooltip;
        this.toString = toString;
        this.values = values;
        this.onValueUpdate = onValueUpdate;
        this.value = initial;
    }

    /** Host: an option with no tooltip, plain label and no callback. */
    public OptionInstance(String key, T initial) {
        this(key, m_231498_(), (c, v) -> Component.m_237113_(key + ": " + v), null, initial, v -> {});
    }

    public static <T> TooltipSupplier<T> m_231498_() { return v -> null; }

    public T m_231551_() { return value; }

    public void m_231514_(T v) {
        // A null value is stored with no check and no callback; Minecraft's set first validates
        // the value against its value set and ignores one that fails.
        if (v == null || v.equals(value)) { value = v; return; }
        value = v;
        onValueUpdate.accept(v);
    }

    public String getKey() { return key; }

    /** Host: the label shown for the current value. */
    public Component label() { return toString.toString(Component.m_237115_(key), value); }

    @FunctionalInterface
    public interface TooltipSupplier<T> { Tooltip apply(T value); }

    @FunctionalInterface
    public interface CaptionBasedToString<T> { Component toString(Component caption, T value); }

    public interface ValueSet<T> {}

    public enum UnitDouble implements ValueSet<Double> { INSTANCE }
}
