/*
 * Shows one full-screen image of the pages over a dimmed backdrop, with a close button at the
 * image's top-right. Setup fits the image to 85% of the screen height at the texture's aspect
 * ratio. If that is too wide, it uses 90% of the width instead, then centres the image. Each frame
 * uses the base class's fade alpha and vertical offset. While the fade is partway, two fainter
 * copies trail the image in the direction of motion.
 */
package com.talvelor.belowland.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CuratorPagesScreen extends WrittenPaperScreens.Base {

    private static final ResourceLocation PAGES_TEX =
            new ResourceLocation("belowland", "textures/gui/curator_pages.png");
    private static final int TEX_W = 1364;
    private static final int TEX_H = 846;
    private static final int[] TRAIL_OFFSETS = {10, 24};
    private static final float[] TRAIL_WEIGHTS = {0.6f, 0.3f};

    private int artLeft, artTop, artW, artH;
    private WrittenPaperScreens.SpriteButton closeBtn;

    public CuratorPagesScreen() {
        super(Component.m_237113_("The Curator's Pages"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Example: at 427x240, artH is 204 and artW is 204*1364/846, or 328, which stays under the
        // 384 width limit. At a width of 320 the limit of 288 wins, and artH becomes 178.
        artH = (int) (f_96544_ * 0.85f);
        artW = artH * TEX_W / TEX_H;
        if (artW > f_96543_ * 0.9f) {
            artW = (int) (f_96543_ * 0.9f);
            artH = artW * TEX_H / TEX_W;
        }
        artLeft = (f_96543_ - artW) / 2;
        artTop = (f_96544_ - artH) / 2;

        closeBtn = new WrittenPaperScreens.SpriteButton(artLeft + artW - 20 - 4, artTop + 4, 20,
                WrittenPaperScreens.SpriteButton.CLOSE_X, this::closeScreen);
        m_142416_(closeBtn);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ensureAnimStart();
        int top = artTop + getYOffset();
        float fa = getFadeAlpha();

        // Black backdrop whose alpha rises to 128, half opaque, when fully faded in.
        g.m_280509_(0, 0, f_96543_, f_96544_, ((int)(fa * 128)) << 24);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Trails sit below the image while opening and above it while closing.
        int dir = closing ? -1 : 1;
        float settled = fa * (1f - fa) * 4f; // 0 at 0 and 1, 1 at 0.5 — trail only mid-sweep
        if (settled > 0.02f) {
            for (int i = 0; i < TRAIL_OFFSETS.length; i++) {
                // At fa 0.5, settled is 1, so the trails draw at 0.6 and 0.3 alpha. At fa 0.9,
                // settled is 0.36, giving about 0.22 and 0.11.
                float ga = Math.min(1f, settled * TRAIL_WEIGHTS[i]);
                RenderSystem.setShaderColor(1f, 1f, 1f, ga);
                g.m_280411_(PAGES_TEX, artLeft, top + dir * TRAIL_OFFSETS[i],
                        artW, artH, 0, 0, TEX_W, TEX_H, TEX_W, TEX_H);
            }
        }
        RenderSystem.setShaderColor(1f, 1f, 1f, fa);
        g.m_280411_(PAGES_TEX, artLeft, top, artW, artH, 0, 0, TEX_W, TEX_H, TEX_W, TEX_H);
        // Resets the tint so the buttons drawn by the base class are not faded by the image's
        // alpha.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Repositioned every frame so the button follows the sliding offset and not just the
        // resting position from setup.
        closeBtn.m_252865_(artLeft + artW - 20 - 4);
        closeBtn.m_253211_(top + 4);
        closeBtn.fadeAlpha = fa;

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
