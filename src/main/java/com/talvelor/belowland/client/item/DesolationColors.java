package com.talvelor.belowland.client.item;

/**
 * The cycling Desolation colour shared by its icon tint, icon glow, held-name HUD and tooltip.
 * The hue rides the wheel on the same 9-second revolution as the Liminality fragment's icon
 * ({@link LiminalFragmentIcon}), the fragment the Desolation is crafted from, at a pale
 * saturation. Every caller asking in the same moment gets the same colour.
 */
public final class DesolationColors {
    private DesolationColors() {}

    /** Full hue revolution, ms. */
    private static final long HUE_CYCLE_MS = 9000L;
    private static final float SATURATION = 0.55F;
    private static final float VALUE = 1.0F;

    /** The current colour as packed ARGB with the given alpha (0..255). */
    public static int argb(int alpha) {
        // The elapsed part of the cycle is scaled to 0..6, one unit per hue sector. At 4500 ms
        // into the cycle, hue is 3.0: sector 3 with f = 0. That gives r = 0.45, g = 1.0 and b =
        // 1.0, packed as 115, 255, 255.
        float hue = (System.currentTimeMillis() % HUE_CYCLE_MS) / (float) HUE_CYCLE_MS * 6.0F;
        int sector = (int) hue % 6;
        float f = hue - (int) hue;
        // p is the lowest any channel reaches. With VALUE 1 and SATURATION 0.55 that is 0.45,
        // which is what keeps the colour pale.
        float p = VALUE * (1.0F - SATURATION);
        float q = VALUE * (1.0F - SATURATION * f);
        float t = VALUE * (1.0F - SATURATION * (1.0F - f));
        float r, g, b;
        switch (sector) {
            case 0 -> { r = VALUE; g = t; b = p; }
            case 1 -> { r = q; g = VALUE; b = p; }
            case 2 -> { r = p; g = VALUE; b = t; }
            case 3 -> { r = p; g = q; b = VALUE; }
            case 4 -> { r = t; g = p; b = VALUE; }
            default -> { r = VALUE; g = p; b = q; }
        }
        // Clamped so alpha stays within its top byte: 256 << 24 would wrap to 0 and turn the
        // colour fully transparent.
        int a = Math.max(0, Math.min(255, alpha));
        return a << 24 | Math.round(r * 255.0F) << 16 | Math.round(g * 255.0F) << 8 | Math.round(b * 255.0F);
    }
}
