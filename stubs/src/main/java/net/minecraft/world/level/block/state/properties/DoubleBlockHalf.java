// Stand-in for Minecraft 1.20.1: DoubleBlockHalf, only the members Belowland calls.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER
}
