/*
 * Forces RecipeBookComponent.isVisible to answer false while both AlphaLighting flags are set, and
 * otherwise leaves vanilla's answer alone.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps the recipe book hidden while AlphaLighting is enabled and set to hide it. */
@Mixin(RecipeBookComponent.class)
public abstract class RecipeBookComponentMixin {

    /**
     * Injected at HEAD and cancellable, so setting a return value skips vanilla's isVisible body
     * entirely.
     */
    @Inject(method = "isVisible", at = @At("HEAD"), cancellable = true)
    private void belowland$alwaysHidden(CallbackInfoReturnable<Boolean> cir) {
        // Both static flags are read on every call, so toggling either one takes effect at the
        // next visibility check.
        if (AlphaLighting.ENABLED && AlphaLighting.HIDE_RECIPE_BOOK) {
            cir.setReturnValue(false);
        }
    }
}
