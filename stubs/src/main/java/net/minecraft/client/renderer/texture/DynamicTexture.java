// Stand-in for Minecraft 1.20.1: DynamicTexture, only the members Belowland calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

// Holds its image; upload only counts.
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private int uploads;

    /**
     * Unlike Minecraft, building one does not upload it, so uploads starts at 0.
     */
    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }

    public DynamicTexture(int width, int height, boolean calloc) { this(new NativeImage(width, height, calloc)); }

    public void m_117985_() { uploads++; }

    public int uploadsInternal() { return uploads; }

    public NativeImage m_117991_() { return pixels; }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            releaseId();
            pixels = null;
        }
    }
}
