/*
 * Post-processes the sky and cloud colours returned by the client level, using one shared fade
 * value from CorruptedFungusAtmosphere. At zero or below, both vanilla colours pass through
 * unchanged.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.event.CorruptedFungusAtmosphere;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fades the sky toward white and darkens the clouds while the corrupted
 * fungus atmosphere is active. Fog is handled in FogRendererMixin.
 */
@Mixin(ClientLevel.class)
public abstract class ClientLevelColorsMixin {

    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void belowland$corruptedSky(CallbackInfoReturnable<Vec3> cir) {
        float f = CorruptedFungusAtmosphere.fadeIntensity();
        if (f > 0.0F) {
            // Blends toward white by f. For example, with f = 0.25 a sky of (0.4, 0.6, 1.0)
            // becomes (0.55, 0.7, 1.0).
            cir.setReturnValue(cir.getReturnValue().m_165921_(new Vec3(1.0, 1.0, 1.0), f));
        }
    }

    @Inject(method = "getCloudColor", at = @At("RETURN"), cancellable = true)
    private void belowland$corruptedClouds(CallbackInfoReturnable<Vec3> cir) {
        float f = CorruptedFungusAtmosphere.fadeIntensity();
        if (f > 0.0F) {
            // Multiplies each channel by 1 - f. So f = 0.5 halves every channel, and f = 1 gives
            // black.
            cir.setReturnValue(cir.getReturnValue().m_82490_(1.0 - f));
        }
    }
}
