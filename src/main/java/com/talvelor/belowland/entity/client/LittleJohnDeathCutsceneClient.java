package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModSounds;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side runner for the LittleJohn-kills-player jumpscare.
 *
 * <p>When {@link #start()} is called we:
 * <ol>
 *   <li>Stop every playing sound and play the jumpscare sound once.</li>
 *   <li>Take over the screen with a full-screen cutscene that decodes the
 *       25-frame PNG sequence on a worker thread and presents it
 *       at 6&nbsp;fps (so the clip lasts ~4&nbsp;s).</li>
 *   <li>At the end, show a red flash that fades in and out over 1&nbsp;s,
 *       followed by 3&nbsp;s of black.</li>
 *   <li>When that is done, set {@code active=false} and fall back to
 *       vanilla's {@link DeathScreen} if the player is dead, otherwise close
 *       the screen.</li>
 * </ol>
 *
 * <p>While {@code active} is true the mod exposes an
 * {@link ScreenEvent.Opening} cancel hook, a sound hook that mutes
 * everything except the jumpscare cue, and a HUD hook, so the flow can't be
 * interrupted by accidental screen opens.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LittleJohnDeathCutsceneClient {

    /**
     * Must equal the id of the sound behind ModSounds.LITTLEJOHN_JUMPSCARE. While active,
     * onPlaySound lets only this id through, so if the two differ the cue played in start() is
     * muted as well.
     */
    private static final ResourceLocation JUMPSCARE_SOUND_ID =
            new ResourceLocation("belowland", "littlejohn_jumpscare");

    /**
     * This flag gates every hook below. It is true from start() until finish() runs.
     */
    private static boolean active = false;

    private LittleJohnDeathCutsceneClient() {}

    public static boolean isActive() {
        return active;
    }

    /**
     * Kick off the cutscene. Safe to call multiple times: ignored if already
     * active.
     */
    public static void start() {
        Minecraft mc = Minecraft.m_91087_();
        // A second call while the cutscene runs returns here, so no second cue or screen is
        // created.
        if (active) return;
        // Set before the cue plays and the screen opens, so the sound and screen hooks already
        // apply to both.
        active = true;

        // Stop every sound currently playing so the jumpscare lands clean.
        mc.m_91106_().m_120405_();

        // Play the jumpscare cue at full volume.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.LITTLEJOHN_JUMPSCARE.get(), 1.0f, 1.0f));

        // Take over the screen with our cutscene.
        mc.m_91152_(new CutsceneScreen());
    }

    /** Internal — called when the cutscene has fully played out. */
    private static void finish() {
        if (!active) return;
        // Cleared before the screen switch. While active, onScreenOpening cancels everything
        // except CutsceneScreen, which would block both the DeathScreen and the null screen below.
        active = false;
        Minecraft mc = Minecraft.m_91087_();
        // Hand off to vanilla's death screen if the player is dead.
        if (mc.f_91074_ != null && mc.f_91074_.m_21224_()) {
            mc.m_91152_(new DeathScreen(null, mc.f_91073_ != null && mc.f_91073_.m_6106_().m_5466_()));
        } else {
            mc.m_91152_(null);
        }
    }

    // ------------------------------------------------------------------
    //  Lockdown hooks (active while cutscene is playing)
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (!active) return;
        // Allow our own CutsceneScreen to open / stay open.
        if (event.getNewScreen() instanceof CutsceneScreen) return;
        // Block anything else (inventory, chat, pause, death-screen, etc.).
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        if (!active) return;
        if (event.getSound() == null) return;
        ResourceLocation id = event.getSound().m_7904_();
        // Allow the jumpscare sound through; mute everything else.
        if (JUMPSCARE_SOUND_ID.equals(id)) return;
        event.setSound(null);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        // Suppress the regular HUD during the cutscene; the screen renders.
        if (active) event.setCanceled(true);
    }

    // ------------------------------------------------------------------
    //  Inner screen
    // ------------------------------------------------------------------

    public static class CutsceneScreen extends Screen {

        /** 25 PNG frames at assets/belowland/textures/cutscene/littlejohn_death/frame_NN.png. */
        private static final int FRAME_COUNT = 25;
        /**
         * Timeline from startMs: video runs 0–4166 ms, red flash 4166–5166 ms, black hold
         * 5166–8166 ms. The hand-off happens on the first render at or after 8166 ms.
         */
        private static final double FPS = 6.0;             // 25 frames / 6 fps ~= 4.16 s
        private static final long VIDEO_MS = (long) (FRAME_COUNT * 1000.0 / FPS); // 4166
        private static final long BLACK_HOLD_MS = 3000L;   // 3 s of solid black after the red flash
        private static final long RED_FLASH_MS = 1000L;    // 1 s transparent red
        // Fraction of RED_FLASH_MS spent fading in; the rest fades out.
        private static final float RED_ATTACK = 0.12f;

        /**
         * Filled with the zero-based frame index, so the files run frame_00 to frame_24.
         */
        private static final String FRAME_PATH =
                "textures/cutscene/littlejohn_death/frame_%02d.png";
        // Single GPU texture reused for every video frame.
        private static final ResourceLocation VIDEO_TEX =
                new ResourceLocation("belowland", "littlejohn_death_video");

        /** All frames are 1920&times;1080 (16:9); each decoded frame is
         *  scaled to fit the screen while keeping its aspect ratio. */
        private static final int SRC_W = 1920;
        private static final int SRC_H = 1080;

        /** Wall-clock anchor — set in init(). */
        protected long startMs = -1L;
        /** What frame index is currently bound to {@link #VIDEO_TEX}. -1 = none. */
        private int shownFrame = -1;
        /** True once the whole sequence has played and we have handed off. */
        protected boolean finished = false;

        /** Whether a frame has been uploaded to {@link #VIDEO_TEX}. */
        private boolean hasTexture = false;

        /** Queue of decoded frames pulled from the worker thread (holds at most 3). */
        private final BlockingQueue<NativeImage> decoded =
                new ArrayBlockingQueue<>(3);
        /** Whether the worker thread that decodes the PNG frames into {@link #decoded} should keep going. */
        private volatile boolean decoderRunning = false;
        private Thread decoderThread;

        protected CutsceneScreen() {
            super(Component.m_237119_());
        }

        @Override
        protected void m_7856_() {
            // The startMs guard means repeat calls keep the original start time and never spawn a
            // second decoder thread.
            if (startMs < 0) {
                startMs = Util.m_137550_();
                startDecoder();
            }
        }

        /**
         * Spawn the worker thread that pulls PNG frames out of the resource
         * manager and pushes them into {@link #decoded} so the render loop
         * never blocks on disk I/O.
         */
        protected void startDecoder() {
            decoderRunning = true;
            decoderThread = new Thread(() -> {
                ResourceManager rm = Minecraft.m_91087_().m_91098_();
                // Frames are decoded strictly in order, and renderVideo relies on that order when
                // counting queued images. A frame that throws is logged and skipped.
                for (int i = 0; i < FRAME_COUNT && decoderRunning; i++) {
                    ResourceLocation rl = new ResourceLocation(
                            "belowland", String.format(FRAME_PATH, i));
                    try (InputStream in = rm.m_215595_(rl)) {
                        // Each offer waits at most 100 ms, so a stop is noticed within that time
                        // even while the queue stays full.
                        NativeImage img = NativeImage.m_85058_(in);
                        // Blocking put — if the render thread is slow we just
                        // wait until there's room.
                        while (decoderRunning && !decoded.offer(img, 100L, TimeUnit.MILLISECONDS)) {
                            // spin until placed
                        }
                        if (!decoderRunning) img.close();
                    } catch (Exception e) {
                        Belowland.LOGGER.error("LittleJohn cutscene: failed to decode frame {}", i, e);
                    }
                }
            }, "littlejohn-cutscene-decoder");
            // A daemon thread cannot keep the JVM from exiting while it is still decoding.
            decoderThread.setDaemon(true);
            decoderThread.start();
        }

        protected void stopDecoder() {
            // Cleared first so the loop ends after its current frame. The interrupt cuts short a
            // pending wait.
            decoderRunning = false;
            if (decoderThread != null) decoderThread.interrupt();
            // Drain anything still queued so we don't leak native memory.
            NativeImage img;
            while ((img = decoded.poll()) != null) img.close();
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            long elapsed = Util.m_137550_() - startMs;

            // Always paint the entire screen black as the background; after
            // the red flash it stays black for the hold period.
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);

            // Each branch covers one window of the timeline. During the black hold none of them
            // draws, so only the fill above shows.
            if (elapsed < VIDEO_MS) {
                renderVideo(graphics, elapsed);
            } else if (elapsed < VIDEO_MS + RED_FLASH_MS) {
                renderRedFlash(graphics, elapsed - VIDEO_MS, RED_FLASH_MS, 0xFF0000);
            } else if (elapsed >= VIDEO_MS + RED_FLASH_MS + BLACK_HOLD_MS && !finished) {
                // finished makes the teardown and hand-off run once, even though rendering
                // continues until the screen changes.
                finished = true;
                // Decoder and texture are released before finish() swaps the screen. m_7861_
                // repeats both, and each is a no-op the second time.
                stopDecoder();
                releaseTexture();
                LittleJohnDeathCutsceneClient.finish();
            }
        }

        /** Frames in the clip, its rate and the next decoded frame (null if none yet): the PNG
         *  sequence's here; a subclass plays another source on the same timeline code. */
        protected int frameCount() { return FRAME_COUNT; }
        protected double fps() { return FPS; }
        protected NativeImage nextFrame() { return decoded.poll(); }

        /** Pick the right frame for the current video time and draw it. */
        protected void renderVideo(GuiGraphics graphics, long videoElapsed) {
            // Advance frame counter to match elapsed time. Drain the queue
            // until we reach the frame that should be on screen NOW.
            int targetFrame = Math.min(frameCount() - 1, (int) (videoElapsed / 1000.0 * fps()));
            // Each poll yields the next frame in order, so shownFrame counts frames taken from the
            // queue, and frames behind targetFrame are closed unseen. Example: at 1000 ms
            // targetFrame is 6; near the end it is clamped to 24.
            while (shownFrame < targetFrame) {
                NativeImage next = nextFrame();
                if (next == null) {
                    // Decoder hasn't caught up; show whatever's currently
                    // bound (or black if nothing yet). Don't stall the
                    // render thread.
                    break;
                }
                shownFrame++;
                if (shownFrame == targetFrame) {
                    uploadFrame(next);
                } else {
                    // We skipped this frame because we're already past it.
                    next.close();
                }
            }

            // Until a frame has been uploaded, only the black fill shows.
            if (!hasTexture) return;

            // 16:9 source into the on-screen rectangle. Letterbox if narrower,
            // pillarbox if wider.
            float scale = Math.min(this.f_96543_ / (float) SRC_W, this.f_96544_ / (float) SRC_H);
            // Example: a 320x240 screen gives scale min(0.1667, 0.2222) = 0.1667. The frame is
            // drawn 320x180 at y = 30, with black bars above and below.
            int w = Math.round(SRC_W * scale);
            int h = Math.round(SRC_H * scale);
            int x = (this.f_96543_ - w) / 2;
            int y = (this.f_96544_ - h) / 2;

            graphics.m_280411_(VIDEO_TEX, x, y, w, h, 0.0F, 0.0F, SRC_W, SRC_H, SRC_W, SRC_H);
        }

        /**
         * Take ownership of the decoded frame and upload it to the renderer.
         * We do NOT close {@code img}; the DynamicTexture owns it.
         */
        private void uploadFrame(NativeImage img) {
            Minecraft mc = Minecraft.m_91087_();
            // Register under the same location so each frame replaces the
            // previous texture.
            mc.m_91097_().m_118495_(VIDEO_TEX, new DynamicTexture(img));
            hasTexture = true;
        }

        /**
         * Transparent red flash — alpha attacks fast then decays to zero.
         */
        protected void renderRedFlash(GuiGraphics graphics, long flashElapsed, long flashMs, int rgb) {
            // p runs from 0 up to just below 1, because this only runs while flashElapsed <
            // RED_FLASH_MS. Alpha peaks at 1 when p = 0.12 (120 ms); at p = 0.56, alpha = 1 -
            // 0.44/0.88 = 0.5.
            float p = flashElapsed / (float) flashMs;
            float alpha;
            if (p < RED_ATTACK) {
                alpha = p / RED_ATTACK;
            } else {
                alpha = 1.0f - (p - RED_ATTACK) / (1.0f - RED_ATTACK);
            }
            // Alpha 1.0 gives 255. The mask keeps the value in the top byte, over pure red.
            int a = ((int) (alpha * 255f)) & 0xFF;
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, (a << 24) | (rgb & 0xFFFFFF));
        }

        protected void releaseTexture() {
            // Guarded so the second call, from m_7861_ after the render hand-off, does nothing.
            if (hasTexture) {
                Minecraft.m_91087_().m_91097_().m_118513_(VIDEO_TEX);
                hasTexture = false;
            }
        }

        // ------------------------------------------------------------------
        //  Lockdown — block every input source so the player can't leave.
        // ------------------------------------------------------------------

        @Override public boolean m_6913_() { return false; }
        @Override public boolean m_7043_() { return false; }
        @Override public boolean m_7933_(int key, int sc, int mod) { return true; }
        @Override public boolean m_7920_(int key, int sc, int mod) { return true; }
        @Override public boolean m_5534_(char c, int mod) { return true; }
        @Override public boolean m_6375_(double mx, double my, int btn) { return true; }
        @Override public boolean m_6348_(double mx, double my, int btn) { return true; }
        @Override public boolean m_6050_(double mx, double my, double delta) { return true; }

        @Override
        public void m_7861_() {
            // Belt-and-braces: even if something forces the screen away,
            // tear down the decoder thread and release GPU resources.
            stopDecoder();
            releaseTexture();
            super.m_7861_();
        }
    }
}
