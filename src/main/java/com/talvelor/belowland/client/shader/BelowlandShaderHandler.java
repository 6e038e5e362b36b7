package com.talvelor.belowland.client.shader;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.client.PotatoMode;
import com.talvelor.belowland.client.VhsOverlay;
import com.talvelor.belowland.dimension.ModDimensions;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side: loads the Belowland distortion PostChain while the player is
 * inside a Belowland dimension, and deactivates it otherwise. Driven from a
 * {@link TickEvent.ClientTickEvent}.
 *
 * The only value fed to the post-effect each tick is the "BelowlandTime"
 * uniform (world time in seconds).
 *
 * Manipulates vanilla {@link PostChain} objects via reflection because those
 * fields are not public API.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class BelowlandShaderHandler {

    private static final ResourceLocation SHADER =
            new ResourceLocation("belowland", "shaders/post/belowland_distortion.json");

    /** Global on/off. (Belowland VHS screen effect toggle lives in VhsOverlay.) */
    public static boolean enabled = true;

    private static boolean shaderActive = false;

    // Reflection targets on the vanilla PostChain classes.
    private static final Field POST_EFFECT_FIELD;     // GameRenderer.effect   (PostChain)
    /**
     * Both fields are located by type rather than by name, so the first matching declared field
     * wins; either may be null and every user checks for that.
     */
    private static final Field POST_CHAIN_PASSES_FIELD; // PostChain.passes       (List<PostPass>)

    static {
        Field efFallback = null;
        // Failures are logged and swallowed so class loading never fails; a null field just
        // disables the effect lookup or uniform writes.
        try { efFallback = findFieldOfType(GameRenderer.class, PostChain.class); if (efFallback != null) efFallback.setAccessible(true); else Belowland.LOGGER.error("[Belowland] Could not find a PostChain field on GameRenderer"); } catch (Throwable t) { Belowland.LOGGER.error("[Belowland] Error resolving GameRenderer's PostChain field", t); }

        Field pFallback = null;
        try { pFallback = findListFieldOfElement(PostChain.class, PostPass.class); if (pFallback != null) pFallback.setAccessible(true); else Belowland.LOGGER.error("[Belowland] Could not find the List<PostPass> field on PostChain"); } catch (Throwable t) { Belowland.LOGGER.error("[Belowland] Error resolving PostChain's passes field", t); }

        POST_EFFECT_FIELD       = efFallback;
        POST_CHAIN_PASSES_FIELD = pFallback;
    }

    private static Field findFieldOfType(Class<?> owner, Class<?> type) {
        for (Field f : owner.getDeclaredFields()) {
            // Exact type match only; a field declared as a subclass or interface of type is not
            // found.
            if (f.getType() == type) return f;
        }
        return null;
    }

    private static Field findListFieldOfElement(Class<?> owner, Class<?> elementType) {
        for (Field f : owner.getDeclaredFields()) {
            if (List.class.isAssignableFrom(f.getType())) {
                Type g = f.getGenericType();
                if (g instanceof ParameterizedType pt) {
                    Type[] args = pt.getActualTypeArguments();
                    // Needs the declared generic type to be exactly List<elementType>; a raw List
                    // or wildcard is skipped.
                    if (args.length == 1 && args[0] == elementType) return f;
                }
            }
        }
        return null;
    }

    private BelowlandShaderHandler() {}

    // ===========================================================
    // TICK — once per client game tick.
    // ===========================================================

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at END only, so state changes are not applied twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no player or level (menus, disconnect) any running effect is removed.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            if (shaderActive) deactivate(mc);
            return;
        }

        // When the VHS screen overlay is disabled entirely there's no point
        // running the distortion pass - deactivate it so the scene renders clean.
        if (!enabled || !VhsOverlay.isEnabled() || PotatoMode.isEnabled()) {
            if (shaderActive) deactivate(mc);
            return;
        }

        ResourceKey<Level> dim = mc.f_91073_.m_46472_();
        // Every dimension in the belowland namespace counts except BELOWLAND_GOODMEMORIES.
        boolean inModDim = "belowland".equals(dim.m_135782_().m_135827_())
                && !dim.equals(ModDimensions.BELOWLAND_GOODMEMORIES);

        if (inModDim) {
            // Reloads when the chain is gone even though the flag says active, e.g. after another
            // post effect replaced or cleared it.
            if (!shaderActive || currentPostChain(mc) == null) {
                activate(mc);
            }
            // updateUniforms returns early on its own if no chain is loaded.
            updateUniforms(mc);
        } else if (shaderActive) {
            deactivate(mc);
        }
    }

    // ===========================================================
    // EFFECT CONTROL
    // ===========================================================

    private static void activate(Minecraft mc) {
        try {
            mc.f_91063_.m_109128_(SHADER);
            shaderActive = true;
            Belowland.LOGGER.info("[Belowland] Distortion shader loaded.");
        } catch (Exception e) {
            Belowland.LOGGER.error("[Belowland] Failed to load distortion shader", e);
            // A failed load leaves the flag false, so loading is retried on the next tick.
            shaderActive = false;
        }
    }

    private static void deactivate(Minecraft mc) {
        // Errors while shutting the effect down are ignored; the flag is cleared regardless so
        // activation can be retried.
        try { mc.f_91063_.m_109086_(); } catch (Exception ignored) {}
        shaderActive = false;
    }

    // ===========================================================
    // UNIFORM UPDATE (per client tick)
    // ===========================================================

    /** Update shader uniforms so every shader compiled from the chain sees time. */
    private static void updateUniforms(Minecraft mc) {
        // Level game time plus partial tick, converted to seconds.
        if (mc.f_91073_ == null) return;
        PostChain chain = currentPostChain(mc);
        if (chain == null) return; // shader not active this tick; nothing to animate
        // Game time is in ticks at 20 per second; e.g. 2400 ticks plus 0.5 partial gives 120.025
        // s.
        float seconds = (mc.f_91073_.m_46467_() + mc.m_91296_()) / 20.0f;
        setChainUniform(chain, "BelowlandTime", seconds);
    }

    /** Writes a float into every PostPass's uniform with the given name. */
    private static void setChainUniform(PostChain chain, String name, float value) {
        if (POST_CHAIN_PASSES_FIELD == null) return;
        try {
            @SuppressWarnings("unchecked")
            List<PostPass> passes = (List<PostPass>) POST_CHAIN_PASSES_FIELD.get(chain);
            if (passes == null) return;
            for (PostPass pass : passes) {
                // Assumes every pass's shader declares the uniform; the lookup result is used
                // without a null check.
                pass.m_110074_().m_108960_(name).m_5985_(value);
            }
        } catch (IllegalAccessException ignored) {}
    }

    /** Reads the current PostChain off GameRenderer via reflection. */
    private static PostChain currentPostChain(Minecraft mc) {
        if (POST_EFFECT_FIELD == null) return null;
        try { return (PostChain) POST_EFFECT_FIELD.get(mc.f_91063_); }
        catch (IllegalAccessException e) { return null; }
    }
}
