package com.talvelor.belowland.client;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.event.Phase;
import com.talvelor.belowland.mixin.GameRendererAccessor;
import com.talvelor.belowland.mixin.PostChainAccessor;
import com.mojang.blaze3d.shaders.Uniform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side. Owns the corruption post-shader load/unload and its time uniform. */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class CorruptionShaderHandler {

    /**
     * Used only by reconcile, which loads this shader when the desired phase is PHASE_3.
     */
    private static final ResourceLocation CORRUPTION_SHADER =
            new ResourceLocation("belowland", "shaders/post/corruption.json");

    /** The corruption post-effect shader is disabled; while false it is never
     *  loaded here. */
    private static final boolean ENABLED = false;

    /** The phase the player's screen is currently shaded for. */
    private static Phase appliedPhase = Phase.PHASE_1;

    /**
     * Static-only holder; it is never instantiated.
     */
    private CorruptionShaderHandler() {}

    /** Logs a client-side phase change. */
    public static void onPhaseChanged(Phase newPhase) {
        Belowland.LOGGER.info("[Belowland] Client phase -> {}", newPhase);
    }

    /** Entrance beat for the transition into Phase 3: plays the entrance
     *  sound and opens the text-lace window. */
    public static void playPhase3Entrance() {
        // Plays at volume 0.4 and pitch 1.0 as a non-positional UI sound.
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(ModSounds.HEAVEN_CAME_OVER_THE_HILLS.get(), 0.4f, 1.0f));
        com.talvelor.belowland.client.ClientPhaseState.startTextLaceWindow();
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // Once per frame, after world rendering.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // The renderer and level are both null before a world is loaded, so nothing shader-related
        // can run yet.
        if (mc.f_91063_ == null || mc.f_91073_ == null) return;

        // The post-effect is disabled (see ENABLED); only unload a chain that
        // is still marked as applied for Phase 3.
        if (!ENABLED) {
            if (appliedPhase == Phase.PHASE_3) {
                // Unload failures are swallowed. appliedPhase resets anyway, so this unload is
                // attempted at most once.
                try { mc.f_91063_.m_109086_(); } catch (Throwable ignored) {}
                appliedPhase = Phase.PHASE_1;
            }
            return;
        }
    }

    /**
     * Moves the shader from the applied phase to the desired one. Only entering or leaving PHASE_3
     * loads or unloads the shader; other changes only update appliedPhase.
     */
    private static void reconcile(Minecraft mc, Phase desired) {
        try {
            if (desired == Phase.PHASE_3 && appliedPhase != Phase.PHASE_3) {
                mc.f_91063_.m_109128_(CORRUPTION_SHADER);
                Belowland.LOGGER.info("[Belowland] Loaded corruption post-effect.");
            } else if (desired != Phase.PHASE_3 && appliedPhase == Phase.PHASE_3) {
                mc.f_91063_.m_109086_();
                Belowland.LOGGER.info("[Belowland] Unloaded corruption post-effect.");
            }
            // Reached only when no exception was thrown, so a failed load or unload is retried on
            // the next call.
            appliedPhase = desired;
        } catch (Throwable t) {
            // Never let a shader-load failure crash the tick; leave appliedPhase
            // unchanged so we retry next frame.
            Belowland.LOGGER.error("[Belowland] Failed to (un)load corruption shader; will retry next frame.", t);
        }
    }

    /**
     * Writes the time to every pass that declares a TimeSeconds uniform; passes without one are
     * skipped.
     */
    private static void updateTimeUniform(Minecraft mc) {
        PostChain chain = ((GameRendererAccessor) mc.f_91063_).belowland$getPostEffect();
        if (chain == null) return;
        // Wall-clock seconds, wrapped at 1024 so the float stays precise.
        float seconds = (float) ((System.currentTimeMillis() / 1000.0) % 1024.0);
        for (PostPass pass : ((PostChainAccessor) chain).belowland$getPasses()) {
            Uniform u = pass.m_110074_().m_108952_("TimeSeconds");
            if (u != null) u.m_5985_(seconds);
        }
    }
}
