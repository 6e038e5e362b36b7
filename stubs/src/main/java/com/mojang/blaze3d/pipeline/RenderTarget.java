// Stand-in for Minecraft 1.20.1 (Blaze3D): RenderTarget, only the members Belowland calls.
package com.mojang.blaze3d.pipeline;

// Sizes, ids, clear colour and filter are kept; binding and clearing draw nothing.
public abstract class RenderTarget {
    private static int nextId = 1;
    private static RenderTarget boundWrite;
    public int f_83915_;
    public int f_83916_;
    public int f_83920_ = -1;
    protected final boolean useDepth;
    protected int colorTextureId = -1, depthBufferId = -1, filterMode;
    private final float[] clearChannels = {1f, 1f, 1f, 0f};
    private boolean destroyed;

    public RenderTarget(boolean useDepth) { this.useDepth = useDepth; }

    public void m_83941_(int width, int height, boolean clearError) {
        m_83930_();
        f_83915_ = width;
        f_83916_ = height;
        // Ids come from one counter shared by all targets, not from GL, and each call hands out
        // fresh ones. The first target with depth gets 1, 2 and 3.
        f_83920_ = nextId++;
        colorTextureId = nextId++;
        if (useDepth) depthBufferId = nextId++;
        destroyed = false;
    }

    public void m_83930_() {
        if (boundWrite == this) boundWrite = null;
        f_83920_ = colorTextureId = depthBufferId = -1;
        destroyed = true;
    }

    public boolean isDestroyed() { return destroyed; }

    public void m_83931_(float r, float g, float b, float a) {
        clearChannels[0] = r;
        clearChannels[1] = g;
        clearChannels[2] = b;
        clearChannels[3] = a;
    }

    public float[] clearColor() { return clearChannels; }

    public void m_83936_(int filterMode) { this.filterMode = filterMode; }

    public int filterMode() { return filterMode; }

    public void m_83947_(boolean setViewport) { boundWrite = this; }

    // Host: the target last bound for writing.
    public static RenderTarget boundWrite() { return boundWrite; }

    public void m_83954_(boolean clearError) {}

    public int m_83975_() { return colorTextureId; }
}
