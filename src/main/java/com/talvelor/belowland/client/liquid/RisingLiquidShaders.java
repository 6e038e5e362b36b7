package com.talvelor.belowland.client.liquid;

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
 * Registers Belowland's custom shaders on the mod event bus.
 *
 * <ul>
 *   <li>{@link #RISING_LIQUID} — the Rising Liquid surface mesh. Vertex format is
 *       {@code POSITION_TEX_COLOR}: cell-relative position, world X/Z as uv0,
 *       an outer-circle fade as color.a. Texture unit 0 is the skull map,
 *       unit 1 the water texture (set by the renderer).</li>
 *   <li>{@link #ENGULF} — the full-screen engulf overlay, a position-only
 *       full-screen quad pass.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RisingLiquidShaders {

    /**
     * Null until RegisterShadersEvent fires; callers must check for null before use.
     */
    public static ShaderInstance RISING_LIQUID;
    public static ShaderInstance ENGULF;

    private RisingLiquidShaders() {}

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // The vertex format must match what the renderer emits (position, uv, colour); a mismatch
        // leaves the shader reading attributes wrongly.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("belowland", "rendertype_rising_liquid"),
                        DefaultVertexFormat.f_85819_),
                shader -> RISING_LIQUID = shader);

        // Position only, matching the four clip-space vertices written in drawEngulf.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("belowland", "liquid_engulf"),
                        DefaultVertexFormat.f_85814_),
                shader -> ENGULF = shader);

        Belowland.LOGGER.info("[Belowland] rising_liquid + engulf shaders registered");
    }
}
