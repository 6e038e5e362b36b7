/*
 * Replaces dropped-item rendering when AlphaLighting and OLD_DROPPED_ITEMS are on. The head
 * injection resolves the stack's model once. A model that returns false from m_7539_ is drawn here
 * as a half-size sprite facing the camera, and vanilla render is cancelled. A model that returns
 * true is left to vanilla, but first the resolved model and stack are parked in two static fields.
 * A redirect on vanilla's getModel call then picks them up instead of resolving the model a second
 * time.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntityRenderer.class)
public abstract class ItemEntityRendererMixin {

    /**
     * This static hand-off is shared by all instances. It is written only by the head injection
     * and cleared by the redirect each time the redirect runs.
     */
    @Unique
    private static BakedModel belowland$handoffModel;

    @Unique
    private static ItemStack belowland$handoffStack;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void belowland$alphaDrop(ItemEntity entity, float entityYaw, float partialTicks,
                                PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                CallbackInfo ci) {
        if (!AlphaLighting.ENABLED || !AlphaLighting.OLD_DROPPED_ITEMS) return;
        ItemStack stack = entity.m_32055_();
        // An empty stack draws nothing: rendering is cancelled before any model lookup.
        if (stack.m_41619_()) {
            ci.cancel();
            return;
        }

        ItemRenderer ir = Minecraft.m_91087_().m_91291_();
        BakedModel model = ir.m_174264_(stack, entity.m_9236_(), null, entity.m_19879_());
        if (model.m_7539_()) {
            // 3D models: let vanilla render them, handing the model already
            // resolved here to the redirect below.
            belowland$handoffModel = model;
            // The stack is stored too, so the redirect can check by identity that it is serving
            // the same stack.
            belowland$handoffStack = stack;
            return;
        }

        // Flat items: draw a bobbing, camera-facing sprite at half size.
        poseStack.m_85836_();
        // The sine term is scaled by 0.1 and shifted by 0.1, so the bob stays between 0.0 and 0.2.
        // For example, a sine of 1 gives 0.2, and 0.25 more is added in the translation below.
        float bob = Mth.m_14031_((entity.m_32059_() + partialTicks) / 10.0F + entity.f_31983_) * 0.1F + 0.1F;
        poseStack.m_252880_(0.0F, bob + 0.25F, 0.0F);
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        poseStack.m_252781_(dispatcher.m_253208_());
        // Halves x and y. The near-zero z scale squashes the model flat so it reads as a sprite
        // turned by the rotation above.
        poseStack.m_85841_(0.5F, 0.5F, 0.001F);
        ir.m_115143_(stack, ItemDisplayContext.FIXED, false, poseStack, buffer, packedLight,
                OverlayTexture.f_118083_, model);
        // This pop pairs with the push above, so the caller's pose stack is handed back as it was
        // received.
        poseStack.m_85849_();

        ci.cancel();
    }

    @Redirect(
            method = "render",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/entity/ItemRenderer;getModel(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;I)Lnet/minecraft/client/resources/model/BakedModel;")
    )
    private BakedModel belowland$reuseHeadModel(ItemRenderer ir, ItemStack stack, Level level, LivingEntity holder, int seed) {
        BakedModel m = belowland$handoffModel;
        ItemStack key = belowland$handoffStack;
        // Both fields are cleared before the check, so a parked model never carries over to a
        // later call, whatever the outcome.
        belowland$handoffModel = null;
        belowland$handoffStack = null;
        // The parked model is reused only when the very same stack object is being rendered.
        // Otherwise, including when the head injection returned early, the model is resolved with
        // the arguments vanilla passed.
        if (m != null && key == stack) return m;
        return ir.m_174264_(stack, level, holder, seed);
    }
}
