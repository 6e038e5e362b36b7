/*
 * Provides static noise: four 480×270 black-and-white textures registered under
 * belowland:redlight_static_0 to 3, built once on first use. Each draw picks one at random, so
 * successive frames flicker.
 */
package com.talvelor.belowland.client.dimension;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

final class RedLightStatic {

    private static final int TEX_W = 480;
    private static final int TEX_H = 270;
    private static final int FRAMES = 4;

    private static final Random RNG = new Random();
    private static final ResourceLocation[] IDS = new ResourceLocation[FRAMES];
    private static final DynamicTexture[] TEX = new DynamicTexture[FRAMES];

    static {
        for (int i = 0; i < FRAMES; i++) {
            IDS[i] = new ResourceLocation("belowland", "redlight_static_" + i);
        }
    }

    private RedLightStatic() {}

    // Draws a random noise frame stretched over the screen, tinted with the given color.
    static void draw(GuiGraphics g, int guiW, int guiH, float r, float gr, float b) {
        ensure();
        ResourceLocation frame = IDS[RNG.nextInt(FRAMES)];
        // The tint multiplies the white pixels, so a red tint gives red-and-black noise.
        g.m_280246_(r, gr, b, 1.0f);
        // Stretches the whole 480×270 texture over the GUI size.
        g.m_280411_(frame, 0, 0, guiW, guiH, 0f, 0f, TEX_W, TEX_H, TEX_W, TEX_H);
        // Resets the tint so later GUI drawing is not colored.
        g.m_280246_(1f, 1f, 1f, 1f);
    }

    static void prewarm() {
        ensure();
    }

    // Lazily generates the black/white noise textures, one random bit per pixel.
    private static void ensure() {
        // The first slot stands for all four, since they are filled together in one call.
        if (TEX[0] != null) return;
        Minecraft mc = Minecraft.m_91087_();
        for (int i = 0; i < FRAMES; i++) {
            NativeImage img = new NativeImage(NativeImage.Format.RGBA, TEX_W, TEX_H, false);
            for (int y = 0; y < TEX_H; y++) {
                int bits = 0;
                int remaining = 0;
                for (int x = 0; x < TEX_W; x++) {
                    if (remaining == 0) {
                        // One random int gives 32 pixels; a 480-wide row uses 15 of them, and each
                        // row starts fresh.
                        bits = RNG.nextInt();
                        remaining = 32;
                    }
                    img.m_84988_(x, y, (bits & 1) != 0 ? 0xFFFFFFFF : 0xFF000000);
                    bits >>>= 1;
                    remaining--;
                }
            }
            TEX[i] = new DynamicTexture(img);
            // Registering with the texture manager makes the ids in IDS resolve to these images.
            mc.m_91097_().m_118495_(IDS[i], TEX[i]);
        }
    }
}
