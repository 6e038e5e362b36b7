/*
 * Runs at the head of MouseHandler.turnPlayer, before vanilla consumes the two shadowed look
 * fields, and rewrites them in place while Good Memories is active.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.dimension.GoodMemoriesClient;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Xbox 360 thumbstick look. While Good Memories is active, the accumulated
 * look deltas get a deadzone and are then capped, so turning can't snap/spin.
 */
@Mixin(MouseHandler.class)
public class XboxStickMixin {
    @Shadow private double f_91516_;
    @Shadow private double f_91517_;

    private static final double DEADZONE = 2.0;
    private static final double MAX_TURN = 6.0;

    @Inject(method = "turnPlayer", at = @At("HEAD"))
    private void belowland$xboxStick(CallbackInfo ci) {
        if (!GoodMemoriesClient.isActive()) return;

        // Only values strictly below 2.0 in size are zeroed: 1.5 becomes 0, but exactly 2.0 or
        // -2.0 is kept.
        if (Math.abs(f_91516_) < DEADZONE) f_91516_ = 0.0;
        if (Math.abs(f_91517_) < DEADZONE) f_91517_ = 0.0;

        // Capping runs after the deadzone, so 9.0 becomes 6.0 and -8.0 becomes -6.0, while values
        // from 2.0 to 6.0 pass unchanged.
        if (f_91516_ > MAX_TURN) f_91516_ = MAX_TURN;
        else if (f_91516_ < -MAX_TURN) f_91516_ = -MAX_TURN;
        if (f_91517_ > MAX_TURN) f_91517_ = MAX_TURN;
        else if (f_91517_ < -MAX_TURN) f_91517_ = -MAX_TURN;
    }
}
