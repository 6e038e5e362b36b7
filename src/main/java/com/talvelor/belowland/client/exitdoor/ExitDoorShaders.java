package com.talvelor.belowland.client.exitdoor;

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
 * Client-side shader registration for the Exit Door portal.
 *
 * Registers the belowland-namespaced exit_portal and exit_rays shaders.
 *
 * Shader files live in src/main/resources/assets/belowland/shaders/core/.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ExitDoorShaders {

    private ExitDoorShaders() {}

    /** Compiled shader instance, bound after {@link #onRegisterShaders} fires.
     *  Null until then; the renderer should guard every draw call. */
    public static ShaderInstance PORTAL;

    /** Shader for the god-ray fins, using the POSITION_TEX vertex format.
     *  Null until load completes. */
    public static ShaderInstance RAYS;

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // Both constructors throw IOException on a missing or broken resource, which aborts this
        // handler; the second shader is then never created either.
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                new ResourceLocation("belowland", "exit_portal"),
                DefaultVertexFormat.f_85814_
        ), instance -> PORTAL = instance);

        // Must use the same vertex format drawRayFins writes, position plus texture.
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                new ResourceLocation("belowland", "exit_rays"),
                DefaultVertexFormat.f_85817_
        ), instance -> RAYS = instance);

        Belowland.LOGGER.info("[Belowland] exit_portal + exit_rays shaders registered");
    }
}
