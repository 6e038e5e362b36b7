/*
 * Cancels handleKeybinds at its start whenever MimicerClientState.inputsLocked is true, so none of
 * that method's keybind handling runs for that call.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.MimicerClientState;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips {@code Minecraft#handleKeybinds()} entirely while
 * {@link MimicerClientState#inputsLocked} is set, so no keybind is processed.
 */
@Mixin(Minecraft.class)
public class MinecraftKeybindMixin {

    @Inject(method = "handleKeybinds", at = @At("HEAD"), cancellable = true)
    public void belowland$lockKeybinds(CallbackInfo ci) {
        // The flag is read on every call, so handling resumes as soon as it is cleared.
        if (MimicerClientState.inputsLocked) {
            ci.cancel();
        }
    }
}
