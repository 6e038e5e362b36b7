// Stand-in for Minecraft 1.20.1 (Blaze3D): VertexSorting, only the members Belowland calls.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting BY_DISTANCE = new VertexSorting() {};
    VertexSorting f_276633_ = new VertexSorting() {};
}
