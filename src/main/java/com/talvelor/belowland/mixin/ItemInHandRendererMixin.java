package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Alpha-style first-person hand tweaks.
 *
 * (a) OLD_SWING: at the start of applyItemArmAttackTransform, add a sine-eased
 *     translate and shrink driven by the swing progress.
 * (b) DISABLE_ARM_SWAY: skip the {@code mulPose} calls inside renderHandsWithItems.
 * (c) DISABLE_COOLDOWN_ANIM: no weapon-recharge bob — force attack strength to 1
 *     at the getAttackStrengthScale call inside tick().
 * All three gated on AlphaLighting.ENABLED && their flag.
 */
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    /**
     * Runs at HEAD, so this translate and scale sit under vanilla's own attack transform in the
     * same pose stack and compound with it.
     */
    @Inject(method = "applyItemArmAttackTransform", at = @At("HEAD"))
    private void belowland$alphaSwing(PoseStack poseStack, HumanoidArm arm, float swingProgress,
                                      CallbackInfo ci) {
        if (!AlphaLighting.ENABLED || !AlphaLighting.OLD_SWING) return;
        // Worked example: swingProgress 0.5 gives eased 1, so scale 0.7 and a shift of (-0.12,
        // 0.085). At progress 0 and 1 eased is 0 and the pose is left unchanged.
        float eased = Mth.m_14031_(3.1415927F * swingProgress); // 0 -> 1 -> 0 over the swing
        float scale = 1.0F - 0.3F * eased;
        poseStack.m_252880_(-0.12F * eased, 0.085F * eased, 0.0F);
        // Scaling comes after the translate, so the shift itself is not shrunk.
        poseStack.m_85841_(scale, scale, scale);
    }

    /** Arm sway is applied as mulPose(Quaternionf) in renderHandsWithItems. */
    @Redirect(method = "renderHandsWithItems",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/PoseStack;mulPose(Lorg/joml/Quaternionf;)V"))
    private void belowland$killArmSway(PoseStack poseStack, Quaternionf q) {
        // The redirect has no ordinal, so every mulPose call in renderHandsWithItems passes
        // through here and all of them are dropped while the flag is set.
        if (AlphaLighting.ENABLED && AlphaLighting.DISABLE_ARM_SWAY) return;
        poseStack.m_252781_(q);
    }

    @Redirect(method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/player/LocalPlayer;getAttackStrengthScale(F)F"))
    private float belowland$killCooldown(LocalPlayer player, float partialTicks) {
        // Only the call inside tick is replaced. Other callers still see the real cooldown.
        if (AlphaLighting.ENABLED && AlphaLighting.DISABLE_COOLDOWN_ANIM) return 1.0F;
        return player.m_36403_(partialTicks);
    }
}
