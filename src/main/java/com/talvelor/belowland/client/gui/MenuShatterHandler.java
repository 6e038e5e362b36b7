package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModSounds;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Shatters the "Mods" button on the Title Screen and the "Resource Packs"
 * button on the Options screen. Once broken they stay hidden on every
 * later visit for the rest of the session — purely a client-side cosmetic.
 *
 * On click we:
 *  1. Cancel the click event so the button does NOT open the mod list /
 *     pack-selection screens.
 *  2. Render the button's current pixels into a transient
 *     {@link TextureTarget} so the shards can keep drawing them after the
 *     button itself is hidden.
 *  3. Spawn an 8×2 grid of glass fragments that fall under gravity with
 *     random horizontal drift and rotation.
 *
 * Subsequent renders: the captured texture is drawn directly to the GUI
 * pose stack until each fragment exits the screen.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class MenuShatterHandler {

    /**
     * Render the shard first as a translucent black quad offset by this many
     * pixels, then the real shard on top, as a drop shadow falling
     * downward-right.
     */
    private static final int SHADOW_DX = 4;
    private static final int SHADOW_DY = 6;
    private static final int SHADOW_COLOR = 0x88000000;

    /** Number of fragments horizontally (longer axis). */
    private static final int COLS = 8;
    /** Number of fragments vertically. */
    private static final int ROWS = 2;

    /** Buttons that can be shattered, keyed by translation key. */
    private enum Target {
        MODS("fml.menu.mods"),
        RESOURCE_PACKS("options.resourcepack");

        final String key;

        Target(String k) {
            this.key = k;
        }
    }

    /**
     * Session-wide record; once a target is here its button is hidden on every later screen init.
     */
    private static final Set<Target> SHATTERED = EnumSet.noneOf(Target.class);

    /** Active shatter animations rendered every frame after their click. */
    private static final List<ShatterAnimation> ACTIVE = new ArrayList<>();

    /**
     * Only meaningful while ACTIVE is non-empty; reset when the first animation starts so dt does
     * not include idle time.
     */
    private static long lastFrameMs = 0L;

    private MenuShatterHandler() {}

    // --- target detection ---

    private static Target targetForScreen(Screen screen) {
        if (screen instanceof TitleScreen) return Target.MODS;
        if (screen instanceof OptionsScreen) return Target.RESOURCE_PACKS;
        return null;
    }

    private static Button findButton(Screen screen, Target t) {
        for (GuiEventListener child : screen.m_6702_()) {
            // Matched by translation key instead of label text so the lookup does not depend on
            // the client language.
            if (child instanceof Button btn && matchesKey(btn.m_6035_(), t.key)) return btn;
        }
        return null;
    }

    private static boolean matchesKey(Component msg, String key) {
        return msg.m_214077_() instanceof TranslatableContents tc
                && key.equals(tc.m_237508_());
    }

    // --- widget setup: hide an already-shattered button ---

    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Target t = targetForScreen(event.getScreen());
        if (t == null) return;
        if (!SHATTERED.contains(t)) return;
        Button btn = findButton(event.getScreen(), t);
        if (btn != null) {
            // Both visible and active are cleared so the button neither draws nor takes input.
            btn.f_93624_ = false;
            btn.f_93623_ = false;
        }
    }

    // --- click intercept ---

    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.getButton() != 0) return; // left only
        Target t = targetForScreen(event.getScreen());
        if (t == null) return;
        Button btn = findButton(event.getScreen(), t);
        // An already-hidden button is ignored, so clicks on its empty area pass through.
        if (btn == null || !btn.f_93624_) return;

        // Hit-test against the button's bounds.
        double mx = event.getMouseX();
        double my = event.getMouseY();
        boolean over = mx >= btn.m_252754_()
                && mx < btn.m_252754_() + btn.m_5711_()
                && my >= btn.m_252907_()
                && my < btn.m_252907_() + btn.m_93694_();
        if (!over) return;

        // Cancelled even on a repeat click so the mod-list or pack screen never opens.
        event.setCanceled(true);
        if (!SHATTERED.contains(t)) {
            SHATTERED.add(t);

            // Resets the frame clock only when no animation runs, so a running one keeps its own
            // timing.
            if (ACTIVE.isEmpty()) lastFrameMs = System.currentTimeMillis();

            // Capture the button's pixels; the animation splits them into shards.
            RenderTarget captured = captureButton(btn, (int) mx, (int) my);
            ShatterAnimation anim = new ShatterAnimation(
                    btn.m_252754_(),
                    btn.m_252907_(),
                    btn.m_5711_(),
                    btn.m_93694_(),
                    captured
            );
            ACTIVE.add(anim);

            playGlassBreak();

            Belowland.LOGGER.info("[Belowland] menu button '{}' shattered", t);
        }
        btn.f_93624_ = false;
        btn.f_93623_ = false;
    }

    // --- per-frame shatter animation render ---

    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (ACTIVE.isEmpty()) return;

        long now = System.currentTimeMillis();
        // Cap dt so a game pause / lag spike doesn't launch shards off-screen.
        float dt = (now - lastFrameMs) / 1000.0F;
        lastFrameMs = now;
        // Frames more than 100 ms apart, or a clock that ran backwards, are treated as a fixed 50
        // ms step.
        if (dt > 0.1F || dt < 0.0F) dt = 0.05F;

        int screenH = Minecraft.m_91087_().m_91268_().m_85446_();
        GuiGraphics g = event.getGuiGraphics();

        Iterator<ShatterAnimation> it = ACTIVE.iterator();
        while (it.hasNext()) {
            ShatterAnimation anim = it.next();
            anim.update(dt);
            anim.render(g);
            // An animation is removed only after every shard passes the bottom, and its texture is
            // freed at that point.
            if (anim.done(screenH)) {
                anim.dispose();
                it.remove();
            }
        }
    }

    // --- shared helpers ---

    /** Plays the glass-break UI sound at the moment of shatter. */
    private static void playGlassBreak() {
        SoundEvent ev = ModSounds.UI_GLASSBREAK.get();
        // Playback is skipped when the sound registry entry yields null.
        if (ev == null) return;
        Minecraft.m_91087_()
                .m_91106_()
                .m_120367_(SimpleSoundInstance.m_119752_(ev, 1.0F));
    }

    /**
     * Renders the just-clicked button into a freshly-allocated
     * {@link TextureTarget} using a 2D ortho projection that maps (0,0)
     * inside the captured texture to button-local origin. Restores the
     * main render target, projection, and pose stack before returning.
     */
    private static RenderTarget captureButton(Button btn, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.m_91087_();
        int w = btn.m_5711_();
        int h = btn.m_93694_();
        int bx = btn.m_252754_();
        int by = btn.m_252907_();

        // The target matches the button size exactly, so the shard texture coordinates divide by
        // the button's width and height.
        TextureTarget rt = new TextureTarget(w, h, false, Minecraft.f_91002_);
        // Transparent clear colour so areas the button doesn't paint stay see-through in the
        // shards.
        rt.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        rt.m_83954_(Minecraft.f_91002_);

        RenderTarget prevTarget = mc.m_91385_();
        Matrix4f prevProj = RenderSystem.getProjectionMatrix();
        VertexSorting prevSort = RenderSystem.getVertexSorting();

        rt.m_83947_(true);
        // Ortho maps button pixels 1:1 with y down, like GUI space; the previous projection and
        // sorting are saved above to be restored.
        RenderSystem.setProjectionMatrix(
                new Matrix4f().setOrtho(0.0F, w, h, 0.0F, 1000.0F, 21000.0F),
                VertexSorting.f_276633_
        );
        // GUI-style view matrix: pushes the pose stack back so depth at
        // (0,0,0) ends up at -11000, inside the ortho near/far.
        PoseStack modelView = RenderSystem.getModelViewStack();
        modelView.m_85836_();
        modelView.m_166856_();
        modelView.m_252880_(0.0F, 0.0F, -11000.0F);
        RenderSystem.applyModelViewMatrix();

        GuiGraphics g = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        g.m_280168_().m_85836_();
        // Capture button-local: subtract button origin so the widget draws at (0,0).
        g.m_280168_().m_252880_(-bx, -by, 0.0F);
        // The real mouse position is passed, so the capture shows the button in its hovered look.
        btn.m_88315_(g, mouseX, mouseY, 0.0F);
        g.m_280168_().m_85849_();
        // Flushes the batched draws while the capture target is still bound.
        g.m_280262_();

        modelView.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(prevProj, prevSort);

        // Restore the main render target.
        prevTarget.m_83947_(true);

        return rt;
    }

    // --- animation data + per-frame update/render ---

    /**
     * One shard drawn from the captured button. Pure data + helpers — the
     * parent {@link ShatterAnimation} owns the captured GL texture and the
     * shard list.
     */
    private static final class ShatterShard {
        float x, y;
        float vx, vy;
        float rot, vrot;
        /** Display size. */
        float w, h;
        /** Source slice from the captured texture (full panel). */
        int srcU, srcV, srcW, srcH;

        void update(float dt) {
            x += vx * dt;
            y += vy * dt;
            // Gravity is applied after moving, so the new velocity takes effect from the next
            // frame.
            vy += 320.0F * dt; // gravity
            rot += vrot * dt;
        }

        /**
         * Render the translucent black drop-shadow quad, offset down and
         * to the right of the shard.
         */
        void renderShadow(GuiGraphics g) {
            PoseStack poseStack = g.m_280168_();
            poseStack.m_85836_();
            poseStack.m_252880_(x + (float) SHADOW_DX, y + (float) SHADOW_DY, 0.0F);
            // The rotation rate is in radians per second, with vrot up to ±4.5.
            poseStack.m_252781_(Axis.f_252403_.m_252961_(rot));
            // Rounding to whole pixels can make adjacent shards overlap or leave a one-pixel gap.
            int halfW = Math.round(w * 0.5F);
            int halfH = Math.round(h * 0.5F);
            g.m_280509_(-halfW, -halfH, halfW, halfH, SHADOW_COLOR);
            poseStack.m_85849_();
        }

        void renderShard(GuiGraphics g, int texId, int texW, int texH) {
            PoseStack poseStack = g.m_280168_();
            poseStack.m_85836_();
            poseStack.m_252880_(x, y, 0.0F);
            poseStack.m_252781_(Axis.f_252403_.m_252961_(rot));
            int halfW = Math.round(w * 0.5F);
            int halfH = Math.round(h * 0.5F);
            float u1 = (float) srcU / texW;
            float u2 = (float) (srcU + srcW) / texW;
            // Captured texture is OpenGL-flipped — V=0 at bottom.
            float v1 = 1.0F - (float) (srcV + srcH) / texH;
            float v2 = 1.0F - (float) srcV / texH;
            // Each shard is drawn as a separate quad with its own tesselator upload.
            RenderSystem.setShader(GameRenderer::m_172817_);
            RenderSystem.setShaderTexture(0, texId);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            BufferBuilder buf =
                    Tesselator.m_85913_().m_85915_();
            buf.m_166779_(
                    VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.f_85817_
            );
            buf.m_252986_(matrix, -halfW, -halfH, 0.0F).m_7421_(u1, v2).m_5752_();
            buf.m_252986_(matrix, -halfW, halfH, 0.0F).m_7421_(u1, v1).m_5752_();
            buf.m_252986_(matrix, halfW, halfH, 0.0F).m_7421_(u2, v1).m_5752_();
            buf.m_252986_(matrix, halfW, -halfH, 0.0F).m_7421_(u2, v2).m_5752_();
            BufferUploader.m_231202_(buf.m_231175_());
            poseStack.m_85849_();
        }

        boolean offscreen(int screenH) {
            // The 40-pixel margin lets a rotated shard fully leave the screen before it counts as
            // gone.
            return y > screenH + 40;
        }
    }

    /**
     * Single shatter sequence — owns the captured button texture and the
     * shard list. All shadows are drawn in one pass and all shard quads in
     * a second pass.
     */
    private static final class ShatterAnimation {
        final List<ShatterShard> shards = new ArrayList<>();
        RenderTarget captured;
        final int capW, capH;

        ShatterAnimation(int bx, int by, int bw, int bh, RenderTarget captured) {
            this.captured = captured;
            this.capW = bw;
            this.capH = bh;
            // Split the button into a COLS × ROWS grid of fragments.
            float dispW = bw / (float) COLS;
            float dispH = bh / (float) ROWS;
            // Integer source cells can drop a remainder; e.g. a 200×20 button gives 25×10 cells,
            // while a width of 150 gives 18 and leaves 6 source pixels unused.
            int srcCellW = bw / COLS;
            int srcCellH = bh / ROWS;
            Random rng = new Random();
            for (int r = 0; r < ROWS; r++) {
                for (int c = 0; c < COLS; c++) {
                    ShatterShard s = new ShatterShard();
                    s.x = bx + c * dispW + dispW * 0.5F;
                    s.y = by + r * dispH + dispH * 0.5F;
                    s.w = dispW;
                    s.h = dispH;
                    s.srcU = c * srcCellW;
                    s.srcV = r * srcCellH;
                    s.srcW = srcCellW;
                    s.srcH = srcCellH;
                    // Horizontal drift is in [-70, 70) pixels per second.
                    s.vx = (rng.nextFloat() - 0.5F) * 140.0F;
                    // Initial vertical speed is in [-50, -10), so every shard first pops upward
                    // before gravity pulls it down.
                    s.vy = -50.0F + rng.nextFloat() * 40.0F;
                    s.vrot = (rng.nextFloat() - 0.5F) * 9.0F;
                    s.rot = 0.0F;
                    shards.add(s);
                }
            }
        }

        void update(float dt) {
            for (ShatterShard s : shards) s.update(dt);
        }

        void render(GuiGraphics g) {
            // Pass 1: all drop shadows.
            for (ShatterShard s : shards) s.renderShadow(g);

            // Without a texture only the shadows draw.
            if (captured == null) return;
            int texId = captured.m_83975_();

            // Pass 2: the real shard quads, each its own upload.
            for (ShatterShard s : shards) {
                s.renderShard(g, texId, capW, capH);
            }
        }

        boolean done(int screenH) {
            for (ShatterShard s : shards) if (!s.offscreen(screenH)) return false;
            return true;
        }

        /**
         * Frees the GL target once and nulls the field, so a second call does nothing.
         */
        void dispose() {
            if (captured != null) {
                captured.m_83930_();
                captured = null;
            }
        }
    }
}
