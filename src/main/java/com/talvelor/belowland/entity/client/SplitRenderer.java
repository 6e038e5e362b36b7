/*
 * Renders the Split through GeckoLib with SplitModel, turning it toward the local player on each
 * render call by overwriting four entity fields and the yaw passed to the superclass.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.SplitEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SplitRenderer extends GeoEntityRenderer<SplitEntity> {

    public SplitRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new SplitModel());
    }

    @Override
    public void m_7392_(SplitEntity entity, float yaw, float pt,
                       PoseStack ps, MultiBufferSource buf, int light) {
        LocalPlayer lp = Minecraft.m_91087_().f_91074_;
        if (lp != null) {
            double dx = lp.m_20185_() - entity.m_20185_();
            double dz = lp.m_20189_() - entity.m_20189_();
            // Skips the turn when the squared horizontal offset is 0.001 or less, roughly 0.03
            // apart, where the direction is not meaningful; the incoming yaw is then kept.
            if (dx * dx + dz * dz > 0.001) {
                // Example: dx 0, dz 5 gives 0 degrees, and dx 5, dz 0 gives -90.
                yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
                entity.f_20883_ = yaw;
                entity.f_20884_ = yaw;
                entity.f_20885_ = yaw;
                entity.f_20886_ = yaw;
            }
        }
        super.m_7392_(entity, yaw, pt, ps, buf, light);
    }
}
