/*
 * When AlphaLighting is enabled and FORCE_DISABLE_HITBOXES is set, returns false from
 * shouldRenderHitBoxes before vanilla runs. Otherwise vanilla's answer stands.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {

    @Inject(method = "shouldRenderHitBoxes", at = @At("HEAD"), cancellable = true)
    private void belowland$forceDisable(CallbackInfoReturnable<Boolean> cir) {
        // ENABLED is a master switch: with it off, FORCE_DISABLE_HITBOXES is not consulted at all.
        if (!AlphaLighting.ENABLED) return;
        if (AlphaLighting.FORCE_DISABLE_HITBOXES) {
            cir.setReturnValue(false);
        }
    }
}
