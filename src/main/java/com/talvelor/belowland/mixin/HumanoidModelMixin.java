/*
 * Adjusts humanoid model poses after setupAnim finishes, so these values win over whatever vanilla
 * set that frame. The first handler needs both AlphaLighting flags and the shadowed crouching
 * flag; it writes fixed values into the f_104201_ field of all six parts. The second handler needs
 * DecaworkerHoldPose.isHolding; it sets three other fields of the right arm to constants from
 * DecaworkerHoldPose. The two handlers write different fields, so the order they run in does not
 * change the result.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.item.DecaworkerHoldPose;
import com.talvelor.belowland.client.render.AlphaLighting;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {

    @Shadow @Final public ModelPart f_102808_; // head
    @Shadow @Final public ModelPart f_102810_; // body
    @Shadow @Final public ModelPart f_102811_; // rightArm
    @Shadow @Final public ModelPart f_102812_; // leftArm
    @Shadow @Final public ModelPart f_102813_; // rightLeg
    @Shadow @Final public ModelPart f_102814_; // leftLeg
    @Shadow public boolean f_102817_; // crouching

    /**
     * Injecting at TAIL means vanilla's own assignments in setupAnim have already run and cannot
     * overwrite these.
     */
    @Inject(
            method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
            at = @At("TAIL")
    )
    private void belowland$oldSneakPose(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                   float ageInTicks, float netHeadYaw, float headPitch,
                                   CallbackInfo ci) {
        if (!AlphaLighting.ENABLED || !AlphaLighting.OLD_SNEAK_POSE) return;
        // Non-crouching models keep vanilla values untouched.
        if (!this.f_102817_) return;

        // These are absolute values, not offsets, so whatever vanilla computed for these fields
        // while crouching is discarded.
        this.f_102813_.f_104201_ = 9.0f;
        this.f_102814_.f_104201_ = 9.0f;
        this.f_102808_.f_104201_ = 1.0f;
        this.f_102810_.f_104201_ = 0.0f;
        this.f_102812_.f_104201_ = 2.0f;
        this.f_102811_.f_104201_ = 2.0f;
    }

    @Inject(
            method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
            at = @At("TAIL")
    )
    private void belowland$decaworkerHoldPose(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                         float ageInTicks, float netHeadYaw, float headPitch,
                                         CallbackInfo ci) {
        // Runs whatever the AlphaLighting flags say. Only the right arm is changed; every other
        // part keeps its animation.
        if (!DecaworkerHoldPose.isHolding(entity)) return;
        this.f_102811_.f_104203_ = DecaworkerHoldPose.ARM_X;
        this.f_102811_.f_104204_ = DecaworkerHoldPose.ARM_Y;
        this.f_102811_.f_104205_ = DecaworkerHoldPose.ARM_Z;
    }
}
