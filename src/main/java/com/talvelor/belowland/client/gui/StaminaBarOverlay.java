package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.ClimbStamina;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Small stamina bar floating just under the crosshair. Shows a white fill
 * over a dark track whose length scales with stamina 0..1.
 *
 * Hidden by default — only appears when the player is fast-climbing, stamina
 * is depleted, or either the true or the displayed fill is below full.
 *
 * The fill is frame-time-eased toward the true stamina fraction
 * (1 - exp(-dt/tau)) so the bar moves smoothly instead of stepping per tick.
 * Screen-space: compact and stays the same pixel size regardless of GUI scale.
 */
public final class StaminaBarOverlay implements IGuiOverlay {

    public static final StaminaBarOverlay INSTANCE = new StaminaBarOverlay();
    private StaminaBarOverlay() {}

    // Outer track size in unscaled pixels (independent of GUI scale setting).
    private static final float BAR_W = 44;
    private static final float BAR_H = 2f;
    private static final float Y_OFFSET = 13f;  // below crosshair

    // Frame-time ease time-constant (seconds) for bar length changes.
    private static final float TWEEN_TAU = 0.10f;

    /**
     * A negative value marks the first frame, which snaps to the current stamina instead of easing
     * from zero.
     */
    private static float displayed = -1f; // < 0 = not yet initialised
    private static long lastNanos = 0L;

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        final Minecraft mc = Minecraft.m_91087_();
        // Returning while the HUD is hidden leaves lastNanos stale; the 0.1 s dt clamp bounds the
        // catch-up.
        if (mc.f_91066_.f_92062_) return;

        final float target = Math.max(0f, Math.min(1f, ClimbStamina.fraction()));

        // Frame delta for the ease, clamped to 0..0.1 s.
        final long now = System.nanoTime();
        float dt = (lastNanos == 0L) ? 0f : (now - lastNanos) / 1_000_000_000f;
        lastNanos = now;
        if (dt < 0f) dt = 0f;
        if (dt > 0.1f) dt = 0.1f;

        if (displayed < 0f) {
            displayed = target;
        } else {
            // With tau 0.10 s and a 16 ms frame, about 15% of the remaining gap is closed per
            // frame.
            displayed += (target - displayed) * (1f - (float) Math.exp(-dt / TWEEN_TAU));
        }

        // Show only when climbing fast / depleted, or while stamina or the
        // displayed fill is below full.
        final boolean show = ClimbStamina.fastClimbing || ClimbStamina.depleted
                || target < 0.999f || displayed < 0.999f;
        if (!show) return;

        // Anchor at the screen center, then undo the GUI scale with scale(1/s)
        // so the bar is drawn at a fixed pixel size at any setting.
        final double s = mc.m_91268_().m_85449_();
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(width / 2.0, height / 2.0, 0);
        // At GUI scale 3 this scales by 1/3, so the 44-unit bar is 44 real pixels.
        g.m_280168_().m_85841_((float) (1.0 / s), (float) (1.0 / s), 1f);

        // Work in pixel units (scale 1 now); Y_OFFSET is just the drop below center.
        final int x1 = Math.round(-BAR_W / 2f);
        // Y_OFFSET is in real pixels after the scale, so the gap below the crosshair does not grow
        // with GUI scale.
        final int y1 = Math.round(Y_OFFSET);
        final int x2 = x1 + Math.round(BAR_W);
        final int y2 = y1 + Math.round(BAR_H);

        // Dark outer track.
        g.m_280509_(x1, y1, x2, y2, 0x40000000);

        // White inner bar.
        final int fillW = Math.round(BAR_W * displayed);
        if (fillW > 0) {
            g.m_280509_(x1, y1, x1 + fillW, y2, 0xFFFFFFFF);
        }

        g.m_280168_().m_85849_();
    }
}
