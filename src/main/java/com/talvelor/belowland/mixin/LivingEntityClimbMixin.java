package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.ClimbStamina;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adjusts the local player's upward climbing speed from the ClimbStamina flags:
 * while boosting the climb is sped up, while depleted it is capped lower.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityClimbMixin {

    /**
     * At the end of {@code travel(Vec3)}, if the entity is the local player on a
     * climbable and moving up, apply the boost or the cap.
     */
    @Inject(method = "travel(Lnet/minecraft/world/phys/Vec3;)V",
            at = @At("TAIL"))
    private void belowland$fastClimb(Vec3 travelVector, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Other living entities keep vanilla climbing.
        if (!(self instanceof LocalPlayer)) return;
        // Only when the entity reports it's climbing and actually gaining height.
        if (!self.m_6147_()) return;
        Vec3 dm = self.m_20184_();
        // Descending or stalled climbs are never touched.
        if (dm.f_82480_ <= 0.0) return;

        // Boosting is checked first, so it wins if both flags are set.
        if (ClimbStamina.boosting) {
            // Fast climb: raise upward speed to at least this many blocks/tick.
            final double CLIMB_SPEED = 0.2352;
            // Runs at TAIL, overriding the velocity vanilla just set. max never slows a faster
            // climb, and min never speeds up a slower one.
            self.m_20334_(dm.f_82479_, Math.max(dm.f_82480_, CLIMB_SPEED), dm.f_82481_);
        } else if (ClimbStamina.depleted) {
            // Exhausted: cap upward speed.
            self.m_20334_(dm.f_82479_, Math.min(dm.f_82480_, 0.0882), dm.f_82481_);
        }
    }
}
