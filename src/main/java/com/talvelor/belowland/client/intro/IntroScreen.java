/*
 * Hosts the intro as a screen: it starts the controller and music once, ticks the controller, and
 * after the script ends shows black for three seconds before opening a new title screen. Each
 * frame, the controller draws into an offscreen target sized to the window's pixels, which is then
 * drawn to the main target through the vhs_wave shader together with a 20 by 20 gameplay frame
 * atlas. When the shader is null, the controller draws directly, without warp. Closing the screen
 * stops the music and frees the offscreen target.
 */
package com.talvelor.belowland.client.intro;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;

public class IntroScreen extends Screen {
    private static final Logger LOG = LogUtils.getLogger();
    private static final ResourceLocation GAMEPLAY =
        new ResourceLocation("belowland", "textures/gui/gameplay_atlas.png");

    private static final float GAMEPLAY_FPS    = 5.0f;
    private static final float GAMEPLAY_COLS   = 20.0f;
    private static final float GAMEPLAY_ROWS   = 20.0f;
    private static final float GAMEPLAY_FRAMES = 400.0f;

    private static final long POST_INTRO_BLACK_MS = 3000;

    private RenderTarget offscreen;
    private int offW = 0, offH = 0;
    private long startMs = 0;
    private boolean loggedOnce = false;
    private boolean gameplayFilterSet = false;
    private long endedAt = -1;
    /**
     * True routes to IntroController.replay, which ignores the seen flag.
     */
    private final boolean replay;

    public IntroScreen() { this(false); }

    public IntroScreen(boolean replay) {
        super(Component.m_237113_("belowland intro"));
        this.replay = replay;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // startMs is set only here, so later calls leave the running intro and music untouched.
        if (startMs != 0) return;
        if (replay) IntroController.replay();
        else        IntroController.start();
        startMs = System.currentTimeMillis();
        IntroAudio.start();
    }

    @Override
    public void m_86600_() {
        IntroController.tick();
        if (!IntroController.isActive()) {
            // Records when the controller went inactive; from then on, render draws only black.
            if (endedAt == -1) endedAt = System.currentTimeMillis();
            if (System.currentTimeMillis() - endedAt >= POST_INTRO_BLACK_MS) {
                Minecraft.m_91087_().m_91152_(new TitleScreen());
            }
        }
    }

    private void ensureOffscreen(int w, int h) {
        // Recreated only when the pixel size changes, and the old target gets m_83930_ before
        // being replaced.
        if (offscreen != null && offW == w && offH == h) return;
        if (offscreen != null) offscreen.m_83930_();
        offscreen = new TextureTarget(w, h, false, Minecraft.f_91002_);
        offscreen.m_83931_(0f, 0f, 0f, 1f);
        offscreen.m_83954_(Minecraft.f_91002_);
        offW = w; offH = h;
    }

    private void ensureGameplayFiltering() {
        if (gameplayFilterSet) return;
        AbstractTexture tex = Minecraft.m_91087_().m_91097_().m_118506_(GAMEPLAY);
        // If the atlas has no usable id yet, the flag stays false and the next frame retries.
        if (tex == null || tex.m_117963_() <= 0) return;
        RenderSystem.bindTexture(tex.m_117963_());
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        gameplayFilterSet = true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        if (endedAt != -1) {
            g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        int pw = mc.m_91268_().m_85441_();
        int ph = mc.m_91268_().m_85442_();
        // Skips drawing while the window reports no pixel size.
        if (pw <= 0 || ph <= 0) return;

        ShaderInstance shader = IntroShaders.getVhsWave();
        if (shader == null) {
            if (!loggedOnce) {
                LOG.warn("[belowland] vhs_wave shader null - rendering intro without warp");
                loggedOnce = true;
            }
            IntroController.render(g, this.f_96543_, this.f_96544_);
            return;
        }

        ensureOffscreen(pw, ph);
        ensureGameplayFiltering();

        RenderTarget mainTarget = mc.m_91385_();

        offscreen.m_83954_(Minecraft.f_91002_);
        offscreen.m_83947_(true);
        // The controller draws in GUI-scaled units while the offscreen target is sized in pixels.
        IntroController.render(g, this.f_96543_, this.f_96544_);

        g.m_280262_();

        // The main target is bound again before the warped quad so that the shader output lands on
        // screen.
        mainTarget.m_83947_(true);
        blitWarped(shader, pw, ph);

        if (!loggedOnce) {
            LOG.info("[belowland] intro pipeline active ({}x{}) via offscreen FBO", pw, ph);
            loggedOnce = true;
        }
    }

    private void blitWarped(ShaderInstance shader, int pw, int ph) {
        int gw = Minecraft.m_91087_().m_91268_().m_85445_();
        int gh = Minecraft.m_91087_().m_91268_().m_85446_();

        // Wraps every 100 s, like the controller's wave clock.
        float now = (System.currentTimeMillis() % 100000L) / 1000f;
        float elapsed = (System.currentTimeMillis() - startMs) / 1000f;
        // Advances 5 atlas frames per second: at 10 s it reaches frame 50, and from 79.8 s it
        // holds the last frame, 399.
        float gameplayFrame = Math.min(elapsed * GAMEPLAY_FPS, GAMEPLAY_FRAMES - 1f);
        float aspect = (float) pw / (float) ph;

        shader.m_173356_("Time").m_5985_(now);
        shader.m_173356_("Amplitude").m_5985_(IntroController.getCurI());
        shader.m_173356_("GameplayFrame").m_5985_(gameplayFrame);
        shader.m_173356_("GameplayCols").m_5985_(GAMEPLAY_COLS);
        shader.m_173356_("GameplayRows").m_5985_(GAMEPLAY_ROWS);
        shader.m_173356_("AspectRatio").m_5985_(aspect);

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableBlend();
        RenderSystem.setShader(() -> shader);

        // Slot 0 gets the offscreen colour texture and slot 2 the atlas; the shader's samplers and
        // the uniform names above must match.
        RenderSystem.setShaderTexture(0, offscreen.m_83975_());
        RenderSystem.setShaderTexture(2, GAMEPLAY);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // The quad spans the GUI-scaled screen with V running from 1 at the top to 0 at the
        // bottom, because OpenGL framebuffer textures start at the bottom row, and this keeps the
        // image upright.
        buf.m_5483_(0, gh, 0).m_7421_(0, 0).m_5752_();
        buf.m_5483_(gw, gh, 0).m_7421_(1, 0).m_5752_();
        buf.m_5483_(gw, 0, 0).m_7421_(1, 1).m_5752_();
        buf.m_5483_(0, 0, 0).m_7421_(0, 1).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        // Restores the depth state that was disabled for the quad.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        IntroAudio.stop();
        if (offscreen != null) {
            offscreen.m_83930_();
            offscreen = null;
            offW = 0; offH = 0;
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int mods) {
        // X finishes the controller, and the next tick starts the three-second black hold.
        if (keyCode == GLFW.GLFW_KEY_X) {
            IntroController.skip();
            return true;
        }
        // F11 is consumed here and never reaches the base handler.
        if (keyCode == GLFW.GLFW_KEY_F11) return true;
        return super.m_7933_(keyCode, scanCode, mods);
    }

    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }
}
