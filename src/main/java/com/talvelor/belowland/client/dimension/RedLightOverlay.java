/*
 * Draws the red light / green light HUD from the shared ClientRedLightState after the GUI renders.
 * While stopping, the screen is multiplied by red, red static flashes for the first 200 ms and
 * STOP shows above the hotbar; once green starts, green static flashes for 200 ms and PROCEED
 * shows for 500 ms. The state is reset by a player check and on respawn, and static textures are
 * built early on first entering the catacombs.
 */
package com.talvelor.belowland.client.dimension;

import com.talvelor.belowland.dimension.ModDimensions;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RedLightOverlay {

    /**
     * Both are measured from the phase's start time in ClientRedLightState.
     */
    private static final long FLASH_MS   = 200L;
    private static final long PROCEED_MS = 500L;

    private static final int RED   = 0xFFFF0000;
    private static final int GREEN = 0xFF00FF00;

    private static boolean prewarmed = false;

    private RedLightOverlay() {}

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_) return;

        // Build the static textures ahead of time once in the catacombs.
        if (!prewarmed && mc.f_91073_ != null
                && mc.f_91073_.m_46472_() == ModDimensions.CATACOMBS) {
            RedLightStatic.prewarm();
            prewarmed = true;
        }

        if (mc.f_91074_.m_21224_()) {
            // Clears the shared phase times so nothing stale shows afterwards; nothing is drawn
            // this frame.
            ClientRedLightState.reset();
            return;
        }

        GuiGraphics g = event.getGuiGraphics();
        int w = g.m_280182_();
        int h = g.m_280206_();
        long now = System.currentTimeMillis();
        Font font = mc.f_91062_;

        if (ClientRedLightState.stopping) {
            drawRedMultiply(g, w, h);

            // Example: 150 ms after redStartMs the static shows; at 250 ms only the tint and STOP
            // remain.
            if (now - ClientRedLightState.redStartMs < FLASH_MS) {
                RedLightStatic.draw(g, w, h, 1.0f, 0.0f, 0.0f);
            }
            drawBarText(g, font, w, h, "STOP", RED);
        } else if (ClientRedLightState.greenStartMs > 0L) {
            long since = now - ClientRedLightState.greenStartMs;
            // Example: at since = 350 the static is gone but PROCEED still shows; from 500 on
            // nothing is drawn.
            if (since < FLASH_MS) {
                RedLightStatic.draw(g, w, h, 0.0f, 1.0f, 0.0f);
            }
            if (since < PROCEED_MS) {
                drawBarText(g, font, w, h, "PROCEED", GREEN);
            }
        }
    }

    @SubscribeEvent
    public static void onRespawn(ClientPlayerNetworkEvent.Clone event) {
        // Clone fires when the local player object is recreated, so old phase times don't carry
        // over.
        ClientRedLightState.reset();
    }

    // Multiplies the whole screen by red (dst * src blending).
    private static void drawRedMultiply(GuiGraphics g, int w, int h) {
        g.m_280262_();
        RenderSystem.enableBlend();
        // Result = source × destination and the quad is pure red, so a pixel (0.8, 0.5, 0.2)
        // becomes (0.8, 0, 0).
        RenderSystem.blendFunc(GlStateManager.SourceFactor.DST_COLOR, GlStateManager.DestFactor.ZERO);
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Four corners of a full-screen quad in the GUI pose's coordinates.
        buf.m_252986_(mat, 0f, h, 0f).m_6122_(255, 0, 0, 255).m_5752_();
        buf.m_252986_(mat, w, h, 0f).m_6122_(255, 0, 0, 255).m_5752_();
        buf.m_252986_(mat, w, 0f, 0f).m_6122_(255, 0, 0, 255).m_5752_();
        buf.m_252986_(mat, 0f, 0f, 0f).m_6122_(255, 0, 0, 255).m_5752_();
        // Draws immediately, before the blend state is restored below.
        BufferUploader.m_231202_(buf.m_231175_());

        RenderSystem.enableDepthTest();
        // Restores depth testing and default blending so later GUI drawing is not multiplied.
        RenderSystem.defaultBlendFunc();
    }

    // Centered text above the hotbar with a black outline.
    private static void drawBarText(GuiGraphics g, Font font, int w, int h, String text, int color) {
        int tw = font.m_92895_(text);
        int x = (w - tw) / 2;
        // Baseline sits 35 GUI units above the bottom edge.
        int y = h - 31 - 4;
        // Four black copies offset by one unit form the outline; the colored copy drawn last
        // covers their centre.
        g.m_280056_(font, text, x + 1, y, 0x000000, false);
        g.m_280056_(font, text, x - 1, y, 0x000000, false);
        g.m_280056_(font, text, x, y + 1, 0x000000, false);
        g.m_280056_(font, text, x, y - 1, 0x000000, false);
        g.m_280056_(font, text, x, y, color, false);
    }
}
