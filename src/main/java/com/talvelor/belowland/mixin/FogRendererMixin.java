/*
 * Tints and thickens the fog while CorruptedFungusAtmosphere reports a positive fade. After
 * setupColor, the three shadowed static colour channels are blended toward the fixed colour (0.20,
 * 0.14, 0.07) by the fade. After setupFog, the fog start is pulled toward 3, the fog end is pulled
 * toward a distance set by the gas level, and the fog shape is set to a sphere.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.event.CorruptedFungusAtmosphere;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FogRenderer.class)
public abstract class FogRendererMixin {

    @Shadow private static float f_109010_;
    @Shadow private static float f_109011_;
    @Shadow private static float f_109012_;

    @Inject(method = "setupColor", at = @At("TAIL"))
    private static void belowland$corruptedFogColor(CallbackInfo ci) {
        float f = CorruptedFungusAtmosphere.fadeIntensity();
        if (f <= 0.0F) return;
        // Blends by f: f = 1 replaces the channel with the constant outright, and a smaller f
        // moves only part of the way.
        f_109010_ = Mth.m_14179_(f, f_109010_, 0.20F);
        f_109011_ = Mth.m_14179_(f, f_109011_, 0.14F);
        f_109012_ = Mth.m_14179_(f, f_109012_, 0.07F);
    }

    @Inject(method = "setupFog", at = @At("TAIL"))
    private static void belowland$corruptedFogPlanes(CallbackInfo ci) {
        float f = CorruptedFungusAtmosphere.fadeIntensity();
        if (f <= 0.0F) return;
        // The gas level picks the target end distance. A gas level of 0 gives 23, 0.5 gives 17.5,
        // and 1 gives 12.
        float end = Mth.m_14179_(CorruptedFungusAtmosphere.gasLevel(), 23.0F, 12.0F);
        RenderSystem.setShaderFogStart(Mth.m_14179_(f, RenderSystem.getShaderFogStart(), 3.0F));
        // Worked example: with f = 0.5, a vanilla end of 96 and a gas level of 0.5, the end
        // becomes 96 + 0.5 * (17.5 - 96) = 56.75.
        RenderSystem.setShaderFogEnd(Mth.m_14179_(f, RenderSystem.getShaderFogEnd(), end));
        // The sphere shape is set whenever f is positive, however small f is.
        RenderSystem.setShaderFogShape(FogShape.SPHERE);
    }
}
