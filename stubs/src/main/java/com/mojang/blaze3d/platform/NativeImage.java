// Stand-in for Minecraft 1.20.1 (Blaze3D): NativeImage, pixels kept in a Java array (packed 0xAABBGGRR), PNG read/write via javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.imageio.ImageIO;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class NativeImage implements AutoCloseable {
    public enum Format { RGBA, RGB, LUMINANCE_ALPHA, LUMINANCE }

    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean calloc) { this(Format.RGBA, width, height, calloc); }

    public NativeImage(Format format, int width, int height, boolean calloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.format = format;
        this.width = width;
        this.height = height;
        // calloc is ignored: the Java array always starts all zero, while Minecraft leaves the
        // memory unset when calloc is false.
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Could not load image");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++)
            for (int x = 0; x < out.width; x++) out.pixels[y * out.width + x] = swap(img.getRGB(x, y));
        return out;
    }

    /** ARGB <-> ABGR (swaps the red and blue bytes). */
    private static int swap(int c) {
        return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16);
    }

    private void check(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
    }

    public Format format() { return format; }
    public int m_84982_() { return width; }
    public int m_85084_() { return height; }

    /**
     * The format is not checked here or in m_84988_, unlike Minecraft, which throws for an image
     * that is not RGBA.
     */
    public int m_84985_(int x, int y) { check(x, y); return pixels[y * width + x]; }

    public void m_84988_(int x, int y, int abgr) { check(x, y); pixels[y * width + x] = abgr; }

    /** Reads the bound GL texture into this image when a GL context exists; headless it keeps its pixels. */
    public void m_85045_(int level, boolean opaque) {
        if (Window.hasGlContext()) {
            ByteBuffer buf = BufferUtils.createByteBuffer(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
            GL11.glGetTexImage(GL11.GL_TEXTURE_2D, level, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
            for (int i = 0; i < width * height; i++) pixels[i] = buf.getInt(i * 4);
        }
        if (opaque) for (int i = 0; i < pixels.length; i++) pixels[i] |= 0xFF000000;
    }

    /** Flips the rows (GL rows run bottom-up). */
    public void m_85122_() {
        for (int y = 0; y < height / 2; y++) {
            int a = y * width, b = (height - 1 - y) * width;
            for (int x = 0; x < width; x++) { int t = pixels[a + x]; pixels[a + x] = pixels[b + x]; pixels[b + x] = t; }
        }
    }

    public void m_85056_(File file) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) img.setRGB(x, y, swap(pixels[y * width + x]));
        if (!ImageIO.write(img, "png", file)) throw new IOException("No PNG writer");
    }

    /** Host: the raw pixel array (0xAABBGGRR). */
    public int[] pixels() { return pixels; }

    @Override
    public void close() { pixels = null; }
}
