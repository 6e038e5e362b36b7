package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.Belowland;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side shaders for Hallucination presence effects. Currently registers
 * hallucination_vignette, a screen-space vignette centered on a 2D anchor, through
 * {@link RegisterShadersEvent}.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class HallucinationShaders {

    /** Vignette shader centered on a 2D anchor (projected figure position); null until registered. */
    public static ShaderInstance VIGNETTE;

    private HallucinationShaders() {}

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // The vertex format must match the one used to draw the vignette quad in
        // HallucinationGlitchOverlay.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("belowland", "hallucination_vignette"),
                DefaultVertexFormat.f_85814_), s -> VIGNETTE = s);

        Belowland.LOGGER.info("[Belowland] hallucination_vignette shader registered");
    }
}
