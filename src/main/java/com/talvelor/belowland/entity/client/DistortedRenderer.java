/*
 * Keeps a non-dormant entity of this type turned toward the local player by rewriting its stored
 * yaw values on every render call, then hands off to GeckoLib's entity renderer with the new yaw;
 * a dormant one is not drawn at all.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.DistortedEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DistortedRenderer extends GeoEntityRenderer<DistortedEntity> {

    public DistortedRenderer(EntityRendererProvider.Context context) {
        super(context, new DistortedModel());
    }

    @Override
    public void m_7392_(DistortedEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Returning before super skips drawing entirely, so a dormant entity is invisible rather
        // than just frozen.
        if (entity.getState() == DistortedEntity.State.DORMANT) return;

        // Face the player directly
        Player player = Minecraft.m_91087_().f_91074_;
        // Without a local player the yaw fields are left alone and the entity renders with the yaw
        // it was given.
        if (player != null) {
            double ex = Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_());
            double ez = Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_());
            double px = Mth.m_14139_(partialTick, player.f_19854_, player.m_20185_());
            double pz = Mth.m_14139_(partialTick, player.f_19856_, player.m_20189_());

            // The factor turns radians into degrees before the 90 degree offset; a result of PI/2
            // gives 90, then 0 after the offset.
            float yaw = (float)(Mth.m_14136_(pz - ez, px - ex) * (180f / Math.PI)) - 90f;
            // DistortedModel measures its head turn against f_20884_ and f_20883_, so its head
            // rotation is worked out from this yaw.
            entity.f_20883_ = yaw;
            entity.f_20884_ = yaw;
            entity.f_20885_ = yaw;
            entity.f_20886_ = yaw;
            entity.m_146922_(yaw);
            entity.f_19859_ = yaw;
            entityYaw = yaw;
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
