package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.DesolationItem;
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
 * Glow around the Desolation's inventory icon in the cycling {@link DesolationColors} colour,
 * drawn over the tinted icon with the same two offset rings as {@link FragmentIconGlow} (after
 * {@link LightAmuletIconGlow}), using the item's own texture as the shape.
 */
public final class DesolationIconGlow implements IItemDecorator {
    /**
     * Holds no per-stack state; the colour and flare are read afresh on every call.
     */
    public static final DesolationIconGlow INSTANCE = new DesolationIconGlow();

    private DesolationIconGlow() {}

    /** The item texture, the shape the glow is stamped with. */
    private static final ResourceLocation SHAPE =
            new ResourceLocation("belowland", "textures/item/desolation.png");

    @Override
    public boolean render(GuiGraphics gfx, Font font, ItemStack stack, int x, int y) {
        // Other items are left to their own decorators.
        if (!(stack.m_41720_() instanceof DesolationItem)) return false;

        // Only the RGB part is used; the ring alpha comes from the flare instead.
        int c = DesolationColors.argb(255);
        float r = (c >> 16 & 0xFF) / 255f;
        float g = (c >> 8 & 0xFF) / 255f;
        float b = (c & 0xFF) / 255f;
        // Wall time wraps every 100 s to keep the float small, so the flare restarts its phase at
        // each wrap.
        float time = (System.currentTimeMillis() % 100_000L) / 1000f;
        // The same flare as the other icon glows: 0.10 to 1.00, about every 1.96 s.
        float flare = 0.55f + 0.45f * (float) Math.sin(time * 3.2);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // White shader colour, so only the per-vertex colour tints the stamped shape.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.setShaderTexture(0, SHAPE);
        RenderSystem.setShader(GameRenderer::m_172820_);

        Matrix4f mat = gfx.m_280168_().m_85850_().m_252922_();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // Outer ring first, so the brighter inner ring blends over it.
        FragmentIconGlow.emitRing(buf, mat, x, y, 2, r, g, b, 0.30f * flare);
        FragmentIconGlow.emitRing(buf, mat, x, y, 1, r, g, b, 0.70f * flare);
        BufferUploader.m_231202_(buf.m_231175_());

        // Restores white and turns blending off, so later GUI drawing is not tinted or blended.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        return true;
    }
}
