/*
 * Renders the Mimicer through GeckoLib with MimicerModel. While getPhase() is 0, each render call
 * first points its yaw and pitch at the local player and writes the angles onto the entity itself;
 * in any other phase, or with no local player, the entity's own angles are used.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.mimicer.MimicerEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MimicerRenderer extends GeoEntityRenderer<MimicerEntity> {

    public MimicerRenderer(EntityRendererProvider.Context context) {
        super(context, new MimicerModel());
        this.f_114477_ = 0.4f;
    }

    @Override
    public void m_7392_(MimicerEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // phase 0: turn body, head and pitch toward the local player
        if (entity.getPhase() == 0) {
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            if (p != null) {
                // Example: dx 0, dz 5 gives an angle of 90 and yaw 0, while dx 5, dz 0 gives an
                // angle of 0 and yaw -90.
                double dx = p.m_20185_() - entity.m_20185_();
                double dz = p.m_20189_() - entity.m_20189_();
                // atan2 angle offset by -90 degrees to turn it into an entity yaw facing the player
                float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90f;
                entity.m_146922_(yaw);
                entity.f_19859_ = yaw;
                entity.f_20885_ = yaw;
                entity.f_20886_ = yaw;
                entity.f_20883_ = yaw;
                entity.f_20884_ = yaw;
                // super.m_7392_ receives this argument, not the entity fields, so it must be
                // replaced as well.
                entityYaw = yaw;
                double dy = p.m_20188_() - entity.m_20188_();
                double hd = Math.sqrt(dx * dx + dz * dz);
                // Negated elevation angle: dy 2 over a horizontal distance of 2 is 45 degrees,
                // giving pitch -45.
                float pitch = (float) -(Mth.m_14136_(dy, hd) * (180.0 / Math.PI));
                entity.m_146926_(pitch);
                entity.f_19860_ = pitch;
            }
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
