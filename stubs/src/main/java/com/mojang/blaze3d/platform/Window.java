// Stand-in for Minecraft 1.20.1 (Blaze3D): Window. Headless (fixed size, no GL) unless the host asks for a real GLFW window.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public class Window {
    private static boolean glContext;
    private long handle;
    private boolean shown;
    private int width;
    private int height;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    /** Host: a headless window of the given framebuffer size. */
    public Window(int width, int height) {
        resize(width, height);
    }

    /** Host: a real GLFW window with a current GL context (needs a display), or headless when that fails; not windowed,
     *  a display still gives a hidden one, so that the GL calls the mod makes itself have a context. */
    public static Window create(int width, int height, String title, boolean windowed) {
        Window w = new Window(width, height);
        if (System.getenv("DISPLAY") != null && GLFW.glfwInit()) {
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, windowed ? GLFW.GLFW_TRUE : GLFW.GLFW_FALSE);
            w.shown = windowed;
            long h = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
            if (h != 0L) {
                GLFW.glfwMakeContextCurrent(h);
                GL.createCapabilities();
                w.handle = h;
                glContext = true;
            }
        }
        return w;
    }

    /** Host: true when a GL context is current (a real window exists). */
    public static boolean hasGlContext() { return glContext; }

    /** Host: sets the framebuffer size and recomputes the automatic GUI scale. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        guiScale = scale;
        guiScaledWidth = (int) Math.ceil(width / guiScale);
        guiScaledHeight = (int) Math.ceil(height / guiScale);
    }

    /** Host: swaps buffers and polls events of a real window; false once it was asked to close. */
    public boolean updateDisplay() {
        if (handle == 0L) return true;
        GLFW.glfwSwapBuffers(handle);
        GLFW.glfwPollEvents();
        return !GLFW.glfwWindowShouldClose(handle);
    }

    /** Host: destroys a real window (a hidden one keeps the GL context for the rest of the run). */
    public void close() {
        if (handle != 0L && shown) {
            GLFW.glfwDestroyWindow(handle);
            GLFW.glfwTerminate();
            handle = 0L;
            glContext = false;
        }
    }

    public long m_85439_() { return handle; }
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    public int m_85445_() { return guiScaledWidth; }
    public int m_85446_() { return guiScaledHeight; }
    public double m_85449_() { return guiScale; }
}
