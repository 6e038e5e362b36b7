/*
 * Covers the GUI in black for one second after trigger, or for as long as hold is set. The start
 * time and the hold flag are public static fields shared by every caller.
 */
package com.talvelor.belowland.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class TeleportFlashOverlay implements IGuiOverlay {
    public static long flashStartTime = 0L;
    public static final long FLASH_DURATION = 1000L; // 1 second
    public static boolean hold = false;

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        long elapsed = System.currentTimeMillis() - flashStartTime;
        // Before the first trigger, flashStartTime is 0, so elapsed equals the whole clock value
        // and nothing is drawn.
        if (hold || elapsed < FLASH_DURATION) {
            graphics.m_280509_(0, 0, width, height, 0xFF000000); // full black
        }
    }

    public static void trigger() {
        flashStartTime = System.currentTimeMillis();
    }

    public static void setHold(boolean value) {
        hold = value;
        if (value) {
            // Makes elapsed negative, so the screen stays black until the next trigger().
            flashStartTime = Long.MAX_VALUE;
        }
    }
}
