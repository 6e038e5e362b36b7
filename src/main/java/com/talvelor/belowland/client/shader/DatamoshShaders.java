package com.talvelor.belowland.client.shader;

import com.talvelor.belowland.Belowland;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Loads the two custom datamosh shaders:
 *
 *   datamosh_me
 *   datamosh_apply
 *
 * Both are reached via getters that are null until shader registration has
 * completed — always check before touching these.
 */
@Mod.EventBusSubscriber(
        modid  = "belowland",
        value  = Dist.CLIENT,
        bus    = Mod.EventBusSubscriber.Bus.MOD)
public final class DatamoshShaders {

    // ── ME pass ──────────────────────────────────────────────────────────────
    private static ShaderInstance me;

    /** Returns the compiled datamosh ME shader, or null before load completes. */
    public static ShaderInstance getMe() { return me; }

    // ── APPLY pass ───────────────────────────────────────────────────────────
    private static ShaderInstance apply;

    /** Returns the compiled datamosh APPLY shader, or null before load completes. */
    public static ShaderInstance getApply() { return apply; }

    private DatamoshShaders() {}

    // ── Event ────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent evt) {
        // The sinks store the instance only once the registration callback runs, so the getters
        // stay null until then.
        register(evt, "datamosh_me",    s -> me    = s);
        register(evt, "datamosh_apply", s -> apply = s);
    }

    private static void register(
            RegisterShadersEvent evt,
            String name,
            Consumer<ShaderInstance> sink) {
        try {
            ShaderInstance shader = new ShaderInstance(
                    evt.getResourceProvider(),
                    new ResourceLocation("belowland", name),
                    DefaultVertexFormat.f_85817_);
            evt.registerShader(shader, loaded -> {
                sink.accept(loaded);
                Belowland.LOGGER.info("[Belowland] {} shader loaded", name);
            });
        } catch (Exception e) {
            // A failure in one shader is logged and does not stop the other from registering; its
            // getter then stays null.
            Belowland.LOGGER.error("[Belowland] {} shader failed to load", name, e);
        }
    }
}
