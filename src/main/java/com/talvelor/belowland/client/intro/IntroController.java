/*
 * Runs the timed intro script as shared static state: tick waits a start delay, then steps through
 * the beat list, moving on once a beat's typing, hold, fade and gap time has passed. Each frame,
 * render reads the same state and eases a shared intensity toward the current beat's target, and
 * that intensity scales the noise, the scanlines, the text wave and the colour split. Text is
 * revealed one character at a time with extra pauses after punctuation, then word-wrapped and
 * centred. start or replay must run before tick or render do anything, and finish ends the run and
 * marks it seen.
 */
package com.talvelor.belowland.client.intro;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class IntroController {

    /**
     * One scripted line: holdMs is how long it stays after typing ends, and intensity is the
     * target for the shared effect level. intense selects faster typing and colour-split glyphs,
     * while chaos selects the fastest typing, no punctuation pauses and jittered glyphs.
     */
    public record Beat(String text, long holdMs, float intensity, boolean intense, boolean chaos) {}

    /**
     * Wait before the first beat, measured from startedAt.
     */
    private static final long START_DELAY_MS = 700;
    /**
     * Serves as both the fade-in and the fade-out length, yet is counted only once in a beat's
     * duration.
     */
    private static final long BEAT_FADE_MS   = 450;
    private static final long BEAT_GAP_MS    = 280;

    private static final int  CHAR_MS_NORMAL = 60;
    private static final int  CHAR_MS_INTENSE = 45;
    private static final int  CHAR_MS_CHAOS   = 10;

    /**
     * Added after '.', '!' or '?' (180 ms) or ',' (100 ms) in non-chaos beats, both to the total
     * typing time and to the reveal schedule.
     */
    private static final long PUNCT_PAUSE_MS = 180;
    private static final long COMMA_PAUSE_MS = 100;

    /**
     * Beats play in list order, and the index into this list is the only progress marker.
     */
    private static final List<Beat> BEATS = new ArrayList<>();
    static {
        BEATS.add(new Beat("You love Minecraft.",
            1500,  0.08f, false, false));

        BEATS.add(new Beat("You loved to play Minecraft with your friends back then, and still to this day.",
            2000,  0.10f, false, false));

        BEATS.add(new Beat("On the XBOX 360 Edition, on the XBOX One... on Pocket Edition...",
            1800,  0.18f, false, false));

        BEATS.add(new Beat("It always felt same. Like the days back then.",
            1700,  0.24f, false, false));

        BEATS.add(new Beat("...and now, you find yourself revisiting it again.",
            1700,  0.32f, false, false));

        BEATS.add(new Beat("You opened the Launcher. It didn't matter which one. Clicked to play.",
            1800,  0.40f, false, false));

        BEATS.add(new Beat("But something here, draws your attention for a far worse.",
            1700,  0.58f, false, false));

        BEATS.add(new Beat("A worse that had never been seen.",
            1500,  0.68f, false, false));

        BEATS.add(new Beat("You had never felt this feeling before.",
            1500,  0.75f, false, false));

        BEATS.add(new Beat("This... feeling of a guilt you don't carry.",
            1800,  0.84f, true,  false));

        BEATS.add(new Beat("Come again, play Minecraft with us.",
            1500,  0.89f, true,  false));

        BEATS.add(new Beat("Our old server! We love Minecraft!",
            1500,  0.93f, true,  false));

        BEATS.add(new Beat("Free us",
            1200,  0.97f, true,  false));

        // 84 characters at 10 ms type in 840 ms, so this beat lasts 840 + 700 + 450 + 280 = 2270
        // ms.
        BEATS.add(new Beat("freeusfreeusfreeusfreeusfreeusfreeusfreeusfreeusfreeusfreeusfreeusfreeusfreeusfreeus",
            700,   1.00f, true,  true));

        BEATS.add(new Beat("join me",
            1300,  1.00f, true,  false));

        BEATS.add(new Beat("enter the belowland",
            1500,  1.00f, true,  false));

        BEATS.add(new Beat("and find the ring",
            1500,  1.00f, true,  false));

        BEATS.add(new Beat("now",
            1500,  1.00f, true,  true));
    }

    // ===== State
    private static boolean active = false;
    /**
     * Set by start and replay and never cleared in this class, so once an intro has begun,
     * canStart stays false even after finish.
     */
    private static boolean startedThisSession = false;
    private static long startedAt = 0;
    /**
     * Time of the latest advance; all per-beat timing in tick and drawScript is measured from it.
     */
    private static long beatStartedAt = 0;
    /**
     * -1 during the start delay; after the last beat it is left at BEATS.size(), which drawScript
     * guards against.
     */
    private static int  beatIdx = -1;

    /**
     * Displayed effect level, eased each frame toward tgtI, the current beat's intensity.
     */
    private static float curI = 0f;
    private static float tgtI = 0f;

    public static boolean isActive() { return active; }
    public static float getCurI() { return curI; }

    public static boolean canStart() {
        // Refuses a second run in the same session, a run already in progress, and an intro
        // IntroState reports as seen.
        return !startedThisSession && !active && !IntroState.hasSeen();
    }

    public static void start() {
        if (!canStart()) return;
        startedThisSession = true;
        active = true;
        startedAt = System.currentTimeMillis();
        beatIdx = -1;
        tgtI = 0f;
        curI = 0f;
    }

    /**
     * Same reset as start but without the canStart check, so it runs even after the intro was seen
     * or played.
     */
    public static void replay() {
        startedThisSession = true;
        active = true;
        startedAt = System.currentTimeMillis();
        beatIdx = -1;
        tgtI = 0f;
        curI = 0f;
    }

    public static void skip() { finish(); }

    /**
     * The active check means repeated calls, such as a skip after the script already ended, mark
     * seen only once per run.
     */
    public static void finish() {
        if (!active) return;
        active = false;
        IntroState.markSeen();
    }

    public static void tick() {
        if (!active) return;
        long now = System.currentTimeMillis();
        long elapsed = now - startedAt;

        // Before the first beat, only the start delay is checked against startedAt.
        if (beatIdx == -1) {
            if (elapsed >= START_DELAY_MS) { advance(); }
            return;
        }

        Beat b = BEATS.get(beatIdx);
        long beatElapsed = now - beatStartedAt;
        // For the first beat: 19 characters at 60 ms plus 180 ms for the full stop gives 1320 ms
        // of typing, so the beat ends after 1320 + 1500 + 450 + 280 = 3550 ms.
        long total = computeTypeTime(b) + b.holdMs() + BEAT_FADE_MS + BEAT_GAP_MS;
        if (beatElapsed >= total) advance();
    }

    /**
     * Stepping past the last beat finishes the run instead of indexing it. Otherwise it restarts
     * the beat clock and sets a new target, while curI keeps its value and eases across.
     */
    private static void advance() {
        beatIdx++;
        if (beatIdx >= BEATS.size()) { finish(); return; }
        beatStartedAt = System.currentTimeMillis();
        tgtI = BEATS.get(beatIdx).intensity();
    }

    private static int charMs(Beat b) {
        if (b.chaos())   return CHAR_MS_CHAOS;
        if (b.intense()) return CHAR_MS_INTENSE;
        return CHAR_MS_NORMAL;
    }

    /**
     * Must follow the same schedule as revealedChars, because tick uses this total to end the beat
     * and drawScript uses it to start the fade-out.
     */
    private static long computeTypeTime(Beat b) {
        int speed = charMs(b);
        long total = (long) b.text().length() * speed;
        if (!b.chaos()) {
            for (int i = 0; i < b.text().length(); i++) {
                char c = b.text().charAt(i);
                if (c == '.' || c == '!' || c == '?') total += PUNCT_PAUSE_MS;
                else if (c == ',') total += COMMA_PAUSE_MS;
            }
        }
        return total;
    }

    /**
     * Counts the characters whose time slot has fully passed. Each character adds its speed plus
     * any punctuation pause, and the first one whose running sum exceeds beatElapsed is excluded.
     * At 60 ms per character, 100 ms elapsed gives 1, and anything under 60 ms gives 0.
     */
    private static int revealedChars(Beat b, long beatElapsed) {
        int speed = charMs(b);
        long cum = 0;
        for (int i = 0; i < b.text().length(); i++) {
            cum += speed;
            if (!b.chaos()) {
                char c = b.text().charAt(i);
                if (c == '.' || c == '!' || c == '?') cum += PUNCT_PAUSE_MS;
                else if (c == ',') cum += COMMA_PAUSE_MS;
            }
            if (cum > beatElapsed) return i;
        }
        return b.text().length();
    }

    public static void render(GuiGraphics g, int w, int h) {
        if (!active) return;
        // Closes 4.5% of the remaining gap per frame, so easing speed depends on frame rate; from
        // 0 toward 0.08, the first frame gives 0.0036.
        curI += (tgtI - curI) * 0.045f;
        g.m_280509_(0, 0, w, h, 0xFF000000);
        drawStatic(g, w, h);
        drawScanlines(g, w, h);
        drawScript(g, w, h);
        drawSkipHint(g, w, h);
    }

    private static void drawStatic(GuiGraphics g, int w, int h) {
        // Draws 40 noise pixels at intensity 0, rising to 260 at intensity 1, each with alpha 60
        // to 199 and a fresh position every frame.
        int count = (int)(40 + curI * 220);
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        for (int i = 0; i < count; i++) {
            int x = rng.nextInt(w);
            int y = rng.nextInt(h);
            int aByte = 60 + rng.nextInt(140);
            int color = (aByte << 24) | 0xFFFFFF;
            g.m_280509_(x, y, x + 1, y + 1, color);
        }
    }

    private static void drawScanlines(GuiGraphics g, int w, int h) {
        // Draws dark bands on every third row, with alpha growing from 40 to 90 as intensity
        // rises.
        int aByte = (int)(40 + curI * 50);
        int color = aByte << 24;
        for (int y = 0; y < h; y += 3) {
            g.m_280509_(0, y, w, y + 1, color);
        }
    }

    private static void drawScript(GuiGraphics g, int w, int h) {
        if (beatIdx < 0 || beatIdx >= BEATS.size()) return;
        Beat b = BEATS.get(beatIdx);
        long beatElapsed = System.currentTimeMillis() - beatStartedAt;
        long typeTime = computeTypeTime(b);

        float alpha;
        // Fades in over the first 450 ms, holds full alpha, then fades out over 450 ms after
        // typing plus hold; during the gap that follows, alpha clamps to 0 and nothing is drawn.
        if (beatElapsed < BEAT_FADE_MS) {
            alpha = Math.min(1f, beatElapsed / (float)BEAT_FADE_MS);
        } else if (beatElapsed > typeTime + b.holdMs()) {
            long fadeOut = beatElapsed - typeTime - b.holdMs();
            alpha = Math.max(0f, 1f - fadeOut / (float)BEAT_FADE_MS);
        } else {
            alpha = 1f;
        }
        if (alpha < 0.001f) return;

        int revealed = revealedChars(b, beatElapsed);
        // Nothing is drawn until the first character's slot has passed.
        if (revealed == 0) return;

        drawCenteredText(g, w, h, b, b.text().substring(0, revealed), alpha);
    }

    // Centraliza com word-wrap; cada caractere ondula, e treme em CHAOS.
    private static void drawCenteredText(GuiGraphics g, int w, int h, Beat b, String text, float alpha) {
        Font font = Minecraft.m_91087_().f_91062_;
        // Lines wrap at three quarters of the width.
        int maxW = (int)(w * 0.75f);

        // Break em linhas
        List<String> lines = wrapString(text, maxW, font);
        // Line height is the font value plus 4 px, and the block is centred vertically on its
        // total height using integer halves.
        int lineH = font.f_92714_ + 4;
        int totalH = lines.size() * lineH;
        int startY = h / 2 - totalH / 2;
        int cx = w / 2;

        // With alpha 1, an intense beat gets main alpha 242, and the split copies get 140.
        float baseAlpha = b.intense() ? 0.95f : 0.85f;
        int aByte = ((int)(alpha * baseAlpha * 255)) & 0xFF;
        int aBits = aByte << 24;
        int aShiftBits = ((int)(alpha * 0.55f * 255) & 0xFF) << 24;

        float waveAmp = curI * 5.5f;
        // The phase advances 5 radians per second on a millisecond clock that wraps every 100 s,
        // which causes a brief jump at each wrap.
        float t = (System.currentTimeMillis() % 100000L) / 200.0f;

        for (int li = 0; li < lines.size(); li++) {
            String line = lines.get(li);
            int lineW = font.m_92895_(line);
            int xCursor = cx - lineW / 2;
            int y = startY + li * lineH;

            for (int ci = 0; ci < line.length(); ci++) {
                String cs = String.valueOf(line.charAt(ci));
                int cw = font.m_92895_(cs);
                // Offsetting the phase per line and per character makes a travelling wave, whose
                // amplitude reaches 5.5 px at intensity 1.
                float phase = li * 1.2f + ci * 0.55f + t;
                int yOff = (int)(Math.sin(phase) * waveAmp);
                int xJit = 0, yJit = 0;
                // In chaos beats, each glyph also jumps by -2 to 2 px on both axes every frame.
                if (b.chaos()) {
                    int amp = 2;
                    ThreadLocalRandom rng = ThreadLocalRandom.current();
                    xJit = rng.nextInt(-amp, amp + 1);
                    yJit = rng.nextInt(-amp, amp + 1);
                }
                int dx = xCursor + xJit;
                int dy = y + yOff + yJit;

                if (b.intense()) {
                    // Two tinted copies sit left and right of the main glyph, 1 px apart at low
                    // intensity and 3 px at intensity 1, and are drawn before it.
                    int shift = 1 + (int)(curI * 2f);
                    g.m_280056_(font, cs, dx - shift, dy, aShiftBits | 0xFF003C, false);
                    g.m_280056_(font, cs, dx + shift, dy, aShiftBits | 0x00F5FF, false);
                    g.m_280056_(font, cs, dx,         dy, aBits | 0xFFE8E8,      false);
                } else {
                    g.m_280056_(font, cs, dx, dy, aBits | 0xFFFFFF, false);
                }
                // The cursor advances by each character's own width, so wave and jitter offsets
                // never shift the layout.
                xCursor += cw;
            }
        }
    }

    // Word wrap simples por espaço. Fallback char-a-char se não houver espaço.
    private static List<String> wrapString(String text, int maxWidth, Font font) {
        List<String> lines = new ArrayList<>();
        if (text.isEmpty()) return lines;

        // Splits by character only when the whole text is one word wider than maxWidth; a long
        // word inside spaced text keeps its own line and may overflow.
        if (!text.contains(" ") && font.m_92895_(text) > maxWidth) {
            // Sem espaço: quebra por caractere.
            StringBuilder cur = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // The length check stops an empty line from being emitted when a single character
                // alone is wider than maxWidth.
                if (font.m_92895_(cur.toString() + c) > maxWidth && cur.length() > 0) {
                    lines.add(cur.toString());
                    cur = new StringBuilder();
                }
                cur.append(c);
            }
            if (cur.length() > 0) lines.add(cur.toString());
            return lines;
        }

        String[] words = text.split(" ");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            if (current.length() == 0) {
                current.append(word);
            } else {
                // Greedy fill: a word joins the current line only if the joined text fits;
                // otherwise the line closes and the word starts the next one.
                String candidate = current + " " + word;
                if (font.m_92895_(candidate) > maxWidth) {
                    lines.add(current.toString());
                    current = new StringBuilder(word);
                } else {
                    current.append(' ').append(word);
                }
            }
        }
        if (current.length() > 0) lines.add(current.toString());
        return lines;
    }

    // Hint de skip discreto, canto inferior direito
    private static void drawSkipHint(GuiGraphics g, int w, int h) {
        Font font = Minecraft.m_91087_().f_91062_;
        String hint = "[X] - Skip";
        int hintW = font.m_92895_(hint);
        // Sits 16 px from the right edge and 14 px above the bottom, at alpha 127.
        int x = w - 16 - hintW;
        int y = h - 14;
        int aByte = 127;
        int aBits = aByte << 24;
        g.m_280056_(font, hint, x, y, aBits | 0xFFFFFF, false);
    }
}
