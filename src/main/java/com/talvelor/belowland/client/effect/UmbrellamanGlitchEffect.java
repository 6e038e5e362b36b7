package com.talvelor.belowland.client.effect;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.UmbrellamanEntity;
import com.talvelor.belowland.mixin.GameRendererAccessor;
import com.talvelor.belowland.mixin.PostChainAccessor;
import com.mojang.blaze3d.shaders.Uniform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the {@code belowland:umbrellaman_glitch} post-processing effect off
 * the {@link UmbrellamanProximity} distance — full strength at melee range,
 * fading to nothing as the player walks away.
 *
 * <p><b>Only touches its own post-effect.</b> Any other shader occupying the
 * {@link GameRenderer}'s post-effect slot is left entirely alone: no
 * intensity update, no unload. The glitch is only loaded when the slot is free.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class UmbrellamanGlitchEffect {

    private static final ResourceLocation SHADER =
            new ResourceLocation("belowland", "shaders/post/umbrellaman_glitch.json");

    /**
     * Matches UmbrellamanProximity's MAX_RANGE so the fade ends where the search stops.
     */
    private static final double MAX_RANGE = 100.0;

    /**
     * The chain this class loaded, or null; a chain that later replaced it is never closed here.
     */
    private static PostChain ownChain = null;

    private UmbrellamanGlitchEffect() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) {
            // No world = nothing of ours to keep playing.
            unload();
            return;
        }

        UmbrellamanEntity nearest = UmbrellamanProximity.nearest();
        if (nearest == null) {
            unload();
            return;
        }

        // m_20280_ yields a squared distance, hence the square root before the falloff.
        double dist = Math.sqrt(nearest.m_20280_(mc.f_91074_));
        if (dist >= MAX_RANGE) {
            unload();
            return;
        }

        // Quadratic falloff so the world stays clean until you're close.
        float ratio = (float) (1.0 - dist / MAX_RANGE);
        // Example: 50 blocks away gives ratio 0.5 and intensity 0.25.
        float intensity = ratio * ratio;

        GameRendererAccessor gameRenderer = (GameRendererAccessor) mc.f_91063_;
        if (gameRenderer.getPostEffect() == null) {
            // Slot is free — load the shader. If it throws, it is retried on
            // a later tick.
            try {
                mc.f_91063_.m_109128_(SHADER);
                // Marks ownership so unload may later close this chain and other shaders are never
                // closed.
                ownChain = gameRenderer.getPostEffect();
            } catch (Exception e) {
                Belowland.LOGGER.warn("failed to load umbrellaman glitch shader", e);
                // Skips only this tick; the load is attempted again next tick while in range and
                // the slot is empty.
                return;
            }
        }

        PostChain chain = gameRenderer.getPostEffect();
        // Also catches a slot that another shader replaced after ours was loaded; then intensity is
        // not written.
        if (chain == null || chain != ownChain) {
            // Someone else's shader is playing; leave it alone.
            return;
        }

        // The uniform lives on each PostPass, not on the chain itself.
        // Passes without an "Intensity" uniform are simply skipped.
        PostChainAccessor postChainAccess = (PostChainAccessor) chain;
        for (PostPass pass : postChainAccess.belowland$getPasses()) {
            Uniform uniform = pass.m_110074_().m_108952_("Intensity");
            if (uniform != null) {
                uniform.m_5985_(intensity);
            }
        }
    }

    /**
     * Called every tick when out of range; cheap because it returns at once unless this class
     * loaded the effect.
     */
    private static void unload() {
        // The slot's owner is someone else — hands entirely off.
        if (ownChain == null) return;
        Minecraft mc = Minecraft.m_91087_();
        GameRendererAccessor gameRenderer = (GameRendererAccessor) mc.f_91063_;
        PostChain chain = gameRenderer.getPostEffect();
        if (chain == ownChain) {
            chain.close();
            // Clearing the slot after closing keeps the renderer from using the closed chain.
            gameRenderer.setPostEffect(null);
        }
        // Reset even when the slot was already empty, so a later load is seen as ours again.
        ownChain = null;
    }
}
