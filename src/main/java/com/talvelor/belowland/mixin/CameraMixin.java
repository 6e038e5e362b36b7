/*
 * Adds two kinds of camera changes by injecting into Camera. At the head of tick, when both
 * AlphaLighting flags are on and an entity is attached, the camera skips vanilla's tick and sets
 * its two shadowed floats directly: the older one takes the current value, and the current one is
 * read straight from the entity. At the tail of setup, five handlers each ask a different shake
 * source for an offset and add it to the shadowed position. When several shakes are active their
 * offsets add up, and a source that returns null leaves the position as it was.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.LadderScreenShake;
import com.talvelor.belowland.client.effect.ParryEffectClient;
import com.talvelor.belowland.client.item.ClimbingPickShake;
import com.talvelor.belowland.client.item.InfectedHookShake;
import com.talvelor.belowland.client.item.LightAmuletDoubleJumpFx;
import com.talvelor.belowland.client.render.AlphaLighting;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Camera tweaks: optional instant sneak eye height, and the screen-shake
 * offsets of several effects added to the camera position after setup.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow private Entity f_90551_;
    @Shadow private float f_90563_;
    @Shadow private float f_90562_;
    @Shadow private Vec3 f_90552_;

    /**
     * Cancelling here means only the direct copy below runs. With no entity attached, vanilla's
     * tick runs unchanged.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void belowland$snappySneak(CallbackInfo ci) {
        if (!AlphaLighting.ENABLED || !AlphaLighting.DISABLE_SMOOTH_SNEAK) return;
        if (this.f_90551_ == null) return;
        // The current value must be saved before it is overwritten, so the two fields stay one
        // tick apart.
        this.f_90563_ = this.f_90562_;
        this.f_90562_ = this.f_90551_.m_20192_();
        ci.cancel();
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void belowland$ladderShake(BlockGetter level, Entity entity, boolean detached, boolean thirdPerson, float partialTick, CallbackInfo ci) {
        // A null array means this shake is idle. Otherwise indices 0, 1 and 2 are read, so the
        // array needs at least three entries.
        double[] off = LadderScreenShake.currentOffset();
        if (off == null) return;
        // The sum is stored back into the field, so each later handler builds on the position left
        // by the earlier ones.
        this.f_90552_ = this.f_90552_.m_82520_(off[0], off[1], off[2]);
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void belowland$parryShake(BlockGetter level, Entity entity, boolean detached, boolean thirdPerson, float partialTick, CallbackInfo ci) {
        // Unlike the ladder source, this source and the three below are given partialTick along
        // with the request.
        double[] off = ParryEffectClient.cameraOffset(partialTick);
        if (off == null) return;
        this.f_90552_ = this.f_90552_.m_82520_(off[0], off[1], off[2]);
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void belowland$lightAmuletDoubleJumpShake(BlockGetter level, Entity entity, boolean detached, boolean thirdPerson, float partialTick, CallbackInfo ci) {
        double[] off = LightAmuletDoubleJumpFx.cameraOffset(partialTick);
        if (off == null) return;
        this.f_90552_ = this.f_90552_.m_82520_(off[0], off[1], off[2]);
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void belowland$infectedHookShake(BlockGetter level, Entity entity, boolean detached, boolean thirdPerson, float partialTick, CallbackInfo ci) {
        double[] off = InfectedHookShake.cameraOffset(partialTick);
        if (off == null) return;
        this.f_90552_ = this.f_90552_.m_82520_(off[0], off[1], off[2]);
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void belowland$climbingPickShake(BlockGetter level, Entity entity, boolean detached, boolean thirdPerson, float partialTick, CallbackInfo ci) {
        double[] off = ClimbingPickShake.cameraOffset(partialTick);
        if (off == null) return;
        this.f_90552_ = this.f_90552_.m_82520_(off[0], off[1], off[2]);
    }
}
