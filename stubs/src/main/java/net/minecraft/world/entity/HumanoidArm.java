// Stand-in for Minecraft 1.20.1: HumanoidArm, only the members Belowland calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;
}
