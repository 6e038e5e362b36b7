/*
 * Makes the static useAmbientOcclusion query return false whenever both AlphaLighting flags are
 * set, before its vanilla body runs.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces ambient occlusion off.
 *
 * Gated on {@link AlphaLighting#ENABLED} && {@link AlphaLighting#DISABLE_AO}.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftAOMixin {

    @Inject(method = "useAmbientOcclusion", at = @At("HEAD"), cancellable = true)
    private static void belowland$disableAO(CallbackInfoReturnable<Boolean> cir) {
        // With either flag off nothing is set, so the call keeps its vanilla result.
        if (AlphaLighting.ENABLED && AlphaLighting.DISABLE_AO) {
            cir.setReturnValue(false);
        }
    }
}
