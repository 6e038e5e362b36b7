// Stand-in for Minecraft 1.20.1 (Blaze3D): FogShape, only the members Belowland calls.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER
}
