// Stand-in for Minecraft 1.20.1: CycleButton, a button stepping through values and reporting each change.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> toText;
    private final OptionInstance.TooltipSupplier<T> tooltip;
    private final OnValueChange<T> onValueChange;
    private int index;

    CycleButton(int x, int y, int w, int h, Component caption, List<T> values, Function<T, Component> toText, int index,
                OptionInstance.TooltipSupplier<T> tooltip, OnValueChange<T> onValueChange) {
        super(x, y, w, h, caption);
        this.caption = caption;
        this.values = values;
        this.toText = toText;
        this.tooltip = tooltip;
        this.onValueChange = onValueChange;
        select(index);
    }

    private void select(int i) {
        index = i;
        T v = values.get(i);
        m_93666_(Component.m_237110_("options.generic_value", caption, toText.apply(v)));
        m_257544_(tooltip == null ? null : tooltip.apply(v));
    }

    @Override
    public void m_5691_() {
        // Always steps forward; Minecraft's cycle button steps back when Shift is held.
        select((index + 1) % values.size());
        onValueChange.onValueChange(this, values.get(index));
    }

    public static Builder<Boolean> m_168896_(Component on, Component off) {
        return new Builder<>(List.of(Boolean.TRUE, Boolean.FALSE), b -> b ? on : off);
    }

    @FunctionalInterface
    public interface OnValueChange<T> { void onValueChange(CycleButton<T> button, T value); }

    public static class Builder<T> {
        private final List<T> values;
        private final Function<T, Component> toText;
        private T initial;
        private OptionInstance.TooltipSupplier<T> tooltip;

        Builder(List<T> values, Function<T, Component> toText) {
            this.values = values;
            this.toText = toText;
            this.initial = values.get(0);
        }

        public Builder<T> m_168948_(T initial) { this.initial = initial; return this; }

        public Builder<T> m_232498_(OptionInstance.TooltipSupplier<T> tooltip) { this.tooltip = tooltip; return this; }

        public CycleButton<T> m_168936_(int x, int y, int w, int h, Component caption, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, w, h, caption, values, toText, Math.max(0, values.indexOf(initial)), tooltip, onValueChange);
        }
    }
}
