package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replace F3+B (entity hitboxes) with a blocked-message while hitboxes are
 * force-disabled. (F3+G chunk borders is a separate key, left untouched.)
 */
@Mixin(KeyboardHandler.class)
public abstract class KeyboardHandlerMixin {

    @Inject(method = "handleDebugKeys", at = @At("HEAD"), cancellable = true)
    private void belowland$blockHitboxToggle(int key, CallbackInfoReturnable<Boolean> cir) {
        if (!AlphaLighting.ENABLED || !AlphaLighting.FORCE_DISABLE_HITBOXES) return;
        // Any other key falls through to vanilla handling.
        if (key != 66) return; // GLFW key code for B
        Component msg = Component.m_237113_(AlphaLighting.HITBOX_BLOCKED_MESSAGE)
                .m_130940_(ChatFormatting.RED);
        Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(msg);
        // Returning true reports the key as handled, so the vanilla hitbox toggle never runs. The
        // message is posted on every press.
        cir.setReturnValue(true);
    }
}
