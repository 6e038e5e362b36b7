package com.talvelor.belowland.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.opengl.GL11;

/**
 * Off-screen renderer for the "scary" screenshot. It builds an offscreen
 * framebuffer, renders the chosen stage into it and saves the result as a
 * timestamped PNG in the screenshots folder.
 */
@OnlyIn(Dist.CLIENT)
public final class ScaryScreenshotRenderer {

    private static final ResourceLocation EYE_TEXTURE =
            new ResourceLocation("belowland", "textures/gui/scaryeyepng.png");
    /** Stage-3-only final layer: drawn fullscreen before the eye, so the eye stays on top. */
    private static final ResourceLocation LAST_LAYER =
            new ResourceLocation("belowland", "textures/gui/lastprogressionlayer.png");

    /**
     * The scary screenshot is composed at this FIXED resolution regardless of the
     * player's actual window size. Everything below is laid out in this
     * 1920x1080 coordinate space.
     */
    private static final int WIDTH = 1920;
    private static final int HEIGHT = 1080;

    /** The player render scale is HEIGHT divided by this. */
    private static final float PLAYER_SCALE_DIVISOR = 3.5f;
    /** Player feet anchor as a fraction of the screenshot height. */
    private static final float PLAYER_FEET_Y_FRAC = 0.92f;
    /** Head size as a fraction of the player render scale. */
    private static final float HEAD_HEIGHT_FRAC = 0.125f;
    /**
     * How many times the head size the eye overlay spans vertically. {@link #renderEyeOverlay}
     * derives the width from the eye-texture aspect.
     */
    private static final float EYE_HEAD_OVERSCAN = 4.0f;

    /** World distance (blocks) to search for animals. */
    private static final double ANIMAL_RANGE = 16.0;
    /** How many animals to frame alongside the player. */
    private static final int MAX_ANIMALS = 8;

    private ScaryScreenshotRenderer() {}

    public static void capture()          { capture(2); }

    public static void capture(int stage) {
        Minecraft mc = Minecraft.m_91087_();
        // The capture is queued on the client thread because the GL calls in doCapture must run
        // there, whichever thread calls capture.
        mc.execute(() -> doCapture(stage));
    }

    private static void doCapture(int stage) {
        Minecraft mc = Minecraft.m_91087_();
        // No player or level, for example on the title screen, means there is nothing to frame and
        // no framebuffer is created.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Near-black clear so unfilled areas don't show undefined framebuffer contents.
        RenderTarget target = new TextureTarget(WIDTH, HEIGHT, true, Minecraft.f_91002_);
        target.m_83931_(0.04f, 0.04f, 0.04f, 1.0f);
        target.m_83954_(Minecraft.f_91002_);
        // All later draws go to this offscreen target. The finally block below rebinds the main
        // target.
        target.m_83947_(true);

        // ---- 2D ortho projection + matching model-view ----
        Matrix4f previousProjection = RenderSystem.getProjectionMatrix();
        VertexSorting previousSort = RenderSystem.getVertexSorting();
        int[] prevViewport = new int[4];
        // The current viewport is saved because the 1920x1080 viewport would otherwise stay in
        // force for normal rendering after the capture.
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, prevViewport);
        try {
            RenderSystem.viewport(0, 0, WIDTH, HEIGHT);
            Matrix4f ortho = new Matrix4f()
                    .setOrtho(0.0f, WIDTH, HEIGHT, 0.0f, 1000.0f, 21000.0f);
            RenderSystem.setProjectionMatrix(ortho, VertexSorting.f_276633_);

            PoseStack modelView = RenderSystem.getModelViewStack();
            modelView.m_85836_();
            modelView.m_166856_();
            // This pushes geometry into the middle of the ortho depth range so entity models with
            // depth are not clipped.
            modelView.m_252880_(0.0f, 0.0f, -11000.0f);
            RenderSystem.applyModelViewMatrix();
            try {
                Lighting.m_84931_();

                GuiGraphics graphics = new GuiGraphics(mc, mc.m_91269_().m_110104_());
                // Stage values of 0 or less also take this branch. Values of 3 and above add the
                // final layer.
                if (stage <= 1) {
                    // stage 1: the player's skin texture, no corruption / eye
                    renderSkinSheet(graphics, mc.f_91074_);
                    // Each pass is flushed so its batched geometry reaches the target before the
                    // next pass changes shader colour, scissor or textures.
                    graphics.m_280262_();
                } else {
                // Animals, then player, text, optional final layer and eye, flushing after each pass
                List<AnimalPlacement> placements = gatherAnimals(mc);
                for (AnimalPlacement ap : placements) {
                    renderAnimalInFrame(graphics, ap);
                    graphics.m_280262_();
                }
                renderPlayerInFrame(graphics, mc.f_91074_);
                graphics.m_280262_();
                String playerName = mc.f_91074_.m_36316_().getName();
                renderCorruptedText(graphics, mc, playerName);
                graphics.m_280262_();
                // The final layer goes in after the text and before the eye, so it covers the text
                // but the eye stays on top.
                if (stage >= 3) { renderFullscreenLayer(graphics, LAST_LAYER); graphics.m_280262_(); } // final layer, behind the eye
                renderEyeOverlay(graphics);
                graphics.m_280262_();
                }
            } finally {
                // The model-view pop sits in its own finally so the stack stays balanced even when
                // a render pass throws. readAndSave is skipped in that case.
                modelView.m_85849_();
                RenderSystem.applyModelViewMatrix();
            }

            readAndSave(mc, target, stage);
        } finally {
            // The offscreen target is always destroyed, even when the save fails, so each capture
            // never leaks a framebuffer.
            target.m_83930_();
            mc.m_91385_().m_83947_(true);
            RenderSystem.setProjectionMatrix(previousProjection, previousSort);
            RenderSystem.viewport(prevViewport[0], prevViewport[1], prevViewport[2], prevViewport[3]);
        }
    }

    /**
     * Phrases with the player's name scattered across the image, each drawn as
     * a thin horizontal slice of its glyphs. The first few sit over the rendered
     * player; the rest are spread around the body, above and below it.
     */
    private static void renderCorruptedText(GuiGraphics graphics, Minecraft mc, String playerName) {
        Font font = mc.f_91062_;

        // Player bounds in the 1920x1080 coordinate space (matches renderPlayerInFrame).
        int cx = WIDTH / 2;                                    // 960  (InventoryScreen draws the player centred)
        int feetY = (int) (HEIGHT * PLAYER_FEET_Y_FRAC);       // 993
        // This is HEIGHT / PLAYER_SCALE_DIVISOR: 1080 / 3.5 = 308.57, truncated to 308. It must be
        // changed together with those constants.
        int playerH = 308;                 // player render scale; vertical extent
        // 993 - 308 = 685, the approximate head-top line used by the text regions.
        int top = feetY - playerH;
        int bodySpan = 384;                // how far the body swath extends from centre

        String[] words = {
                "i love " + playerName + " flesh",
                playerName + " flesh is top line flesh",
                "fresh",
                "I LOVE " + playerName + " FLESH",
                playerName.toUpperCase() + " FLESH",
                "fresh " + playerName,
                "i love " + playerName,
                playerName + " flesh is top line flesh",
                "i love " + playerName + " flesh",
                "fresh",
                "i love " + playerName + " flesh",
                playerName + " flesh is top line flesh",
                "fresh " + playerName + " flesh",
                "i love " + playerName,
                playerName + " flesh",
                "top line flesh",
                "fresh",
                "i love " + playerName + " flesh",
                playerName.toUpperCase() + " FLESH IS TOP",
                "fresh " + playerName,
                "i love " + playerName + " flesh",
                playerName + " flesh is top line flesh",
                "fresh",
                "I LOVE " + playerName + " FLESH",
                "i love " + playerName
        };

        // A fixed seed makes the text layout, sizes and greys the same on every capture. The order
        // of rng calls below is part of that layout.
        Random rng = new Random(0xDEADBEEFL);

        // The first four words form one swath over the player; the rest scatter
        // around the body. Each word is clipped to a thin slice below.
        for (int i = 0; i < words.length; i++) {
            String word = words[i];

            // varied sizes: scale 1.8..3.6 so some read larger, some smaller
            float scale = 1.8f + rng.nextFloat() * 1.8f;
            // tight glyph clipping: only a thin horizontal sliver of each glyph is drawn,
            // so the text isn't a solid block
            float clipHeightFrac = 0.15f + rng.nextFloat() * 0.4f;

            // glyph line height is 9px, scaled
            int fullH = (int) (9 * scale);
            // font width is in unscaled pixels, so it is multiplied by scale to match the
            // on-screen extent.
            int textW = (int) (font.m_92895_(word) * scale);

            // slice height and its offset from the word's glyph top
            int clipH = Math.max(2, (int) (fullH * clipHeightFrac));
            // The Math.max(1, ...) keeps nextInt's bound positive when clipH fills the whole line.
            // The start is then always 0.
            int clipStartInGlyph = rng.nextInt(Math.max(1, fullH - clipH));

            int x, y;
            if (i < 4) {
                // body swath: a band centred on the player, over the upper part of the body
                x = cx - bodySpan + rng.nextInt(Math.max(1, bodySpan * 2 - textW));
                int vRange = (int) (playerH * 0.65f);
                // This starts about 15 px below the head top and spans 200 px (65% of 308).
                y = top + (int) (playerH * 0.05f) + rng.nextInt(Math.max(1, vRange));
            } else {
                // scatter to the open space around the body
                int region = rng.nextInt(4);
                switch (region) {
                    case 0: // up top, clear above the head
                        x = rng.nextInt(Math.max(1, WIDTH - textW));
                        // top - 10 is 675, so these words sit above the head band.
                        y = rng.nextInt(Math.max(1, top - 10));
                        break;
                    case 1: // outer-left, beside the body
                        // The bound is 960 - 384 - 96 = 480 minus the word width. Wide words
                        // collapse to x = 0.
                        x = rng.nextInt(Math.max(1, cx - bodySpan - 96 - textW));
                        y = top + rng.nextInt(Math.max(1, playerH + 60));
                        break;
                    case 2: // outer-right
                        // This starts at 1344 and reaches up to 1842 before the clamp on the next
                        // lines.
                        x = cx + bodySpan + rng.nextInt(Math.max(1, 499));
                        int mx = WIDTH - textW - 1;
                        x = Math.min(x, mx);
                        y = top + rng.nextInt(Math.max(1, playerH + 60));
                        break;
                    default: // lower scatter, below the feet
                        x = rng.nextInt(Math.max(1, WIDTH - textW));
                        // The bound is 1080 - 993 - 20 = 67, so y falls between 997 and 1063. The
                        // clamp below then pulls tall words back up.
                        y = feetY + 4 + rng.nextInt(Math.max(1, HEIGHT - feetY - 20));
                        break;
                }
            }
            // keep it inside the frame
            x = Math.max(0, Math.min(WIDTH - textW - 1, x));
            // The frame clamp runs after the region choice, so any region can still shift a word
            // inward.
            y = Math.max(0, Math.min(HEIGHT - fullH - 1, y));

            // OpenGL scissor is bottom-up, so flip Y and offset by the slice
            // placed inside this word's glyph bounds.
            int clipWorldY = y + clipStartInGlyph;
            // This converts a top-down y to GL's bottom-up scissor origin. For example, a slice at
            // y 100 with height 5 becomes 1080 - 100 - 5 = 975.
            int glClipY = HEIGHT - clipWorldY - clipH;
            // 4 px of slack keeps glyph edges from being cut off at the right side.
            int clipW = Math.min(WIDTH, x + textW + 4) - x;

            // every fifth word is more transparent
            int alpha = (i % 5 == 0) ? 150 + rng.nextInt(40) : 220 + rng.nextInt(36);
            int color = greyColor(rng, alpha);

            // scissor works in framebuffer pixels, which match the ortho coordinates here
            graphics.m_280262_();
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            GL11.glScissor(x, Math.max(0, glClipY), clipW, clipH);

            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            // translate(x,y,0) + scale(scale,scale,1) maps the glyphs onto
            // x..x+textW, y..y+fullH on screen
            pose.m_252880_(x, y, 0);
            pose.m_85841_(scale, scale, 1.0f);
            graphics.m_280056_(font, word, 0, 0, color, false);
            pose.m_85849_();

            // The flush must happen while the scissor is still on, or the word's glyphs would draw
            // unclipped.
            graphics.m_280262_();
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
    }

    /**
     * Random grey with the given alpha: 7 in 10 light (210..255), the rest
     * mid grey (130..189).
     */
    private static int greyColor(Random rng, int alpha) {
        int lum;
        if (rng.nextInt(10) < 7) {
            // The bounds give 210..255 and, on the next branch, 130..189, so each channel stays
            // within 0..255.
            lum = 210 + rng.nextInt(46);
        } else {
            lum = 130 + rng.nextInt(60);
        }
        // Packed as ARGB with equal RGB, so the colour is always a grey. An alpha of 128 or more
        // sets the sign bit, which is fine for the colour int.
        return (alpha << 24) | (lum << 16) | (lum << 8) | lum;
    }

    /** Screen placement of one animal in the frame. */
    private static final class AnimalPlacement {
        final Animal entity;
        final int x, feetY, scale;
        AnimalPlacement(Animal entity, int x, int feetY, int scale) {
            this.entity = entity;
            this.x = x;
            this.feetY = feetY;
            this.scale = scale;
        }
    }

    /**
     * Find nearby animals and place up to {@link #MAX_ANIMALS} of them in jittered
     * spots around the player, at varied sizes. Sorted farthest first.
     *
     * Animals are gathered via an AABB query filtered on {@code isAlive()}; none
     * are spawned, despawned or discarded.
     */
    private static List<AnimalPlacement> gatherAnimals(Minecraft mc) {
        LocalPlayer player = mc.f_91074_;
        AABB box = player.m_20191_().m_82400_(ANIMAL_RANGE);
        List<Animal> nearby = mc.f_91073_.m_6443_(
                Animal.class, box, animal -> animal.m_6084_());
        // The negated distance sorts farthest first, so nearer animals are drawn later and end up
        // on top.
        nearby.sort(Comparator.comparingDouble(animal -> -animal.m_20280_(player)));

        List<AnimalPlacement> out = new ArrayList<>();
        int cx = WIDTH / 2;                                // player centre x
        int n = Math.min(nearby.size(), MAX_ANIMALS);
        for (int i = 0; i < n; i++) {
            Animal a = nearby.get(i);
            // per-animal seed (by its UUID) so each animal's placement is stable
            Random r = new Random(a.m_20148_().getMostSignificantBits() ^ a.m_20148_().getLeastSignificantBits());
            // scale 0.55..0.95 of the player's, so animals read smaller than the player
            float depth = 0.55f + r.nextFloat() * 0.40f;
            // The player scale is 308.57. Depths of 0.55..0.95 give about 169..293.
            int scale = (int) ((HEIGHT / PLAYER_SCALE_DIVISOR) * depth);
            // offset left/right of the player's x by 8%..26% of the width, on a random side.
            // Clamped so the entity (width ~scale) stays inside the frame.
            int spread = (int) (WIDTH * (0.08f + r.nextFloat() * 0.18f));
            int side = r.nextBoolean() ? 1 : -1;
            int x = cx + side * spread;
            // The clamp keeps x within [scale, WIDTH - scale], a rough bound since the entity is
            // about scale wide.
            x = Math.max(scale, Math.min(WIDTH - scale, x));
            // feet anchor at 86%..94% of the frame height
            int feetY = (int) (HEIGHT * (0.86f + r.nextFloat() * 0.08f));
            out.add(new AnimalPlacement(a, x, feetY, scale));
        }
        return out;
    }

    /**
     * Render one animal at its placement as a black silhouette. Mirrors
     * {@link #renderPlayerInFrame}: save the rotation fields (plus pose and swim
     * amount), set every yaw to 180 and pitch to 0, draw, then restore every
     * field so the live world is untouched.
     */
    private static void renderAnimalInFrame(GuiGraphics graphics, AnimalPlacement ap) {
        Animal a = ap.entity;
        // The body and head values and their previous-tick copies are all saved, because the
        // renderer may interpolate between them.
        float oldBodyYaw  = a.f_20883_, oldHeadYaw  = a.f_20885_;
        float oldBodyO    = a.f_20884_, oldHeadO   = a.f_20886_;
        float oldYRot     = a.m_146908_(),  oldXRot   = a.m_146909_();
        Pose oldPose = a.m_20089_();
        // NaN means the swim amount could not be read, and restoreSwim then leaves the field
        // alone.
        float oldSwim = suppressSwim(a);

        a.m_20124_(Pose.STANDING);
        a.f_20883_ = 180.0f; a.f_20884_ = 180.0f;
        a.f_20885_ = 180.0f; a.f_20886_ = 180.0f;
        a.m_146922_(180.0f);
        a.m_146926_(0.0f);

        // black shader colour so the animal draws as a silhouette
        RenderSystem.setShaderColor(0.0f, 0.0f, 0.0f, 1.0f);

        Quaternionf rotateToFace = new Quaternionf().rotateZ((float) Math.PI);
        InventoryScreen.m_280432_(
                graphics, ap.x, ap.feetY, ap.scale,
                rotateToFace, null, a);
        // A flush is needed before the colour reset, or the batched geometry could draw with white
        // instead of black.
        graphics.m_280262_();

        // reset the shader colour so the next thing drawn isn't tinted
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        // The restore runs only if the draw returns normally. An exception above would leave the
        // entity rotated and the shader black.
        a.f_20883_ = oldBodyYaw; a.f_20885_ = oldHeadYaw;
        a.f_20884_ = oldBodyO; a.f_20886_ = oldHeadO;
        a.m_146922_(oldYRot); a.m_146926_(oldXRot);
        a.m_20124_(oldPose);
        restoreSwim(a, oldSwim);
    }

    /**
     * Draw the player with the inventory-style entity renderer, centred with its
     * feet near the bottom of the frame.
     *
     * All yaw fields are set to 180 and pitch to 0 for the draw; the pose
     * quaternion rotates the model by PI about Z. Everything is restored afterwards.
     */
    private static void renderPlayerInFrame(GuiGraphics graphics, LocalPlayer player) {
        float oldBodyYaw = player.f_20883_;
        float oldHeadYaw = player.f_20885_;
        float oldBodyO = player.f_20884_;
        float oldHeadO = player.f_20886_;
        float oldYRot = player.m_146908_();
        float oldXRot = player.m_146909_();
        Pose oldPose = player.m_20089_();
        float oldSwim = suppressSwim(player);

        // The pose is forced to standing so a crouching or swimming player still fits the fixed
        // head position that renderEyeOverlay assumes.
        player.m_20124_(Pose.STANDING);
        // One coherent facing (180) for every yaw field.
        player.f_20883_ = 180.0f; player.f_20884_ = 180.0f;
        player.f_20885_ = 180.0f; player.f_20886_ = 180.0f;
        player.m_146922_(180.0f);
        player.m_146926_(0.0f);

        Quaternionf rotateToFace = new Quaternionf().rotateZ((float) Math.PI);
        InventoryScreen.m_280432_(
                graphics, WIDTH / 2, (int) (HEIGHT * PLAYER_FEET_Y_FRAC),
                (int) (HEIGHT / PLAYER_SCALE_DIVISOR),
                rotateToFace, null, player);

        // RESTORE the player to EXACTLY how it was so we never disturb live gameplay.
        player.f_20883_ = oldBodyYaw; player.f_20885_ = oldHeadYaw;
        // This restore is not in a finally block, so a throwing draw leaves the player turned to
        // 180.
        player.f_20884_ = oldBodyO; player.f_20886_ = oldHeadO;
        player.m_146922_(oldYRot); player.m_146926_(oldXRot);
        player.m_20124_(oldPose);
        restoreSwim(player, oldSwim);
    }

    /**
     * Draw the transparent eye texture centred on the player's head, sized from
     * the player render scale.
     */
    private static void renderEyeOverlay(GuiGraphics graphics) {
        // Same position and scale as the player render.
        int playerScale = (int) (HEIGHT / PLAYER_SCALE_DIVISOR);
        int feetY = (int) (HEIGHT * PLAYER_FEET_Y_FRAC);
        // This works out to 308 * 0.125 * 2 = 77 px.
        int headPx = (int) (playerScale * HEAD_HEIGHT_FRAC * 2); // head size in pixels
        // 308 * 1.85 is about 569, so the head top is about 993 - 569 = 424. The head centre is
        // 462.
        int headTopY = feetY - (int) (playerScale * 1.85f);        // ~head top
        int cx = WIDTH / 2;                                        // player centred
        int headCenterY = headTopY + headPx / 2;

        float texAspect = eyeAspect();
        // overlay height is EYE_HEAD_OVERSCAN times the head; width follows the texture aspect
        int eyeH = (int) (headPx * EYE_HEAD_OVERSCAN);
        // For example, 77 * 4 = 308 px tall. With the fallback aspect of 0.78 the width is 240 px.
        int eyeW = (int) (eyeH * texAspect);
        int drawX = cx - eyeW / 2;
        int drawY = headCenterY - eyeH / 2;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // depth test off so the overlay isn't culled by earlier draws
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, EYE_TEXTURE);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        Matrix4f mat = graphics.m_280168_().m_85850_().m_252922_();
        Tesselator t = Tesselator.m_85913_();
        BufferBuilder buf = t.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // The vertices go counter-clockwise in screen space. V = 1 is at the bottom, so the
        // texture appears upright under the flipped ortho.
        buf.m_252986_(mat, drawX,        drawY + eyeH, 0).m_7421_(0, 1).m_5752_();
        buf.m_252986_(mat, drawX + eyeW, drawY + eyeH, 0).m_7421_(1, 1).m_5752_();
        buf.m_252986_(mat, drawX + eyeW, drawY,        0).m_7421_(1, 0).m_5752_();
        buf.m_252986_(mat, drawX,        drawY,        0).m_7421_(0, 0).m_5752_();
        t.m_85914_();

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /** Eye-texture width/height aspect, queried from GL.
     * Falls back to 0.78 if the GL query fails. */
    private static float eyeAspect() {
        try {
            AbstractTexture tex = Minecraft.m_91087_().m_91097_().m_118506_(EYE_TEXTURE);
            // This changes the bound texture as a side effect. Callers must bind again before they
            // rely on texture state.
            RenderSystem.bindTexture(tex.m_117963_());
            int w = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
            int h = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
            if (w > 0 && h > 0) return (float) w / (float) h;
        } catch (Exception ignored) {
        }
        // This is used when the texture size cannot be read or is non-positive.
        return 0.78f;
    }

    /**
     * Stage 1: the player's whole 64x64 skin texture, centred and upscaled.
     */
    private static void renderSkinSheet(GuiGraphics graphics, LocalPlayer player) {
        ResourceLocation skin = player.m_108560_();
        // 648 is a whole multiple of 64 (10.125 × 64 is not an integer, so the pixel scaling is
        // non-uniform). The sheet is centred at 636, 216.
        int size = 648;
        int x = (WIDTH - size) / 2;
        int y = (HEIGHT - size) / 2;
        // the full 64x64 region of the 64x64 skin texture
        graphics.m_280411_(skin, x, y, size, size, 0.0f, 0.0f, 64, 64, 64, 64);
    }

    /**
     * Draws the given texture FULLSCREEN, stretched to the whole frame.
     */
    private static void renderFullscreenLayer(GuiGraphics graphics, ResourceLocation tex) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        Matrix4f mat = graphics.m_280168_().m_85850_().m_252922_();
        Tesselator t = Tesselator.m_85913_();
        BufferBuilder buf = t.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        buf.m_252986_(mat, 0,      HEIGHT, 0).m_7421_(0, 1).m_5752_();
        buf.m_252986_(mat, WIDTH,  HEIGHT, 0).m_7421_(1, 1).m_5752_();
        buf.m_252986_(mat, WIDTH,  0,      0).m_7421_(1, 0).m_5752_();
        buf.m_252986_(mat, 0,      0,      0).m_7421_(0, 0).m_5752_();
        t.m_85914_();

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /** Cached reflective field for LivingEntity's swim amount, looked up once. */
    private static Field swimAmountField;
    private static boolean swimFieldTried = false;
    private static Field swimField() {
        if (!swimFieldTried) {
            // The flag is set before the lookup, so a failed lookup is never retried and the field
            // stays null for the session.
            swimFieldTried = true;
            try {
                swimAmountField =
                        ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20921_");
            } catch (Exception e) {
                swimAmountField = null;
            }
        }
        return swimAmountField;
    }

    /** Zero out an entity's swim amount for a clean upright draw, return the old value. */
    private static float suppressSwim(LivingEntity e) {
        Field f = swimField();
        if (f == null) return Float.NaN;
        try {
            float old = f.getFloat(e);
            // Zeroing the swim amount stops the swim animation from tilting the model during the
            // offscreen draw.
            f.setFloat(e, 0.0f);
            return old;
        } catch (Exception ex) {
            return Float.NaN;
        }
    }

    private static void restoreSwim(LivingEntity e, float old) {
        Field f = swimField();
        if (f == null || Float.isNaN(old)) return;
        try { f.setFloat(e, old); } catch (Exception ignored) {}
    }

    /** Read the offscreen image and write it as a timestamped .png in the
     * screenshots dir off-thread, then post the chat link and open the chat screen. */
    private static void readAndSave(Minecraft mc, RenderTarget target, int stage) {
        // timestamped PNG in game directory/screenshots, numeric dedupe, then saved off-thread
        File dir = new File(mc.f_91069_, "screenshots");
        // If the folder is missing and cannot be created, no capture is saved, but the chat screen
        // still opens.
        if (!dir.exists() && !dir.mkdirs()) {
            mc.execute(() -> mc.m_91152_(new ChatScreen("")));
            return;
        }
        String stamp = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
        File file = new File(dir, stamp + ".png");
        // Up to 999 numbered suffixes are tried. After that, the last name may overwrite an
        // existing file.
        for (int i = 1; file.exists() && i < 1000; i++) {
            file = new File(dir, stamp + "_" + i + ".png");
        }
        File out = file;

        NativeImage image = new NativeImage(WIDTH, HEIGHT, /* useStencil */ false);
        // Read the framebuffer's colour texture into the image (flipped when saving)
        RenderSystem.bindTexture(target.m_83975_());
        // The pixels are read here on the render thread, because GL cannot be touched from the
        // worker below.
        image.m_85045_(0, true);

        Util.m_183992_().execute(() -> {
            File saved = null;
            try {
                // The image is flipped before writing because GL rows run bottom-up.
                image.m_85122_();
                image.m_85056_(out);
                saved = out;
            } catch (IOException ioexception) {
                // no chat line when the write fails
            } finally {
                // The native image is always freed, even when the write fails.
                image.close();
            }
            File savedFinal = saved;
            if (savedFinal != null) {
                // The chat line is posted back on the client thread, and only after a successful
                // write.
                mc.execute(() -> postScreenshotChat(mc, savedFinal, stage));
            }
        });
        // This is queued right after the save is handed off, so the chat screen can open before
        // the link arrives.
        mc.execute(() -> mc.m_91152_(new ChatScreen("")));
    }

    /**
     * Emit the "screenshot saved" chat line for a successfully written screenshot:
     * an underlined file-name link that opens the file. For stage 3 and up the
     * link value carries the {@value ScaryScreenshotPopup#CLICK_PREFIX} marker.
     */
    private static void postScreenshotChat(Minecraft mc, File file, int stage) {
        boolean scary = stage >= 3;
        // Only stage 3 and up get the prefix. Lower stages get a plain file path that opens as a
        // normal file.
        String value = scary ? ScaryScreenshotPopup.CLICK_PREFIX + file.getAbsolutePath()
                             : file.getAbsolutePath();
        Component link = Component.m_237113_(file.getName()).m_130938_(s -> s
                .m_131140_(ChatFormatting.UNDERLINE)
                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_FILE, value)));
        mc.f_91065_.m_93076_().m_93785_(Component.m_237110_("screenshot.success", link));
    }
}
