// Stand-in for Forge 47: ForgeConfigSpec, a built config whose values give their defaults until set.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }

    /** Host: every value by dotted path (e.g. "events.eventsPhase1"). */
    public Map<String, ConfigValue<?>> getValues() { return Collections.unmodifiableMap(values); }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * The text is dropped here, while Forge stores it as the value's comment.
         */
        public Builder comment(String... comment) { return this; }

        public Builder push(String name) { path.add(name); return this; }

        public Builder pop() { path.remove(path.size() - 1); return this; }

        private <V extends ConfigValue<?>> V add(String name, V v) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            values.put(String.join(".", p), v);
            return v;
        }

        public BooleanValue define(String name, boolean defaultValue) { return add(name, new BooleanValue(defaultValue)); }

        public <T> ConfigValue<T> define(String name, T defaultValue) { return add(name, new ConfigValue<>(defaultValue)); }

        /**
         * min and max are ignored here, while Forge's spec corrects loaded values outside the
         * range.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(name, new IntValue(defaultValue)); }

        /**
         * The range is ignored here too.
         */
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(name, new DoubleValue(defaultValue)); }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new LinkedHashMap<>(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) { this.defaultValue = defaultValue; }

        @Override
        public T get() { return value != null ? value : defaultValue; }

        public T getDefault() { return defaultValue; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean d) { super(d); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int d) { super(d); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double d) { super(d); }
    }
}
