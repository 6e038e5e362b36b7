// Stand-in for Minecraft 1.20.1: MoverType, only the members Belowland calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER;
}
