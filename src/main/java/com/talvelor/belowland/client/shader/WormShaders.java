/*
 * Compiles the rendertype_worm_water shader from the mod's resources during client shader
 * registration, using vertex format f_85812_. The loaded instance is kept in a static field that
 * the getter returns.
 */
package com.talvelor.belowland.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WormShaders {
    /**
     * Stays null until the registration callback runs. An IOException from building the shader
     * leaves it unset and propagates out of the handler.
     */
    private static ShaderInstance WORM_WATER;

    public static ShaderInstance getWormWater() {
        return WORM_WATER;
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        new ResourceLocation("belowland", "rendertype_worm_water"),
                        DefaultVertexFormat.f_85812_),
                shader -> WORM_WATER = shader);
    }
}
