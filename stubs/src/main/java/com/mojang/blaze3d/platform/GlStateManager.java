// Stand-in for Minecraft 1.20.1 (Blaze3D): GlStateManager. No rendering: calls only keep the state they set.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { ZERO, ONE, SRC_COLOR, ONE_MINUS_SRC_COLOR, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, DST_ALPHA, ONE_MINUS_DST_ALPHA, DST_COLOR, ONE_MINUS_DST_COLOR }

    public enum DestFactor { ZERO, ONE, SRC_COLOR, ONE_MINUS_SRC_COLOR, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, DST_ALPHA, ONE_MINUS_DST_ALPHA, DST_COLOR, ONE_MINUS_DST_COLOR }

    private static int readFramebuffer;
    private static int drawFramebuffer;

    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (target == 0x8CA8) readFramebuffer = framebuffer;
        else if (target == 0x8CA9) drawFramebuffer = framebuffer;
        else { readFramebuffer = framebuffer; drawFramebuffer = framebuffer; }
    }

    /**
     * This has an empty body, so no pixels are copied, unlike Minecraft, which calls GL's
     * framebuffer blit.
     */
    public static void _glBlitFrameBuffer(int sx0, int sy0, int sx1, int sy1, int dx0, int dy0, int dx1, int dy1, int mask, int filter) {
    }

    /** Host: framebuffer last bound for reading / drawing. */
    public static int readFramebuffer() { return readFramebuffer; }
    public static int drawFramebuffer() { return drawFramebuffer; }
}
