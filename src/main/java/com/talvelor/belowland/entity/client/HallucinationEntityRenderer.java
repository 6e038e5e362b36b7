/*
 * Draws a hallucination as a flat textured billboard turned with the camera, cut into eight
 * horizontal bands whose sideways offset and width wobble over time. Sine sway, twitch and
 * breathing are all faster and stronger in chase mode. A hash of 45-tick time cells sometimes
 * multiplies them in a spasm. Row edges are computed once per frame so neighbouring bands share
 * vertices, and each band is emitted as a two-sided quad with a fixed light value.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.HallucinationEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class HallucinationEntityRenderer extends EntityRenderer<HallucinationEntity> {

    private static final ResourceLocation TEX_NORMAL =
            new ResourceLocation("belowland", "textures/entity/hallucination.png");
    private static final ResourceLocation TEX_CHASE =
            new ResourceLocation("belowland", "textures/entity/hallucinationchase.png");

    /**
     * Billboard size in blocks; the pose is shifted up by half of HEIGHT so the quad spans from
     * the entity's base to HEIGHT.
     */
    private static final float HEIGHT = 2.6f;
    private static final float WIDTH = 2.0572498f;

    /**
     * Number of horizontal strips; the edge arrays hold BANDS + 1 rows.
     */
    private static final int BANDS = 8;
    private static final float SWAY_AMP = 0.045f;
    private static final float TWITCH_AMP = 0.020f;
    private static final float BREATHE_AMP = 0.050f;

    public HallucinationEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(HallucinationEntity entity) {
        return entity.getMode() == HallucinationEntity.Mode.CHASE ? TEX_CHASE : TEX_NORMAL;
    }

    @Override
    public void m_7392_(HallucinationEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Tick count plus partial tick gives time that moves smoothly between ticks.
        float time = entity.f_19797_ + partialTick;
        boolean chase = entity.getMode() == HallucinationEntity.Mode.CHASE;
        float rate = chase ? 1.7f : 1.0f;
        float amp  = chase ? 1.8f : 1.0f;

        // Time is split into 45-tick cells, and the entity id is mixed in so entities spasm at
        // different times; time 100 falls in cell 2, and with id 2 the value is 2×31 + 2×7 = 76.
        int cell = Mth.m_14143_(time / 45f) * 31 + entity.m_19879_() * 7;
        float spasm = 1f;
        // A cell spasms when its hash, which lies in [0,1), is below 0.50 in chase mode or 0.28
        // otherwise.
        if (hash(cell) < (chase ? 0.50f : 0.28f)) {
            float p = (time % 45f) / 45f;
            // p runs from 0 to 1 across the current 45-tick cell and scales the extra spasm term
            // of up to 2.6.
            spasm = 1f + 2.6f * Mth.m_14031_((float) Math.PI * p);
        }

        poseStack.m_85836_();
        // Moves the origin to mid-height so the bands span -HEIGHT/2 to +HEIGHT/2 around it.
        poseStack.m_85837_(0.0, HEIGHT * 0.5, 0.0);

        Camera cam = this.f_114476_.f_114358_;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - cam.m_90590_()));

        Matrix4f mat = poseStack.m_85850_().m_252922_();
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(this.m_5478_(entity)));

        // precompute per-row offsets/widths so adjacent bands share edges
        float[] offX = new float[BANDS + 1];
        float[] halfW = new float[BANDS + 1];
        // Each row's phase steps with i, so the strip bends rather than sliding as one piece; the
        // entity id also shifts the twitch phase per entity.
        for (int i = 0; i <= BANDS; i++) {
            float sway = Mth.m_14031_(time * 0.11f * rate + i * 0.85f) * SWAY_AMP;
            float twitch = Mth.m_14031_(time * 0.53f * rate + i * 1.7f + entity.m_19879_()) * TWITCH_AMP;
            offX[i] = (sway + twitch) * amp * spasm;
            float swell = 1f + Mth.m_14031_(time * 0.09f * rate + i * 0.6f) * BREATHE_AMP * spasm;
            halfW[i] = WIDTH * 0.5f * swell;
        }

        // This fixed value is used instead of packedLight, so the figure's brightness ignores the
        // surrounding light.
        int light = 0xF000F0;
        for (int i = 0; i < BANDS; i++) {
            // Example: band 0 spans y -1.3 to -0.975 with v from 1 to 0.875; v falls as y rises,
            // so v = 0 lands on the top edge of the top band.
            float y0 = -HEIGHT * 0.5f + HEIGHT * i / BANDS;
            float y1 = -HEIGHT * 0.5f + HEIGHT * (i + 1) / BANDS;
            float v0 = 1f - i / (float) BANDS;
            float v1 = 1f - (i + 1) / (float) BANDS;

            band(mat, vc, offX[i], offX[i + 1], halfW[i], halfW[i + 1], y0, y1, v0, v1, light);
        }

        poseStack.m_85849_();
        // Called after the pop, so anything the base renderer draws uses the unshifted, unrotated
        // pose.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void band(Matrix4f mat, VertexConsumer vc, float ox0, float ox1, float hw0, float hw1,
                      float y0, float y1, float v0, float v1, int light) {
        // The first four vertices go around one way and the next four repeat the same corners in
        // reverse, giving a quad facing each side.
        vertex(mat, vc, ox0 - hw0, y0, 0f, v0, light);
        vertex(mat, vc, ox0 + hw0, y0, 1f, v0, light);
        vertex(mat, vc, ox1 + hw1, y1, 1f, v1, light);
        vertex(mat, vc, ox1 - hw1, y1, 0f, v1, light);

        vertex(mat, vc, ox1 - hw1, y1, 0f, v1, light);
        vertex(mat, vc, ox1 + hw1, y1, 1f, v1, light);
        vertex(mat, vc, ox0 + hw0, y0, 1f, v0, light);
        vertex(mat, vc, ox0 - hw0, y0, 0f, v0, light);
    }

    private void vertex(Matrix4f mat, VertexConsumer vc, float x, float y, float u, float v, int light) {
        vc.m_252986_(mat, x, y, 0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(0f, 0f, 1f)
                .m_5752_();
    }

    private static float hash(int n) {
        // Mixes the bits with int arithmetic, where products overflow and wrap, then keeps the low
        // 31 bits and divides by 2^31 to give a value in [0,1).
        n = (n << 13) ^ n;
        return ((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / 2147483648.0f;
    }
}
