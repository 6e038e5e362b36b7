package com.talvelor.belowland.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Compact on-screen HUD indicators for perk state.
 *
 * Slot model: each shown id takes a horizontal slot right of center, in
 * insertion order; when an earlier indicator leaves, the later ones slide
 * over to close the gap.
 *
 * A normal indicator is two elements: the icon with a thin gradient fill bar
 * attached to its right — fills bottom→top over 0→100%, brightening as it
 * charges. No text, no ring. A cooldown indicator is the icon only.
 *
 * Animation is frame-time-eased and framerate-independent: presence fade,
 * horizontal slide (when an earlier indicator leaves), and the gauge fill all
 * tween via 1 - exp(-dt/tau).
 */
public final class PerkIndicators implements IGuiOverlay {

    public static final PerkIndicators INSTANCE = new PerkIndicators();
    private PerkIndicators() {}

    // ── Layout (GUI pixels) ──────
    private static final int OFFSET_X = 11;    // icon's left edge, right of center
    private static final int SLOT_SPACING = 18;
    private static final int ICON       = 12;    // icon square size
    private static final int ICON_BAR_GAP = 1;
    private static final int BAR_W      = 2;
    private static final int BAR_H      = 14;

    // easing time constants (seconds)
    private static final float PRES_TAU  = 0.12f;
    private static final float SLIDE_TAU = 0.13f;
    private static final float FILL_TAU  = 0.11f;

    private static final int LOW_RGB  = 0xF0402A;
    private static final int HIGH_RGB = 0xFFFFFF;

    private static final class Entry {
        ResourceLocation iconTex; // null = no icon element
        int iconTexSize = 16;     // texture is square
        float fraction = 1f;   // target gauge fill 0..1
        float fill = -1f;      // displayed fill (tweens toward fraction)
        boolean shown = false; // target presence
        float pres = 0f;       // animated presence/alpha 0..1
        float slot = 0f;       // animated slot position
        boolean snapSlot = true;
        boolean cooldown = false; // disabled state: icon-only dark cooldown sweep
    }

    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();
    private static long lastNanos = 0L;

    /** Show an icon + gauge indicator. */
    public static void show(String id, ResourceLocation iconTex, int iconTexSize) {
        // Reusing an existing entry keeps its slot and presence, so re-showing mid fade-out
        // continues smoothly.
        Entry e = ENTRIES.computeIfAbsent(id, k -> new Entry());
        e.shown = true;
        e.cooldown = false;
        e.iconTex = iconTex;
        e.iconTexSize = iconTexSize;
    }

    /** Show an icon-only disabled-state cooldown indicator (perk on cooldown). */
    public static void showCooldown(String id, ResourceLocation iconTex, int iconTexSize) {
        Entry e = ENTRIES.computeIfAbsent(id, k -> new Entry());
        e.shown = true;
        e.cooldown = true;
        e.iconTex = iconTex;
        e.iconTexSize = iconTexSize;
    }

    /** Update an indicator's fill fraction (0..1). No-op if unknown. */
    public static void set(String id, float fraction) {
        Entry e = ENTRIES.get(id);
        // Out-of-range input is clamped to 0..1; an unknown id is ignored, so set must follow
        // show.
        if (e != null) e.fraction = clamp01(fraction);
    }

    /** Request removal; fades out, freeing its slot for others to close in. */
    public static void hide(String id) {
        Entry e = ENTRIES.get(id);
        if (e != null) e.shown = false;
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        // Resetting lastNanos when empty makes the next first frame use dt 0 instead of the whole
        // idle gap.
        if (ENTRIES.isEmpty()) { lastNanos = 0L; return; }
        // Returning while the HUD is hidden leaves lastNanos stale; the dt clamp bounds the jump
        // on return.
        if (mc.f_91066_.f_92062_) return;

        long now = System.nanoTime();
        float dt = (lastNanos == 0L) ? 0f : (now - lastNanos) / 1_000_000_000f;
        lastNanos = now;
        // Capping dt at 0.1 s means after a pause each ease step moves at most 1 - exp(-0.1/tau)
        // of the way, about 56% for SLIDE_TAU.
        dt = Math.max(0f, Math.min(0.1f, dt)); // clamp so pauses don't lurch

        // Assign each shown entry its compacted slot (insertion order, keeping
        // relative order stable). First appearance snaps, not slides.
        int slotIndex = 0;
        // Hidden entries get no slot, so later shown ones slide left to close the gap while the
        // hidden one fades in place.
        for (Entry e : ENTRIES.values()) {
            if (!e.shown) continue;
            float target = slotIndex++;
            // A new entry snaps to its slot; snapSlot stays false afterwards, so a re-shown entry
            // slides.
            if (e.snapSlot) { e.slot = target; e.snapSlot = false; }
            else e.slot += (target - e.slot) * ease(dt, SLIDE_TAU);
        }

        final int cx = width / 2;
        final int cy = height / 2;

        Iterator<Entry> it = ENTRIES.values().iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            // Presence always eases toward target (so a re-shown entry mid
            // fade-out continues smoothly). Hidden entries are removed from
            // the map once faded out.
            e.pres += ((e.shown ? 1f : 0f) - e.pres) * ease(dt, PRES_TAU);
            // Removal uses the iterator so the LinkedHashMap can be modified mid-loop; 0.02 is the
            // same cutoff the draw methods skip below.
            if (!e.shown && e.pres < 0.02f) { it.remove(); continue; }
            // fill starts at -1, so the first frame shows the current fraction instead of filling
            // up from zero.
            if (e.fill < 0f) e.fill = e.fraction;                       // snap in
            else e.fill += (e.fraction - e.fill) * ease(dt, FILL_TAU);

            int slotX = cx + OFFSET_X + Math.round(e.slot * SLOT_SPACING);
            if (e.cooldown) {
                drawCooldownIcon(g, e.iconTex, e.iconTexSize, slotX, cy - ICON / 2,
                        e.fill, e.pres);
            } else {
                // gauge sits directly right of the icon so the parts read as
                // one indicator
                drawIcon(g, e.iconTex, e.iconTexSize, slotX, cy - ICON / 2, e.pres);
                drawGauge(g, slotX + ICON + ICON_BAR_GAP, cy - BAR_H / 2, e.fill, e.pres);
            }
        }
    }

    /** Sand-clock cooldown: dark tinted icon, with the bottom fill fraction
     *  drawn in full color. */
    private static void drawCooldownIcon(GuiGraphics g, ResourceLocation tex, int texSize,
                                         int x, int y, float fill, float pres) {
        if (tex == null || pres < 0.02f) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // base: the whole icon tinted dark
        RenderSystem.setShaderColor(0.3f, 0.3f, 0.33f, pres);
        g.m_280411_(tex, x, y, ICON, ICON, 0, 0, texSize, texSize, texSize, texSize);
        // Vertical reveal: the bottom fill fraction of the texture is drawn
        // in full color, so the colored portion rises as fill grows.
        fill = clamp01(fill);
        // With ICON 12 and fill 0.5, fillH is 6 and vOff is half the texture, sampling only the
        // bottom half.
        int fillH = Math.round(ICON * fill);
        if (fillH > 0) {
            float vOff = texSize * (1f - fill);
            // At least one texel row is sampled so a tiny nonzero fill never requests a
            // zero-height region.
            int vH = Math.max(1, Math.round(texSize * fill));
            RenderSystem.setShaderColor(1f, 1f, 1f, pres);
            g.m_280411_(tex, x, y + ICON - fillH, ICON, fillH, 0, vOff, texSize, vH, texSize, texSize);
        }
        // Shader colour is global state; it is reset so later GUI draws are not tinted or faded.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** Icon blitted with its full texture; grows slightly as it appears. */
    private static void drawIcon(GuiGraphics g, ResourceLocation tex, int texSize,
                                 int x, int y, float pres) {
        if (tex == null || pres < 0.02f) return;
        // pop in: 0.85x -> 1.0x as presence eases in
        final int size = Math.round(ICON * (0.85f + 0.15f * pres));
        final int off = (ICON - size) / 2;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, Math.min(1f, pres));
        g.m_280411_(tex, x + off, y + off, size, size, 0, 0, texSize, texSize, texSize, texSize);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** Thin vertical gradient bar: bottom-up reddish->white fill. */
    private static void drawGauge(GuiGraphics g, int x, int y, float fill, float pres) {
        final int a = Math.round(clamp01(pres) * 255f);
        if (a <= 0) return;

        // dark track so the fill reads as a gauge over any background
        g.m_280509_(x, y, x + BAR_W, y + BAR_H, Math.round(a * 0.22f) << 24);

        fill = clamp01(fill);
        final int rgb = lerpRgb(LOW_RGB, HIGH_RGB, fill);
        // bottom-up, anti-aliased: full blocks for the whole pixels, one partial
        // (alpha-weighted) block for the remainder so it grows continuously
        // height-wise instead of stepping pixel-by-pixel.
        final float h = BAR_H * fill;
        // E.g. fill 0.5 gives h 7.0, 7 solid pixels; fill 0.55 gives 7 solid plus one row at 70%
        // alpha.
        final int solid = (int) Math.floor(h);
        final int bottom = y + BAR_H;
        if (solid > 0) g.m_280509_(x, bottom - solid, x + BAR_W, bottom, (a << 24) | rgb);
        final float frac = h - solid;
        // solid < BAR_H keeps the partial row inside the bar when fill is 1.
        if (frac > 0.02f && solid < BAR_H) {
            final int ea = Math.round(a * frac);
            if (ea > 0) g.m_280509_(x, bottom - solid - 1, x + BAR_W, bottom - solid, (ea << 24) | rgb);
        }
    }

    // linear blend between two 0xRRGGBB colors, t in 0..1 (out-of-range clamps)
    private static int lerpRgb(int lo, int hi, float t) {
        t = clamp01(t);
        int r = Math.round(((lo >> 16) & 0xFF) + (((hi >> 16) & 0xFF) - ((lo >> 16) & 0xFF)) * t);
        int gr = Math.round(((lo >> 8) & 0xFF) + (((hi >> 8) & 0xFF) - ((lo >> 8) & 0xFF)) * t);
        int b = Math.round((lo & 0xFF) + ((hi & 0xFF) - (lo & 0xFF)) * t);
        return (r << 16) | (gr << 8) | b;
    }

    private static float clamp01(float v) { return v < 0f ? 0f : (v > 1f ? 1f : v); }

    /** Frame-rate-independent exponential ease factor. */
    private static float ease(float dt, float tau) {
        // Fraction of remaining distance covered this frame; dt 0 gives 0, so the first frame does
        // not move.
        return 1f - (float) Math.exp(-dt / tau);
    }
}
