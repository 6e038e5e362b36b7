package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.network.CensorBarPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Glitchy black censor bars pinned to a direction in the world (the yaw and pitch sent by
 * CensorBarPacket): the bar stays over that spot of the sky or cave as the player looks around,
 * flickers in, jitters while it holds, and breaks up before it disappears.
 *
 * <p>The direction is projected with the view and projection matrices of the last rendered
 * frame, captured at the level stage the way HallucinationGlitchOverlay does it.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CensorBarOverlay implements IGuiOverlay {

    /** Distance of the projected anchor point; only its direction matters. */
    private static final float ANCHOR_DIST = 100.0F;
    /** The first part of a bar's life flickers in. */
    private static final long FLICKER_IN_MS = 350L;
    /** The last part breaks up into dropouts. */
    private static final long GLITCH_OUT_MS = 600L;

    /**
     * Yaw and pitch are in degrees. startMs is wall-clock time, so a bar keeps ageing even while
     * the game is paused, and it also seeds the jitter.
     */
    private record Bar(float yaw, float pitch, CensorBarPacket.Variant variant, long startMs) {}

    /**
     * There is no lock: spawn adds and render iterates and removes, so both must run on the same
     * thread.
     */
    private static final List<Bar> BARS = new ArrayList<>();

    private static final Matrix4f VIEW = new Matrix4f();
    private static final Matrix4f PROJ = new Matrix4f();
    /** False until a level frame has been rendered; nothing can be projected before that. */
    private static boolean haveMatrices = false;

    /** Starts a bar at the given view direction and plays its variant's sound. */
    public static void spawn(float yaw, float pitch, CensorBarPacket.Variant variant) {
        BARS.add(new Bar(yaw, pitch, variant, System.currentTimeMillis()));
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                variant == CensorBarPacket.Variant.SKY ? ModSounds.CENSOR_BAR_SKY.get()
                        : ModSounds.CENSOR_BAR_CAVE.get(), 1.0F, 1.0F));
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The camera rotation and projection of this frame, so the GUI pass projects directions
        // with exactly what the world was drawn with.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // set copies the values, so later changes to the pose stack this frame do not move the
        // bars.
        VIEW.set(event.getPoseStack().m_85850_().m_252922_());
        PROJ.set(event.getProjectionMatrix());
        haveMatrices = true;
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        if (BARS.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<Bar> it = BARS.iterator();
        while (it.hasNext()) {
            Bar bar = it.next();
            long age = now - bar.startMs();
            // Expiry is checked before haveMatrices, so bars still run out while nothing can be
            // projected.
            if (age >= lifetimeMs(bar.variant())) {
                it.remove();
                continue;
            }
            if (haveMatrices) draw(g, bar, age, width, height);
        }
    }

    /** The sky bar lingers longer than the one in a cave. */
    private static long lifetimeMs(CensorBarPacket.Variant variant) {
        return variant == CensorBarPacket.Variant.SKY ? 6000L : 4000L;
    }

    private static void draw(GuiGraphics g, Bar bar, long age, int width, int height) {
        // Minecraft's convention: yaw 0 looks toward +Z, yaw 90 toward -X; negative pitch is up.
        float yawRad = bar.yaw() * ((float) Math.PI / 180F);
        float pitchRad = bar.pitch() * ((float) Math.PI / 180F);
        float horiz = Mth.m_14089_(pitchRad);
        // For example, yaw 0 and pitch 0 give (0, 0, 100); yaw 90 gives (-100, 0, 0); pitch -90
        // gives (0, 100, 0), straight up.
        Vector4f v = new Vector4f(
                -Mth.m_14031_(yawRad) * horiz * ANCHOR_DIST,
                -Mth.m_14031_(pitchRad) * ANCHOR_DIST,
                Mth.m_14089_(yawRad) * horiz * ANCHOR_DIST,
                1.0F);
        // View first, then projection; after both, w is positive only for points in front of the
        // camera.
        VIEW.transform(v);
        PROJ.transform(v);
        // Behind the camera: nothing to draw this frame.
        if (v.w() <= 0.05F) return;
        // Normalized x runs from -1 to 1 across the screen, so x/w = 0 lands on width / 2.
        float cx = (v.x() / v.w() * 0.5F + 0.5F) * width;
        // Clip space y points up while GUI y points down.
        float cy = (1.0F - (v.y() / v.w() * 0.5F + 0.5F)) * height;

        boolean sky = bar.variant() == CensorBarPacket.Variant.SKY;
        // For example, a sky bar on a 480-wide screen has halfW 72, so the bar is 144 wide.
        int halfW = Math.round(width * (sky ? 0.15F : 0.08F));
        // The bar is at least 4 pixels tall, so it cannot vanish on a short screen.
        int halfH = Math.max(2, Math.round(height * (sky ? 0.030F : 0.022F)));
        // Off-screen anchors are skipped whole.
        if (cx + halfW < 0 || cx - halfW > width || cy + halfH < 0 || cy - halfH > height) return;

        // One pattern per 40ms bucket, so the jitter steps like a bad signal rather than shimmering;
        // the start time in the seed keeps two bars alive at once from glitching in step.
        Random rng = new Random(bar.startMs() * 31L + age / 40L);
        long life = lifetimeMs(bar.variant());
        // Changing the order of the rng draws changes every pattern. Here each 40ms bucket has an
        // even chance of being skipped.
        if (age < FLICKER_IN_MS && rng.nextFloat() < 0.5F) return;
        // The dropout chance rises linearly from 0 to 1 over the last 600ms. A sky bar at age 5700
        // has a 0.5 chance.
        if (age > life - GLITCH_OUT_MS && rng.nextFloat() < (float) (age - (life - GLITCH_OUT_MS)) / GLITCH_OUT_MS) {
            return;
        }

        // Only x jitters, by -2 to +2 pixels.
        int x0 = Math.round(cx) - halfW + (rng.nextInt(5) - 2);
        int y0 = Math.round(cy) - halfH;
        g.m_280509_(x0, y0, x0 + halfW * 2, y0 + halfH * 2, 0xFF000000);

        // Torn slivers: thin rows of the bar pushed sideways.
        int slivers = rng.nextInt(3);
        // There are zero to two slivers.
        for (int i = 0; i < slivers; i++) {
            int sy = y0 + rng.nextInt(halfH * 2);
            int sh = 1 + rng.nextInt(2);
            // The shift is 4 to 3 + halfW / 3 pixels either way. The max(1, ...) keeps the nextInt
            // bound positive for narrow bars.
            int shift = (rng.nextInt(2) == 0 ? -1 : 1) * (4 + rng.nextInt(Math.max(1, halfW / 3)));
            g.m_280509_(x0 + shift, sy, x0 + halfW * 2 + shift, sy + sh, 0xFF000000);
        }
        // Now and then a faint colour-split edge, the same cue the other glitch overlays use.
        if (rng.nextFloat() < 0.25F) {
            // A 2-pixel strip just outside the left or the right end of the bar.
            int edge = rng.nextBoolean() ? x0 - 2 : x0 + halfW * 2;
            g.m_280509_(edge, y0, edge + 2, y0 + halfH * 2, rng.nextBoolean() ? 0x80FF0000 : 0x8000FFFF);
        }
    }
}
