/*
 * Builds the vhs_wave shader when shaders are registered on the mod event bus and keeps it in a
 * static field for IntroScreen. The field is set only in the registration callback. If
 * construction throws, the error is logged and getVhsWave keeps returning null, which makes
 * IntroScreen draw the intro without warp.
 */
package com.talvelor.belowland.client.intro;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class IntroShaders {
    private static final Logger LOG = LogUtils.getLogger();
    private static ShaderInstance vhsWave;

    public static ShaderInstance getVhsWave() {
        return vhsWave;
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent evt) {
        try {
            // Uses the same vertex format as IntroScreen's warped quad, so the two must change
            // together.
            ShaderInstance shader = new ShaderInstance(
                evt.getResourceProvider(),
                new ResourceLocation("belowland", "vhs_wave"),
                DefaultVertexFormat.f_85817_);
            // The instance becomes visible to getVhsWave only through this callback, not right
            // after construction.
            evt.registerShader(shader, s -> {
                vhsWave = s;
                LOG.info("[belowland] vhs_wave shader loaded OK");
            });
        } catch (Exception e) {
            LOG.error("[belowland] vhs_wave shader FAILED to load: {}", e.getMessage(), e);
        }
    }
}
