// Stand-in for Minecraft 1.20.1: ChestType, only the members Belowland calls.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT
}
