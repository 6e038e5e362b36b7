/*
 * Renders the Vx through GeckoLib with VxEntityModel. While shouldStareAtClient() holds and a
 * local player exists, each render call computes one yaw toward that player and writes it to five
 * entity fields, the m_146922_ setter and the yaw handed to the superclass.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.VxEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class VxEntityRenderer extends GeoEntityRenderer<VxEntity> {

    public VxEntityRenderer(EntityRendererProvider.Context context) {
        super(context, new VxEntityModel());
    }

    /** Turns body and head toward the local player while the entity should stare at the client. */
    @Override
    public void m_7392_(VxEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        if (entity.shouldStareAtClient()) {
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            if (p != null) {
                Vec3 to = p.m_20182_().m_82546_(entity.m_20182_());
                // atan2 of the offset's f_82481_ and f_82479_ components, shifted by -90; an atan2
                // result of 90 degrees gives yaw 0.
                float yaw = (float) (Math.atan2(to.f_82481_, to.f_82479_) * (180f / Math.PI)) - 90f;
                entityYaw = yaw;
                entity.f_20883_ = yaw; entity.f_20884_ = yaw; entity.f_20885_ = yaw;
                entity.f_20886_ = yaw; entity.m_146922_(yaw); entity.f_19859_ = yaw;
            }
        }
        // Reached with the original entityYaw when the entity is not staring or there is no local
        // player.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
