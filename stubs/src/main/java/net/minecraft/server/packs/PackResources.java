// Stand-in for Minecraft 1.20.1: PackResources, the files of one pack.
package net.minecraft.server.packs;

public interface PackResources extends AutoCloseable {
    String packId();
    @Override default void close() { }
}
