/*
 * When AlphaLighting and DISABLE_ITEM_MERGING are both on, item entities report themselves as not
 * mergeable until m_32059_ reaches 200. From then on, or whenever either flag is off, vanilla
 * isMergable decides.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {

    private static final int BELOWLAND_MERGE_AGE_TICKS = 200;

    @Inject(method = "isMergable", at = @At("HEAD"), cancellable = true)
    private void belowland$noItemMerging(CallbackInfoReturnable<Boolean> cir) {
        if (!AlphaLighting.ENABLED) return;
        if (!AlphaLighting.DISABLE_ITEM_MERGING) return;
        // For example, a value of 199 forces false, while 200 falls through to vanilla's check.
        if (((ItemEntity) (Object) this).m_32059_() < BELOWLAND_MERGE_AGE_TICKS) {
            cir.setReturnValue(false);
        }
    }
}
