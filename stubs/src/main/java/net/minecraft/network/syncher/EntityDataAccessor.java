// Stand-in for Minecraft 1.20.1: EntityDataAccessor, the id and kind of one synced entity field.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int f_135010_, EntityDataSerializer<T> f_135011_) {
}
