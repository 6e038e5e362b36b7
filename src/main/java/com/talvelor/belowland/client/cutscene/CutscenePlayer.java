package com.talvelor.belowland.client.cutscene;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.client.LittleJohnDeathCutsceneClient;
import com.talvelor.belowland.network.C2SCutsceneFinishedPacket;
import com.talvelor.belowland.network.ModNetworking;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays a registered {@link Cutscene} full screen. The screen is the Little John cutscene screen
 * with its frames taken from the cutscene's MP4 ({@link Mp4VideoSource}) and its timeline read
 * from the cutscene; while it plays no other screen opens and the HUD is hidden. At the end it
 * sends the finish signal if the cutscene has one, then shows the death screen or returns to the
 * game.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CutscenePlayer {

    private CutscenePlayer() {}

    /** Starts the cutscene registered under id; ignored while one (or Little John's) is playing. */
    public static void play(ResourceLocation id) {
        // The registry runs the factory on every lookup, so each play starts from a freshly built
        // timeline.
        Cutscene cutscene = CutsceneRegistry.get(id);
        if (cutscene == null) {
            Belowland.LOGGER.warn("[Belowland] No cutscene registered as {}", id);
            return;
        }
        // Checked after the lookup, so an unknown id is logged even while something plays. The
        // Little John screen counts too, so the two never overlap.
        if (playing() != null || LittleJohnDeathCutsceneClient.isActive()) return;
        Minecraft.m_91087_().m_91152_(new PlayerScreen(cutscene));
    }

    /** The cutscene screen on show that has not reached its end yet, or null. */
    private static PlayerScreen playing() {
        // A finished screen gives null, so the hooks stop blocking once finish() opens the next
        // screen.
        return Minecraft.m_91087_().f_91080_ instanceof PlayerScreen s && !s.isFinished() ? s : null;
    }

    /** Runs once the timeline is over; the screen is already marked finished, so the hooks let go. */
    private static void finish(Cutscene cutscene) {
        Minecraft mc = Minecraft.m_91087_();
        if (cutscene.signalOnFinish != null) {
            ModNetworking.sendToServer(new C2SCutsceneFinishedPacket(cutscene.signalOnFinish));
        }
        if (cutscene.endToDeathScreen) {
            // The flag is the death screen's hardcore flag, taken from the level; it is false when
            // there is no level.
            mc.m_91152_(new DeathScreen(cutscene.deathMessage, mc.f_91073_ != null && mc.f_91073_.m_6106_().m_5466_()));
        } else {
            // No screen returns straight to the game.
            mc.m_91152_(null);
        }
    }

    /** Like the Little John hook, only a cutscene screen may replace one that is playing. */
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (playing() == null) return;
        // PlayerScreen extends this screen, so a new cutscene screen also passes here; play() is
        // what refuses a second one.
        if (event.getNewScreen() instanceof LittleJohnDeathCutsceneClient.CutsceneScreen) return;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        // The HUD is hidden only while a cutscene is unfinished; it returns on the frame finish()
        // runs.
        if (playing() != null) event.setCanceled(true);
    }

    /**
     * The Little John screen (frame pacing, upload, letterbox, flash, input lockdown, teardown)
     * fed by a {@link VideoSource} and driven by the cutscene's timeline. The clock starts once
     * the first frame is decoded, or at once when there is no video, so sound and picture start
     * together.
     */
    static final class PlayerScreen extends LittleJohnDeathCutsceneClient.CutsceneScreen {

        private final Cutscene cutscene;
        private final VideoSource source;
        private boolean clockRunning = false;
        private boolean soundPlayed = false;

        PlayerScreen(Cutscene cutscene) {
            this.cutscene = cutscene;
            // The source is only created here; no decoding happens until startDecoder.
            this.source = new Mp4VideoSource(cutscene.video.file());
        }

        boolean isFinished() {
            return finished;
        }

        @Override
        protected void startDecoder() {
            source.start();
        }

        @Override
        protected void stopDecoder() {
            super.stopDecoder();
            source.close();
        }

        @Override
        protected int frameCount() {
            // e.g. video from 1000 to 7000 at 24 fps: 6 s x 24 = 144 frames.
            return (int) Math.round((cutscene.video.end() - cutscene.video.start()) / 1000.0 * fps());
        }

        @Override
        protected double fps() {
            return cutscene.video.fps();
        }

        @Override
        protected NativeImage nextFrame() {
            VideoSource.DecodedFrame frame = source.poll();
            // null when the decoder has not caught up or is done; no new frame is taken this time.
            return frame == null ? null : frame.image();
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // The black fill comes first, so the screen stays black before the clock starts and
            // outside the video segment.
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
            if (!clockRunning) {
                // Waits for the first decoded frame. A source that finished without any frames
                // (missing file or error) starts the clock at once.
                if (!source.firstFrameReady() && !source.isFinished()) return;
                clockRunning = true;
                // The clock starts here rather than at construction, so time spent on the first
                // decode is not counted.
                startMs = Util.m_137550_();
            }
            long elapsed = Util.m_137550_() - startMs;

            Cutscene.Sound sound = cutscene.sound;
            // A late frame starts the sound at that frame, never before at.
            if (sound != null && !soundPlayed && elapsed >= sound.at()) {
                soundPlayed = true;
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound.sound().get(), 1.0f, 1.0f));
            }
            Cutscene.Video video = cutscene.video;
            if (elapsed >= video.start() && elapsed < video.end()) {
                // Video time is relative to its start: elapsed 1500 with start 1000 renders at 500
                // ms.
                renderVideo(graphics, elapsed - video.start());
            }
            Cutscene.Flash flash = cutscene.flash;
            if (flash != null && elapsed >= flash.at() && elapsed < flash.at() + flash.duration()) {
                renderRedFlash(graphics, elapsed - flash.at(), flash.duration(), flash.rgb());
            }
            if (elapsed >= cutscene.length() && !finished) {
                // Torn down before the hand-off, as the Little John screen does; m_7861_ repeats it harmlessly.
                finished = true;
                stopDecoder();
                releaseTexture();
                CutscenePlayer.finish(cutscene);
            }
        }
    }
}
