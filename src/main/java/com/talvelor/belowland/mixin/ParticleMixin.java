/*
 * While FlashlightBeam reports active, each particle's getLightColor result is replaced by
 * FlashlightBeam.boostParticle, which is given three shadowed fields and the value vanilla
 * computed.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.flashlight.FlashlightBeam;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The flashlight lights particles too: while it is active, each particle's light
 * colour is boosted from the particle's own position.
 */
@Mixin(Particle.class)
public abstract class ParticleMixin {

    /**
     * These three doubles are read at call time and passed, in this order, to boostParticle.
     */
    @Shadow protected double f_107212_;
    @Shadow protected double f_107213_;
    @Shadow protected double f_107214_;

    /**
     * Injecting at RETURN makes the vanilla light value available through getReturnValue.
     */
    @Inject(method = "getLightColor", at = @At("RETURN"), cancellable = true)
    private void belowland$flashlightLight(float partialTick, CallbackInfoReturnable<Integer> cir) {
        // When the beam is inactive, the vanilla value is returned untouched.
        if (FlashlightBeam.isActive()) {
            cir.setReturnValue(FlashlightBeam.boostParticle(f_107212_, f_107213_, f_107214_,
                    cir.getReturnValue()));
        }
    }
}
