// Stand-in for Minecraft 1.20.1: Half (top/bottom of trapdoors and stairs).
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM
}
