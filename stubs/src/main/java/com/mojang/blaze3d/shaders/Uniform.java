// Stand-in for Minecraft 1.20.1 (Blaze3D): Uniform, only the members Belowland calls.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

// Keeps the values last set.
public class Uniform {
    private final String name;
    private float[] values = new float[0];
    private final Matrix4f matrix = new Matrix4f();

    public Uniform(String name) { this.name = name; }

    public String name() { return name; }

    public float[] values() { return values; }

    public Matrix4f matrix() { return matrix; }

    public void m_5985_(float x) { values = new float[] {x}; }

    public void m_7971_(float x, float y) { values = new float[] {x, y}; }

    public void m_5889_(float x, float y, float z) { values = new float[] {x, y, z}; }

    // Host: any number of values at once (post-effect json defaults).
    public void setValues(float... v) { values = v.clone(); }

    public void m_5679_(Matrix4f m) { matrix.set(m); }
}
