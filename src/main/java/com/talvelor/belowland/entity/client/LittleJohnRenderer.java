package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.LittleJohnEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Renders LittleJohn as a photograph billboard in the world, turned to face
 * the camera's yaw, with a continuous jitter, slow drift and scale-breathe
 * applied inside a pushed pose block.
 */
public class LittleJohnRenderer extends EntityRenderer<LittleJohnEntity> {

    /**
     * World-space size of the photo quad: WIDTH = 5.6 * 0.64 = 3.584, a 0.64 width-to-height
     * ratio.
     */
    private static final float HEIGHT = 5.6f;
    private static final float WIDTH  = 3.5839999f;       // HEIGHT * 0.64

    /**
     * The two sine terms sum to at most ±0.027 blocks per axis.
     */
    private static final float VIBRATE_AMP = 0.018f;          // barely-noticeable jitter
    private static final float WOBBLE_AMP = 0.05f;           // slow positional drift
    private static final float WOBBLE_SCALE = 0.02f;         // gentle scale breathe

    public LittleJohnRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(LittleJohnEntity entity) {
        return entity.getCurrentTexture();
    }

    @Override
    public boolean m_5523_(LittleJohnEntity entity, Frustum frustum,
                           double camX, double camY, double camZ) {
        // Hidden entities are culled before the frustum test runs.
        if (!entity.isVisibleSync()) return false;
        return super.m_5523_(entity, frustum, camX, camY, camZ);
    }

    @Override
    public void m_7392_(LittleJohnEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        if (!entity.isVisibleSync()) return;

        ResourceLocation tex = entity.getCurrentTexture();

        // ---- Deterministic jitter based on tickCount + entity id. ----------
        float time = entity.f_19797_ + partialTick;
        // The entity id shifts the phase so separate entities do not jitter in step. The same tick
        // and id always give the same offset.
        float vibX = (float) Math.sin(time * 2.3 + entity.m_19879_()) * VIBRATE_AMP
                   + (float) Math.sin(time * 5.7) * VIBRATE_AMP * 0.5f;
        float vibY = (float) Math.cos(time * 3.1 + entity.m_19879_()) * VIBRATE_AMP
                   + (float) Math.sin(time * 6.9) * VIBRATE_AMP * 0.5f;
        float wobbleX = (float) Math.sin(time * 0.12) * WOBBLE_AMP;
        // Drift peaks at ±0.05 in X and ±0.03 in Y; breathe ranges from 0.98 to 1.02.
        float wobbleY = (float) Math.sin(time * 0.09 + 1.3) * WOBBLE_AMP * 0.6f;
        float breathe = 1.0f + (float) Math.sin(time * 0.11) * WOBBLE_SCALE;

        poseStack.m_85836_();
        // The photo sits at the entity's horizontal position, raised by half
        // its height so its bottom edge is at the entity origin.
        poseStack.m_85837_(vibX + wobbleX, HEIGHT * 0.5f + vibY + wobbleY, 0.0);

        // ---- Yaw-only billboard: turn the quad to face the camera horizontally.
        Camera cam = this.f_114476_.f_114358_;
        // The offsets are applied before this rotation, so jitter and drift move along world X/Y
        // rather than across the photo's face.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - cam.m_90590_()));

        // Breathing: uniform scale applied after the camera-align so it scales
        // the photo regardless of pose orientation.
        poseStack.m_85841_(breathe, breathe, breathe);

        Matrix4f pose = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(tex));

        float halfW = WIDTH * 0.5f;
        float halfH = HEIGHT * 0.5f;
        // This constant replaces packedLight, so the photo's lighting never depends on where it
        // stands.
        int light = 0x00F000F0;

        // Front face UVs so the image is NOT mirrored:
        //   bottom-left  (-halfW, -halfH)  u=0  v=1
        //   bottom-right ( halfW, -halfH)  u=1  v=1
        //   top-right    ( halfW,  halfH)  u=1  v=0
        //   top-left     (-halfW,  halfH)  u=0  v=0
        quad(pose, consumer, -halfW, -halfH, halfW, halfH, light);
        // Popped before the base render so that render sees the pose without this offset, rotation
        // or scale.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void quad(Matrix4f pose, VertexConsumer c,
                      float x0, float y0Bot, float x1, float y1Top, int light) {
        // The eight vertices form two quads on the same plane, one per winding, so the photo shows
        // from either side.
        float z = 0.0f;
        // Front face.
        vertex(pose, c, x0, y0Bot, z, 0f, 1f, light);
        vertex(pose, c, x1, y0Bot, z, 1f, 1f, light);
        vertex(pose, c, x1, y1Top, z, 1f, 0f, light);
        vertex(pose, c, x0, y1Top, z, 0f, 0f, light);
        // Back face (same geometry and UVs, reversed winding).
        vertex(pose, c, x0, y1Top, z, 0f, 0f, light);
        vertex(pose, c, x1, y1Top, z, 1f, 0f, light);
        vertex(pose, c, x1, y0Bot, z, 1f, 1f, light);
        vertex(pose, c, x0, y0Bot, z, 0f, 1f, light);
    }

    private void vertex(Matrix4f pose, VertexConsumer c, float x, float y, float z, float u, float v, int light) {
        c.m_252986_(pose, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(0f, 0f, 1f)
                .m_5752_();
    }
}
