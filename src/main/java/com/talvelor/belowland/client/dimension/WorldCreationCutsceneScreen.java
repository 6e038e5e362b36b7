package com.talvelor.belowland.client.dimension;

import com.talvelor.belowland.entity.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Screen that plays a two-phase transition.
 *
 * Phase 1 (0 – 3 s):  14 dark, fading copies of the menu background are
 *                      dragged down the screen; "Establishing connection..."
 *                      jitters and drips downwards while it fades out.
 *
 * Phase 2 (3 – 4 s):  6 small black squares are added at random positions
 *                      every frame; each grows from its seed size up to
 *                      about 140 px and is never removed. The screen fades
 *                      to black by the end.
 *
 * Afterwards the screen stays black, and once the player and level exist
 * the cutscene is finished.
 */
@OnlyIn(Dist.CLIENT)
public class WorldCreationCutsceneScreen extends Screen {

    /**
     * Phase boundaries are in wall-clock milliseconds, so the timing does not depend on frame
     * rate.
     */
    private static final long PHASE1_MS  = 3000L;
    private static final long PHASE2_MS  = 1000L;
    private static final long TOTAL_MS   = PHASE1_MS + PHASE2_MS;

    private static final int  SQUARES_PER_FRAME = 6;
    /**
     * Squares reach full size by this age and then stop growing.
     */
    private static final long SQUARE_LIFE_MS = 350L;

    /**
     * -1 means not started yet; the first init or render sets it, and it is never reset after
     * that.
     */
    private long startMs = -1;
    private boolean soundPlayed = false;
    /**
     * Guards finishCutscene so it runs once, even though the black frame keeps being drawn.
     */
    private boolean done = false;

    /** A black square dropped at a random spot in phase 2 that grows from its seed size. */
    private static class Square {
        float x, y;
        int seedW, seedH;
        long spawnedAt;
        Square(float x, float y, int seedW, int seedH, long spawnedAt) {
            this.x = x; this.y = y;
            this.seedW = seedW; this.seedH = seedH;
            this.spawnedAt = spawnedAt;
        }
    }

    private final List<Square> squares = new ArrayList<>();

    public WorldCreationCutsceneScreen() {
        super(Component.m_237113_(""));
    }

    @Override
    protected void m_7856_() {
        // Re-initialisation on resize calls this again, and the guard stops that from restarting
        // the timeline.
        if (startMs < 0) startMs = System.currentTimeMillis();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        // Also set here in case render runs before init.
        if (startMs < 0) startMs = System.currentTimeMillis();
        Minecraft mc = Minecraft.m_91087_();

        if (!soundPlayed) {
            mc.m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(ModSounds.MENUGLITCH.get(), 1.0f));
            soundPlayed = true;
        }

        long elapsed = System.currentTimeMillis() - startMs;
        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();

        if (elapsed < PHASE1_MS) {
            renderPhase1(g, sw, sh, elapsed);
        } else if (elapsed < TOTAL_MS) {
            renderPhase2(g, sw, sh, elapsed - PHASE1_MS);
        } else {
            g.m_280509_(0, 0, sw, sh, 0xFF000000);
            // The screen stays black until both the player and the level exist, so finishing never
            // runs without a world.
            if (!done && mc.f_91074_ != null && mc.f_91073_ != null) {
                done = true;
                DimensionLoadOverride.finishCutscene();
            }
        }
    }

    // ── Phase 1: dragged background layers + glitchy dripping text ──────

    private void renderPhase1(GuiGraphics g, int sw, int sh, long elapsed) {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // t goes from 0 to 1 across phase 1, e.g. 1500 ms gives 0.5.
        float t = (float) elapsed / PHASE1_MS;

        m_280039_(g);

        // Blur-drag layers. Each layer is a dark-tinted copy of the menu
        // background, offset further down over time; layers further down
        // are more transparent, fully transparent ones are skipped.
        int blurDist = (int) (sh * 0.6f * t * t);   // ease-in drag
        int steps = 14;
        for (int k = 1; k <= steps; k++) {
            float kf = (float) k / steps;
            int dy = (int) (blurDist * kf);
            // Alpha falls linearly with depth; layer 14 gets 0 and is skipped.
            float a = 0.18f * (1.0f - kf);
            if (a <= 0f) continue;
            g.m_280246_(0.25f, 0.25f, 0.25f, a);
            // Tiles the menu background texture every 32 px, shifted down by dy.
            g.m_280163_(f_279548_, 0, dy, 0, 0, sw, sh, 32, 32);
        }

        // Reset tint before text
        g.m_280246_(1f, 1f, 1f, 1f);

        // "Establishing connection..." with jittered, dripping copies below it
        String msg = "Establishing connection...";
        int tw = f_96547_.m_92895_(msg);
        int tx = (sw - tw) / 2;
        int ty = sh / 2 - 4 + (int) (6 * t);

        int dripLen = (int) (50 * t);
        // Drip copies are drawn every 2 px below the text, fading toward the bottom and fading out
        // overall once t passes 0.4.
        for (int d = dripLen; d >= 1; d -= 2) {
            // Math.max keeps the divisor from being zero when dripLen is 0.
            float df = (float) d / Math.max(1, dripLen);
            int a = (int) (120 * (1f - df) * Math.min(1f, 1.4f - t));
            if (a < 6) continue;
            int jx = rng.nextInt(-1, 2);
            // The alpha goes in the top byte with the colour left white; values under 6 were
            // already skipped.
            int col = (a << 24) | 0xFFFFFF;
            g.m_280056_(f_96547_, msg, tx + jx, ty + d, col, false);
        }
        // The main text stays fully opaque until t = 0.6, then fades and reaches 0 at t = 1.6.
        int main = (int) (255 * Math.min(1f, 1.6f - t));
        main = Math.max(0, Math.min(255, main));
        if (main >= 6) {
            int jx = rng.nextFloat() < 0.15f ? rng.nextInt(-2, 3) : 0;
            int jy = rng.nextFloat() < 0.15f ? rng.nextInt(-2, 3) : 0;
            int col = (main << 24) | 0xFFFFFF;
            g.m_280056_(f_96547_, msg, tx + jx, ty + jy, col, false);
        }
    }

    // ── Phase 2: random black-square slams + fade to black ──────────────────

    private void renderPhase2(GuiGraphics g, int sw, int sh, long elapsed) {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        long now = System.currentTimeMillis();
        // Clamped because a late frame could push elapsed past PHASE2_MS.
        float pt = Math.min(1f, (float) elapsed / PHASE2_MS);   // 0..1

        m_280039_(g);

        // Drop SQUARES_PER_FRAME new squares every frame, random position.
        // Each starts at its seed size (4-11 px) and reaches 140 by SQUARE_LIFE_MS.
        for (int i = 0; i < SQUARES_PER_FRAME; i++) {
            // The list grows by 6 every frame and is never cleared, so the cost per frame keeps
            // rising through phase 2.
            squares.add(new Square(
                rng.nextFloat() * sw,
                rng.nextFloat() * sh,
                rng.nextInt(4, 12),
                rng.nextInt(4, 12),
                now));
        }

        for (Square sq : squares) {
            // Growth: 0..1 over SQUARE_LIFE_MS with a quadratic ease-in,
            // then they stay at that size; squares are never removed.
            float age = Math.min(1f, (float) (now - sq.spawnedAt) / SQUARE_LIFE_MS);
            float e = age * age;                              // ease-in
            // The random ±4 px change each frame makes the squares shake; the size never drops
            // below 4.
            int w = (int) (sq.seedW + (140f - sq.seedW) * e) + rng.nextInt(-4, 5);
            int h = (int) (sq.seedH + (140f - sq.seedH) * e) + rng.nextInt(-4, 5);
            w = Math.max(4, w);
            h = Math.max(4, h);
            int dx = (int) sq.x + rng.nextInt(-5, 6);
            int dy = (int) sq.y + rng.nextInt(-5, 6);
            g.m_280509_(dx, dy, dx + w, dy + h, 0xFF000000);
        }

        // Final fade to full black over the last 0.2s.
        if (pt > 0.8f) {
            // Reaches full black at pt = 1, e.g. pt = 0.9 gives alpha 127.
            int a = (int) (255 * ((pt - 0.8f) / 0.2f));
            a = Math.max(0, Math.min(255, a));
            g.m_280509_(0, 0, sw, sh, a << 24);
        }
    }

    /**
     * The game does not pause while this screen is open.
     */
    @Override public boolean m_7043_() { return false; }
    /**
     * Escape cannot close the screen, so the cutscene cannot be skipped.
     */
    @Override public boolean m_6913_() { return false; }
}
