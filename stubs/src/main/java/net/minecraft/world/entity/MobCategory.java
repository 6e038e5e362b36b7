// Stand-in for Minecraft 1.20.1: MobCategory, only the members Belowland calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC;
}
