// Stand-in for Minecraft 1.20.1: EntityDataSerializer, the value kind of a synced entity field.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** Host: a copy safe to hand out (item stacks are copied; other values are immutable). */
    default T copy(T value) { return value; }
}
