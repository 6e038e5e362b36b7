/*
 * Draws the flaming arrow with the vanilla arrow texture as flat quads tinted a fixed orange at
 * constant light. m_7392_ orients the pose from the entity's interpolated angles, adds a fixed 45°
 * roll, scale and shift, then emits an end square and four shaft planes through the helper v. Each
 * plane is turned 90° further than the last, and the pose is popped at the end so the caller's
 * stack is unchanged.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.projectile.FlamingArrowEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class FlamingArrowRenderer extends EntityRenderer<FlamingArrowEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "minecraft", "textures/entity/projectiles/arrow.png");
    private static final RenderType RENDER_TYPE = RenderType.m_110458_(TEXTURE);

    /**
     * These colour values are applied to every vertex, giving the orange tint.
     */
    private static final int R = 255, G = 140, B = 0, A = 255;

    public FlamingArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(FlamingArrowEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(FlamingArrowEntity entity,
                         float entityYaw,
                         float partialTicks,
                         PoseStack poseStack,
                         MultiBufferSource buffer,
                         int packedLight) {
        poseStack.m_85836_();

        // The angles are interpolated between the previous and current values with partialTicks,
        // so the arrow turns smoothly between ticks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(
                Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_()) - 90.0f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(
                Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_())));

        poseStack.m_252781_(Axis.f_252529_.m_252977_(45.0f));
        // The scale makes the 16-unit planes (x −8 to 8) span 0.9 blocks, and the shift of −4 is
        // in those scaled units.
        poseStack.m_85841_(0.05625f, 0.05625f, 0.05625f);
        poseStack.m_252880_(-4.0f, 0.0f, 0.0f);

        VertexConsumer vc = buffer.m_6299_(RENDER_TYPE);
        PoseStack.Pose pose = poseStack.m_85850_();
        int light = 15728880;

        // The end square at x = −7 takes the UV band v 0.15625 to 0.3125.
        v(pose, vc, -7, -2, -2, 0.0f,      0.15625f, -1, 0, 0, light);
        v(pose, vc, -7, -2,  2, 0.15625f,  0.15625f, -1, 0, 0, light);
        v(pose, vc, -7,  2,  2, 0.15625f,  0.3125f,  -1, 0, 0, light);
        v(pose, vc, -7,  2, -2, 0.0f,      0.3125f,  -1, 0, 0, light);

        // The same square is drawn again in reverse corner order with the opposite normal, so it
        // shows from both sides.
        v(pose, vc, -7,  2, -2, 0.0f,      0.15625f,  1, 0, 0, light);
        v(pose, vc, -7,  2,  2, 0.15625f,  0.15625f,  1, 0, 0, light);
        v(pose, vc, -7, -2,  2, 0.15625f,  0.3125f,   1, 0, 0, light);
        v(pose, vc, -7, -2, -2, 0.0f,      0.3125f,   1, 0, 0, light);

        for (int j = 0; j < 4; ++j) {
            // The rotations add up to 90, 180, 270 and 360°. Planes 1 and 3, and planes 2 and 4,
            // lie in the same plane with opposite winding, giving two crossed planes each visible
            // from both sides.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0f));
            // The pose is read again after each rotation so that the plane's vertices and normal
            // pick it up.
            pose = poseStack.m_85850_();

            v(pose, vc, -8, -2, 0, 0.0f,   0.0f,     0, 0, 1, light);
            v(pose, vc,  8, -2, 0, 0.5f,   0.0f,     0, 0, 1, light);
            v(pose, vc,  8,  2, 0, 0.5f,   0.15625f, 0, 0, 1, light);
            v(pose, vc, -8,  2, 0, 0.0f,   0.15625f, 0, 0, 1, light);
        }

        // The pop runs before super, so the base renderer sees the caller's original pose.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private static void v(
            PoseStack.Pose pose,
            VertexConsumer vc,
            int x, int y, int z,
            float u, float vUv,
            int nx, int ny, int nz,
            int light) {

        // The position goes through the pose matrix and the normal through the pose's normal
        // matrix.
        vc.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(R, G, B, A)
                .m_7421_(u, vUv)                      // POSITION_COLOR_TEXTURE_OVERLAY_LIGHT_NORMAL order
                .m_86008_(OverlayTexture.f_118083_)   // packed overlay
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
    }
}
