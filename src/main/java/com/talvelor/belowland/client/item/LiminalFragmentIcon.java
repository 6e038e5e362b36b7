package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.FragmentItem;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemDecorator;

/**
 * Animated color-cycle for the fragment inventory icon.
 *
 * <p>Every frame is composed on the CPU: the tileable {@code liminal_scales}
 * texture scrolls inside the combined shape of the two fragment frames, and
 * the whole result rides the hue wheel. The result is written into a
 * DynamicTexture and drawn over the slot.
 */
public final class LiminalFragmentIcon implements IItemDecorator {
    public static final LiminalFragmentIcon INSTANCE = new LiminalFragmentIcon();

    private LiminalFragmentIcon() {}

    private static final ResourceLocation SCALES =
            new ResourceLocation("belowland", "textures/item/liminal_scales.png");
    private static final ResourceLocation FRAME_0 =
            new ResourceLocation("belowland", "textures/item/fragment_0.png");
    private static final ResourceLocation FRAME_1 =
            new ResourceLocation("belowland", "textures/item/fragment_1.png");

    /** Working canvas size; drawn scaled down to {@link #DEST}. */
    private static final int SIZE = 32;
    /** Display size: vanilla's 16px item basis. */
    private static final int DEST = 16;
    /** Scroll speed in texels per second. */
    private static final float SCROLL_X = 6f;
    private static final float SCROLL_Y = -11f;
    /** Full hue revolution, ms. */
    private static final float HUE_CYCLE_MS = 9000f;

    private NativeImage scales;
    /** Alpha-union mask of both frames at source size; rgb ignored. */
    private NativeImage mask;
    private DynamicTexture target;
    private ResourceLocation targetLoc;
    private boolean broken;
    private long builtAt = Long.MIN_VALUE;

    @Override
    public boolean render(GuiGraphics gfx, Font font, ItemStack stack, int x, int y) {
        if (!(stack.m_41720_() instanceof FragmentItem)) return false;
        // After one failed load the icon falls back to vanilla rendering for the rest of the
        // session.
        if (broken) return false;
        if (!ensureLoaded()) {
            broken = true; // resource trouble: say nothing, render nothing
            return false;
        }

        long now = System.currentTimeMillis();
        // Several slots drawn in the same millisecond share one rebuild.
        if (now != builtAt) { // rebuild at most once per millisecond
            rebuild(now);
            builtAt = now;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableDepthTest();
        gfx.m_280168_().m_85836_();
        // A z of 200 lifts the overlay above the item model drawn in the slot.
        gfx.m_280168_().m_252880_(0f, 0f, 200f); // draw above the item
        // The 32-pixel canvas is drawn into a 16-pixel slot: half scale.
        gfx.m_280411_(targetLoc, x, y, DEST, DEST, 0f, 0f, SIZE, SIZE, SIZE, SIZE);
        gfx.m_280168_().m_85849_();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        return true;
    }

    private boolean ensureLoaded() {
        // The target texture is created last, so a non-null target means every image loaded.
        if (target != null) return true;
        try {
            scales = read(SCALES);
            // The frame images are closed by unionAlpha; the scales image stays open for every
            // rebuild.
            mask = unionAlpha(read(FRAME_0), read(FRAME_1));
            // The true argument allocates zeroed pixel memory, so the canvas starts fully
            // transparent.
            target = new DynamicTexture(SIZE, SIZE, true);
            targetLoc = Minecraft.m_91087_().m_91097_()
                    .m_118490_("belowland_liminal_fragment", target);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static NativeImage read(ResourceLocation loc) throws IOException {
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(loc)) {
            return NativeImage.m_85058_(in);
        }
    }

    /** Same footprint, rgb black, alpha = max over both frames. Closes both inputs. */
    private static NativeImage unionAlpha(NativeImage a, NativeImage b) {
        // The mask takes frame 0's size; frame 1 pixels outside it are dropped, and missing ones
        // count as alpha 0.
        int w = a.m_84982_(), h = a.m_85084_();
        NativeImage m = new NativeImage(w, h, true);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int aa = a.m_84985_(x, y) >>> 24 & 0xFF;
                int bb = x < b.m_84982_() && y < b.m_85084_()
                        ? b.m_84985_(x, y) >>> 24 & 0xFF : 0;
                // Only the alpha byte is set; RGB stays 0.
                m.m_84988_(x, y, Math.max(aa, bb) << 24);
            }
        }
        a.close();
        b.close();
        return m;
    }

    private void rebuild(long now) {
        double t = now / 1000d;
        // With SCROLL_Y negative, floor keeps each step a whole texel, rounding towards negative.
        long offX = (long) Math.floor(t * SCROLL_X); // texel steps, not sub-texel drift
        long offY = (long) Math.floor(t * SCROLL_Y);
        // Example: now % 9000 = 4500 gives a 180° hue shift.
        float hue = (now % (long) HUE_CYCLE_MS) / HUE_CYCLE_MS * 360f;
        int sw = scales.m_84982_(), sh = scales.m_85084_();
        int mw = mask.m_84982_(), mh = mask.m_85084_();
        NativeImage out = target.m_117991_();
        for (int j = 0; j < SIZE; j++) {
            for (int i = 0; i < SIZE; i++) {
                int a = alphaAt(mask, i, j, mw, mh);
                if (a == 0) {
                    // Pixels outside the frames are written as fully transparent, clearing the
                    // previous frame.
                    out.m_84988_(i, j, 0);
                    continue;
                }
                // floorMod keeps negative offsets inside the texture, so it tiles in both
                // directions.
                int sx = Math.floorMod(i + offX, sw);
                int sy = Math.floorMod(j + offY, sh);
                int p = scales.m_84985_(sx, sy); // little-endian: 0xAABBGGRR
                // The scales alpha is discarded; the output is opaque wherever the mask is set.
                int r = p & 0xFF, g = p >> 8 & 0xFF, b = p >> 16 & 0xFF;
                out.m_84988_(i, j, hueShift(r, g, b, hue, 255));
            }
        }
        // Uploads the changed pixels to the GPU; without it the icon would keep its old image.
        target.m_117985_();
    }

    /** Nearest-neighbour lookup of the mask alpha at canvas coordinates. */
    private static int alphaAt(NativeImage mask, int i, int j, int mw, int mh) {
        // Example: a 16-pixel mask maps canvas i = 31 to 15.
        int mx = mw == SIZE ? i : i * mw / SIZE;
        int my = mh == SIZE ? j : j * mh / SIZE;
        return mask.m_84985_(mx, my) >>> 24 & 0xFF;
    }

    /** Straight RGB->HSV hue rotation; returns the color with alpha {@code a}. */
    private static int hueShift(int r, int g, int b, float deg, int a) {
        float rf = r / 255f, gf = g / 255f, bf = b / 255f;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float d = max - min;
        float h;
        // Grey pixels have no hue and pass through unchanged, since s = 0.
        if (d == 0) {
            h = 0;
        } else if (max == rf) {
            h = ((gf - bf) / d) % 6f;
        } else if (max == gf) {
            h = (bf - rf) / d + 2f;
        } else {
            h = (rf - gf) / d + 4f;
        }
        h *= 60f;
        // The red branch can go negative through Java's signed %, so it is lifted into 0–360.
        if (h < 0) h += 360f;
        h = (h + deg) % 360f;
        float s = max == 0 ? 0 : d / max;
        float v = max;
        float c = v * s;
        float xx = c * (1f - Math.abs(h / 60f % 2f - 1f));
        float m = v - c;
        float rr, gg, bb;
        if (h < 60) {
            rr = c; gg = xx; bb = 0;
        } else if (h < 120) {
            rr = xx; gg = c; bb = 0;
        } else if (h < 180) {
            rr = 0; gg = c; bb = xx;
        } else if (h < 240) {
            rr = 0; gg = xx; bb = c;
        } else if (h < 300) {
            rr = xx; gg = 0; bb = c;
        } else {
            rr = c; gg = 0; bb = xx;
        }
        int or = Math.round((rr + m) * 255f);
        int og = Math.round((gg + m) * 255f);
        int ob = Math.round((bb + m) * 255f);
        // Packed ABGR to match NativeImage's layout, the same as the read order above.
        return a << 24 | ob << 16 | og << 8 | or;
    }
}
