// Stand-in for Minecraft 1.20.1: FogType, only the members Belowland calls.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA, WATER, POWDER_SNOW, NONE
}
