package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.LightAmuletItem;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemDecorator;

import org.joml.Matrix4f;

/**
 * Glow for the light amulet's inventory icon, tinted gold.
 *
 * <p>Rendering: the bundled {@code light_amulet_glow.png} is drawn as quads
 * offset around the item origin via the GUI matrix stack. Two passes —
 * outer 30% alpha, inner 70% alpha — make a halo. Both pulse with a shared
 * sinusoidal flare.
 */
public final class LightAmuletIconGlow implements IItemDecorator {
    /**
     * One stateless instance is enough; it is registered as a decorator elsewhere.
     */
    public static final LightAmuletIconGlow INSTANCE = new LightAmuletIconGlow();

    private static final ResourceLocation GLOW =
            new ResourceLocation("belowland", "textures/item/light_amulet_glow.png");

    /** Glow tint as 0–1 floats for the quad color. */
    private static final float R = 0.804f;
    /**
     * Together with R these give the gold tint; the shader color stays white so the vertex colors
     * set the tint.
     */
    private static final float G = 0.843f;
    private static final float B = 0.259f;

    /** Vanilla item slot is 16×16 — match it so the glow lines up with the icon. */
    private static final int DEST_SIZE = 16;
    /** Texture native size. */
    private static final int TEX_SIZE = 32;

    private LightAmuletIconGlow() {}

    @Override
    public boolean render(GuiGraphics gfx, Font font, ItemStack stack, int x, int y) {
        if (!(stack.m_41720_() instanceof LightAmuletItem)) return false;

        // The modulo keeps the float time small enough to stay precise; it jumps once every 100
        // seconds.
        float time = (System.currentTimeMillis() % 100_000L) / 1000f;
        // The flare swings between 0.10 and 1.00 with a period of about 1.96 s.
        float flare = 0.55f + 0.45f * (float) Math.sin(time * 3.2);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.setShaderTexture(0, GLOW);
        // This shader takes position, UV and color, the same format the buffer is begun with.
        RenderSystem.setShader(GameRenderer::m_172820_);

        Matrix4f mat = gfx.m_280168_().m_85850_().m_252922_();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

        // Two passes at different offsets/alphas = soft outer rim + brighter core.
        emitRing(buf, mat, x, y, 2, 0.30f * flare);
        emitRing(buf, mat, x, y, 1, 0.70f * flare);

        // Both rings go out in a single draw call.
        BufferUploader.m_231202_(buf.m_231175_());

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The blend state is reset so the next slots' items render with normal state.
        RenderSystem.disableBlend();
        return true;
    }

    /** Emits eight quads offset by {@code r} pixels around (x,y). */
    private static void emitRing(BufferBuilder buf, Matrix4f mat, int x, int y, int r, float alpha) {
        // With step r the offsets are -r, 0 and r, so together with the centre skip each ring has
        // 8 quads.
        for (int oy = -r; oy <= r; oy += r) {
            for (int ox = -r; ox <= r; ox += r) {
                // Skip the centre position.
                if (ox == 0 && oy == 0) continue;
                float x0 = x + ox, y0 = y + oy;
                float x1 = x0 + DEST_SIZE, y1 = y0 + DEST_SIZE;
                // UVs span 0 to 1, so the 32-pixel texture is squeezed into the 16-pixel quad.
                buf.m_252986_(mat, x0, y0, 0f).m_7421_(0f, 0f).m_85950_(R, G, B, alpha).m_5752_();
                buf.m_252986_(mat, x0, y1, 0f).m_7421_(0f, 1f).m_85950_(R, G, B, alpha).m_5752_();
                buf.m_252986_(mat, x1, y1, 0f).m_7421_(1f, 1f).m_85950_(R, G, B, alpha).m_5752_();
                buf.m_252986_(mat, x1, y0, 0f).m_7421_(1f, 0f).m_85950_(R, G, B, alpha).m_5752_();
            }
        }
    }
}
