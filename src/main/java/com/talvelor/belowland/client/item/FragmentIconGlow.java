package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.FragmentItem;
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
 * Coloured glow around a fragment's inventory icon, drawn the way {@link LightAmuletIconGlow}
 * draws the amulet's: the shape is stamped as quads offset around the slot in two rings, an outer
 * 30% and an inner 70% pass, pulsing with a shared sinusoidal flare. The shape is the fragment's
 * own frame, fragment_0 or fragment_1, in step with the 12 Hz "frame" item property, tinted with
 * this glow's colour. One instance per fragment colour.
 */
public final class FragmentIconGlow implements IItemDecorator {

    /**
     * Components are 0..1 floats written straight into every glow vertex.
     */
    public static final FragmentIconGlow WRATH_RED = new FragmentIconGlow(0.85f, 0.08f, 0.08f);
    /** The same gold as the Light Amulet's glow, the item this fragment crafts into. */
    public static final FragmentIconGlow LIGHT_YELLOW = new FragmentIconGlow(0.804f, 0.843f, 0.259f);
    /**
     * Near-black under the default alpha blend, so this glow darkens the area around the icon
     * rather than lighting it.
     */
    public static final FragmentIconGlow INFECTION_BLACK = new FragmentIconGlow(0.04f, 0.04f, 0.04f);
    public static final FragmentIconGlow AFFECTION_PINK = new FragmentIconGlow(1.0f, 0.52f, 0.74f);

    private static final ResourceLocation FRAME_0 =
            new ResourceLocation("belowland", "textures/item/fragment_0.png");
    private static final ResourceLocation FRAME_1 =
            new ResourceLocation("belowland", "textures/item/fragment_1.png");

    /** Vanilla item slot is 16×16 — match it so the glow lines up with the icon. */
    private static final int DEST_SIZE = 16;

    /**
     * Fixed per instance; each fragment colour needs its own constant.
     */
    private final float r, g, b;

    private FragmentIconGlow(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    @Override
    public boolean render(GuiGraphics gfx, Font font, ItemStack stack, int x, int y) {
        if (!(stack.m_41720_() instanceof FragmentItem)) return false;

        long ms = System.currentTimeMillis();
        // The same wall-clock 12 Hz step as the "frame" property, so the glow follows the icon.
        ResourceLocation frame = ((ms * 12) / 1000L) % 2 == 1 ? FRAME_1 : FRAME_0;
        float time = (ms % 100_000L) / 1000f;
        // The flare swings between 0.10 and 1.00 with a period of about 1.96 s.
        float flare = 0.55f + 0.45f * (float) Math.sin(time * 3.2);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Must be bound before the upload below, because every quad samples texture unit 0.
        RenderSystem.setShaderTexture(0, frame);
        RenderSystem.setShader(GameRenderer::m_172820_);

        Matrix4f mat = gfx.m_280168_().m_85850_().m_252922_();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        emitRing(buf, mat, x, y, 2, r, g, b, 0.30f * flare);
        emitRing(buf, mat, x, y, 1, r, g, b, 0.70f * flare);
        // Both rings go up in one batch: 8 quads each, 16 in all.
        BufferUploader.m_231202_(buf.m_231175_());

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        return true;
    }

    /**
     * Eight 16px quads of the bound texture offset by {@code d} pixels around (x,y), skipping the
     * centre, in the given colour; also used by {@link DesolationIconGlow}.
     */
    static void emitRing(BufferBuilder buf, Matrix4f mat, int x, int y, int d,
                         float r, float g, float b, float alpha) {
        // Steps of d visit -d, 0 and d on each axis, nine cells with eight left after the centre.
        // d must be at least 1: at 0 the loops never advance, and below 0 they never run.
        for (int oy = -d; oy <= d; oy += d) {
            for (int ox = -d; ox <= d; ox += d) {
                // The centre is skipped so the glow never covers the icon itself.
                if (ox == 0 && oy == 0) continue;
                float x0 = x + ox, y0 = y + oy;
                // For x = 10 and d = 2, the ring's quads span from x 8..24 out to 12..28.
                float x1 = x0 + DEST_SIZE, y1 = y0 + DEST_SIZE;
                // Corners go top-left, bottom-left, bottom-right, top-right, with UVs covering the
                // whole texture, so every quad shows the full shape.
                buf.m_252986_(mat, x0, y0, 0f).m_7421_(0f, 0f).m_85950_(r, g, b, alpha).m_5752_();
                buf.m_252986_(mat, x0, y1, 0f).m_7421_(0f, 1f).m_85950_(r, g, b, alpha).m_5752_();
                buf.m_252986_(mat, x1, y1, 0f).m_7421_(1f, 1f).m_85950_(r, g, b, alpha).m_5752_();
                buf.m_252986_(mat, x1, y0, 0f).m_7421_(1f, 0f).m_85950_(r, g, b, alpha).m_5752_();
            }
        }
    }
}
