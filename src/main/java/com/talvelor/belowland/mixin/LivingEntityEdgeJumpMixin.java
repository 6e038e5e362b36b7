package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.EdgeJump;
import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the local player's jump with an edge launch in the ladder dimension
 * whenever {@link EdgeJump} allows it. Otherwise the vanilla jump runs.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityEdgeJumpMixin {

    @Inject(method = "jumpFromGround()V", at = @At("HEAD"), cancellable = true)
    private void belowland$edgeJump(CallbackInfo ci) {
        Object self = (Object) this;
        if (!(self instanceof LocalPlayer lp)) return; // local player only
        // Outside the ladder dimension the vanilla jump always runs.
        if (!lp.m_9236_().m_46472_().equals(ModDimensions.LADDER_DIM)) return;

        if (EdgeJump.canEdgeJump(lp)) {
            // The vanilla jump is cancelled whether or not the launch below succeeds.
            ci.cancel(); // skip the vanilla jump impulse
            EdgeJump.tryLaunch(lp);
        }
        // else: fall through to the vanilla jumpFromGround().
    }
}
