// Stand-in for Minecraft 1.20.1: Stat, one statistic (a type and a value).
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) { this.type = type; this.value = value; }

    public StatType<T> type() { return type; }
    public T value() { return value; }
    @Override public String toString() { return type + ":" + value; }
}
