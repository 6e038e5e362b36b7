/*
 * Blacks out the GUI for a set time: blackoutFor stores a wall-clock deadline that each render
 * compares against, and clear cancels it.
 */
package com.talvelor.belowland.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class PathwaysBlackoutOverlay implements IGuiOverlay {
    private static long blackUntil = 0L;

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        if (System.currentTimeMillis() < blackUntil) {
            graphics.m_280509_(0, 0, width, height, 0xFF000000); // full black
        }
    }

    public static void blackoutFor(long durationMs) {
        // A later call replaces the deadline instead of extending it, and a zero or negative
        // duration ends the blackout at once.
        blackUntil = System.currentTimeMillis() + durationMs;
    }

    public static void clear() {
        blackUntil = 0L;
    }
}
