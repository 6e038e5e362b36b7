// Stand-in for Minecraft 1.20.1: Packet, a message from one side to the other (kept as plain data here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
