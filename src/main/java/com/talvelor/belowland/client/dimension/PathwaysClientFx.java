/*
 * Drives client sound and visuals in the Pathways dimension through a small stage machine. onStage
 * moves 0→1→2, each time stopping the song and starting a two-second blackout. The client tick
 * ends the blackout; after stage 1 it restarts the song at pitch 0.75 and turns on the warp post
 * shader with a 30 FPS cap. Leaving the dimension or logging out stops the song, restores the
 * saved FPS limit and removes the shader.
 */
package com.talvelor.belowland.client.dimension;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.client.gui.PathwaysBlackoutOverlay;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.dimension.pathways.PathwaysSong;
import com.talvelor.belowland.mixin.GameRendererAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PathwaysClientFx {

    private static final ResourceLocation WARP_SHADER =
            new ResourceLocation("belowland", "shaders/post/pathways_warp.json");
    private static final String WARP_NAME = WARP_SHADER.toString();

    private static final float PITCH_DOWN = 0.75F;

    private static final long BLACKOUT_MS = 2_000L;

    private static final int FPS_CAP = 30;

    /**
     * Raised only by onStage, one step at a time from 0 or 1; the tick and logout handlers put it
     * back to 0.
     */
    private static int stage = 0;
    private static PathwaysSong song = null;
    private static boolean effectsActive = false;
    /**
     * MIN_VALUE means there is no saved limit to restore.
     */
    private static int prevFps = Integer.MIN_VALUE;

    /**
     * Wall-clock end of the current blackout; 0 means none is running.
     */
    private static long blackoutUntil = 0L;
    /**
     * Set by stage 1 so the end of its blackout starts the pitched song and effects; stage 2
     * clears it.
     */
    private static boolean pendingPitchedResume = false;

    private static PostChain myChain = null;
    /**
     * Once set, ensureWarpShader stops trying to load; only logout clears it.
     */
    private static boolean shaderBroken = false;

    private PathwaysClientFx() {}

    public static void onStage(int s) {
        Minecraft mc = Minecraft.m_91087_();
        if (s == 1) {
            // Repeated or out-of-order calls return early, so a stage can't restart its blackout.
            if (stage != 0) return;
            stage = 1;
            stopSong(mc);
            startBlackout();
            pendingPitchedResume = true;
        } else if (s == 2) {
            if (stage != 1) return;
            stage = 2;
            stopSong(mc);
            startBlackout();
            pendingPitchedResume = false;
        }
    }

    private static void startBlackout() {
        blackoutUntil = System.currentTimeMillis() + BLACKOUT_MS;
        PathwaysBlackoutOverlay.blackoutFor(BLACKOUT_MS);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        long now = System.currentTimeMillis();
        // Example: a blackout started at now = 10000 ends on the first tick with now ≥ 12000.
        if (blackoutUntil != 0L && now >= blackoutUntil) {
            blackoutUntil = 0L;
            PathwaysBlackoutOverlay.clear();
            if (pendingPitchedResume) {
                pendingPitchedResume = false;
                // The player may have left during the blackout; then nothing is resumed.
                if (inPathways(mc)) {
                    startSong(mc, PITCH_DOWN);
                    enableEffects(mc);
                }
            }
        }

        if (!inPathways(mc)) {
            stopSong(mc);
            disableEffects(mc);
            // In stage 2 the blackout keeps running even outside the dimension.
            if (stage != 2) {
                blackoutUntil = 0L;
                PathwaysBlackoutOverlay.clear();
            }
            // Stage 2 survives only while its blackout runs: once blackoutUntil is back to 0, a
            // tick outside the dimension resets the stage to 0.
            if (stage != 2 || blackoutUntil == 0L) {
                stage = 0;
            }
            pendingPitchedResume = false;
            return;
        }

        // The normal-pitch song starts only in stage 0 with nothing playing and no blackout, so
        // stages 1 and 2 never bring it back.
        if (stage == 0 && song == null && blackoutUntil == 0L) {
            startSong(mc, 1.0F);
        }

        if (effectsActive) {
            ensureWarpShader(mc);
            // Keep the frame rate capped while the effects run.
            if (mc.f_91066_.m_232035_().m_231551_() != FPS_CAP) {
                mc.f_91066_.m_232035_().m_231514_(FPS_CAP);
            }
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        Minecraft mc = Minecraft.m_91087_();
        stopSong(mc);
        disableEffects(mc);
        blackoutUntil = 0L;
        PathwaysBlackoutOverlay.clear();
        stage = 0;
        pendingPitchedResume = false;
        shaderBroken = false;
    }

    private static boolean inPathways(Minecraft mc) {
        return mc.f_91074_ != null && mc.f_91073_ != null
               && mc.f_91073_.m_46472_().equals(ModDimensions.PATHWAYS);
    }

    private static void startSong(Minecraft mc, float pitch) {
        // Stopping first keeps only one song instance tracked and playing.
        stopSong(mc);
        song = new PathwaysSong(pitch);
        mc.m_91106_().m_120367_(song);
    }

    private static void stopSong(Minecraft mc) {
        if (song != null) {
            mc.m_91106_().m_120399_(song);
            song = null;
        }
    }

    private static void enableEffects(Minecraft mc) {
        // Returning early keeps prevFps at the limit from before the first call instead of
        // overwriting it with the cap.
        if (effectsActive) return;
        effectsActive = true;
        prevFps = mc.f_91066_.m_232035_().m_231551_();
        mc.f_91066_.m_232035_().m_231514_(FPS_CAP);
    }

    private static void disableEffects(Minecraft mc) {
        if (!effectsActive) return;
        effectsActive = false;
        if (prevFps != Integer.MIN_VALUE) {
            mc.f_91066_.m_232035_().m_231514_(prevFps);
            prevFps = Integer.MIN_VALUE;
        }
        GameRendererAccessor acc = (GameRendererAccessor) mc.f_91063_;
        PostChain cur = acc.getPostEffect();
        // Only remove the post effect if it is the one loaded here.
        if (cur != null && cur == myChain) {
            mc.f_91063_.m_109086_();
        }
        // Cleared even when another effect replaced it, so a stale chain is never matched later.
        myChain = null;
    }

    private static void ensureWarpShader(Minecraft mc) {
        if (shaderBroken) return;
        GameRendererAccessor acc = (GameRendererAccessor) mc.f_91063_;
        PostChain cur = acc.getPostEffect();

        // Leave any other active post effect alone.
        boolean needReload;
        if (cur == null) {
            needReload = true;
        } else if (cur == myChain) {
            needReload = false;
        } else if (WARP_NAME.equals(cur.m_110022_())) {
            myChain = cur;
            needReload = false;
        } else {
            // Any other post effect wins: nothing is loaded and the stored reference is left as it
            // was.
            return;
        }

        if (needReload) {
            try {
                mc.f_91063_.m_109128_(WARP_SHADER);
                myChain = acc.getPostEffect();
                // A load that leaves no post effect counts as a failure; marking it broken stops a
                // retry and log line on every tick.
                if (myChain == null) {
                    shaderBroken = true;
                    Belowland.LOGGER.error("[Belowland] pathways_warp failed to load; warp shader disabled.");
                }
            } catch (Throwable t) {
                shaderBroken = true;
                myChain = null;
                Belowland.LOGGER.error("[Belowland] pathways_warp load error; warp shader disabled.", t);
            }
        }
    }
}
