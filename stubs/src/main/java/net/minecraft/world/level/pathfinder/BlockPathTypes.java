// Stand-in for Minecraft 1.20.1: BlockPathTypes, kinds of ground a mob may weigh when path finding.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    BLOCKED, OPEN, WALKABLE, WATER, WATER_BORDER, LAVA, DANGER_FIRE, DAMAGE_FIRE, DANGER_OTHER, DAMAGE_OTHER, DOOR_OPEN, DOOR_WOOD_CLOSED
}
