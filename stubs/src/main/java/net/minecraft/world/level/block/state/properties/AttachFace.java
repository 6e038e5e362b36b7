// Stand-in for Minecraft 1.20.1: AttachFace (floor/wall/ceiling of levers and buttons).
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR, WALL, CEILING
}
