package com.talvelor.belowland.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Centre-screen cinematic message sent by S2CCinematicMessagePacket: the text fades in, holds for
 * a time that grows with its length, and fades out. Messages that arrive together (the ladder's
 * three tutorial hints are sent on one tick) are shown one after another, in arrival order.
 *
 * <p>A message's clock starts the first frame it is drawn, so one queued during a loading screen
 * is not used up before it can be seen.
 */
public final class CinematicTextOverlay implements IGuiOverlay {
    public static final CinematicTextOverlay INSTANCE = new CinematicTextOverlay();
    private CinematicTextOverlay() {}

    private static final long FADE_IN_MS = 600L;
    private static final long FADE_OUT_MS = 800L;
    /** Hold time: a base plus a reading allowance per character. */
    private static final long HOLD_BASE_MS = 2500L;
    private static final long HOLD_PER_CHAR_MS = 40L;
    /** Widest line, as a fraction of the screen width, before the text wraps. */
    private static final float MAX_LINE_FRACTION = 0.8F;
    private static final int LINE_HEIGHT = 11;

    /**
     * There is no lock: show and render must run on the same thread.
     */
    private static final ArrayDeque<String> QUEUE = new ArrayDeque<>();
    private static String current = null;
    /** 0 while the current message has not been drawn yet. */
    private static long startMs = 0L;

    public static void show(String text) {
        // ArrayDeque rejects null, so show(null) throws here, not at render.
        QUEUE.add(text);
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        long now = System.currentTimeMillis();
        if (current == null) {
            current = QUEUE.poll();
            if (current == null) return;
            startMs = 0L;
        }
        // 0 marks a message that has not been drawn yet, so its clock starts on its first frame.
        if (startMs == 0L) startMs = now;

        // For example, a 20-character message holds 2500 + 800 = 3300ms, for 4700ms in all.
        long hold = HOLD_BASE_MS + HOLD_PER_CHAR_MS * current.length();
        long age = now - startMs;
        long total = FADE_IN_MS + hold + FADE_OUT_MS;
        if (age >= total) {
            // Done: the next queued message starts on the next frame.
            current = null;
            return;
        }
        float alpha;
        if (age < FADE_IN_MS) alpha = (float) age / FADE_IN_MS;
        else if (age < FADE_IN_MS + hold) alpha = 1.0F;
        else alpha = (float) (total - age) / FADE_OUT_MS;
        int a = Math.round(alpha * 255.0F);
        // The font treats an alpha under 4 as opaque, so nearly invisible frames are skipped.
        if (a < 5) return;

        Font font = Minecraft.m_91087_().f_91062_;
        List<String> lines = wrap(font, current, Math.round(width * MAX_LINE_FRACTION));
        // The block of lines is centred on the middle of the screen.
        int y = height / 2 - lines.size() * LINE_HEIGHT / 2;
        for (String line : lines) {
            g.m_280137_(font, line, width / 2, y, (a << 24) | 0xFFFFFF);
            y += LINE_HEIGHT;
        }
    }

    /** Greedy word wrap by rendered width; a single word wider than the limit gets its own line. */
    private static List<String> wrap(Font font, String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Empty text yields one empty word and no lines, yet it still holds for its full time.
        // Repeated spaces produce empty words.
        for (String word : text.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            // The first word of a line is always taken, so a word wider than maxWidth stands
            // alone.
            if (line.length() > 0 && font.m_92895_(candidate) > maxWidth) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }
}
