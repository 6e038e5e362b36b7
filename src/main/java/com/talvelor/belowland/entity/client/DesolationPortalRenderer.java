package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.DesolationPortalEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Renders the Portal of Desolation: two widening, flickering light columns plus
 * a spray of flat shards around the base, drawn as RenderType.lightning() quads.
 * The columns grow in over 60 ticks and squeeze out over the last 30 ticks of
 * the 1200-tick lifetime.
 */
public class DesolationPortalRenderer extends EntityRenderer<DesolationPortalEntity> {

    private static final int GROW_TICKS = 60;
    private static final int COLLAPSE_TICKS = 30;
    private static final int LIFETIME = 1_200;
    private static final float HEIGHT = 140.0F;
    private static final int SIDES = 12;
    private static final int SPIKES = 18;

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/particle/bow_glow.png");

    public DesolationPortalRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F; // no shadow
    }

    @Override
    public ResourceLocation m_5478_(DesolationPortalEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(DesolationPortalEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffer, int packedLight) {
        // Age in ticks plus the fraction of the current tick, so growth and flicker move smoothly
        // between ticks.
        float t = entity.f_19797_ + partialTick;
        float grow = easeOut(Mth.m_14036_(t / GROW_TICKS, 0f, 1f));
        // Example: t = 1185 gives (1200 - 1185) / 30 = 0.5. From t = 1200 on, it is 0 and nothing
        // draws.
        float squeeze = Mth.m_14036_((LIFETIME - t) / COLLAPSE_TICKS, 0f, 1f);
        // Also skips the very first frame, since t = 0 gives grow = 0.
        if (grow <= 0f || squeeze <= 0f) {
            return;
        }
        float height = HEIGHT * grow;
        // Ranges from 0.7 to 1.0.
        float flicker = 0.85f + 0.15f * Mth.m_14031_(t * 0.35f); // slow brightness pulse

        Matrix4f m = pose.m_85850_().m_252922_();
        // The lightning render type; both columns and the spray share this one buffer.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110502_());
        // Narrow, bright column
        column(vc, m, 0.060f * squeeze, 3.30f * squeeze, height, 0.85f * flicker);
        // Wider, fainter column
        column(vc, m, 0.150f * squeeze, 5.40f * squeeze, height, 0.28f * flicker);
        // Shards spreading out along the ground
        baseSpray(vc, m, t, 0.9f * squeeze * flicker);

        super.m_7392_(entity, yaw, partialTick, pose, buffer, packedLight);
    }

    /** Open tube widening from rBase to rTop, fading out towards the top. */
    private static void column(VertexConsumer vc, Matrix4f m, float rBase, float rTop,
                               float height, float alpha) {
        for (int i = 0; i < SIDES; i++) {
            // With 12 sides, each segment spans 30 degrees.
            float a0 = (float) (Math.PI * 2) * i / SIDES;
            float a1 = (float) (Math.PI * 2) * (i + 1) / SIDES;
            float c0 = Mth.m_14089_(a0), s0 = Mth.m_14031_(a0);
            float c1 = Mth.m_14089_(a1), s1 = Mth.m_14031_(a1);
            // Top vertices get alpha 0, so each side fades to fully transparent at full height.
            quad(vc, m, c0 * rBase, 0f, s0 * rBase, c1 * rBase, 0f, s1 * rBase,
                    c1 * rTop, height, s1 * rTop, c0 * rTop, height, s0 * rTop,
                    alpha, 0f);
        }
    }

    /** Thin shards slanting from just above the base down to the ground, fading outward. */
    private static void baseSpray(VertexConsumer vc, Matrix4f m, float t, float alpha) {
        for (int i = 0; i < SPIKES; i++) {
            // The angle jitter of up to ±0.35 rad depends only on i, so the shards hold still from
            // frame to frame.
            float ang = (float) (Math.PI * 2) * i / SPIKES + Mth.m_14031_(i * 3.7f) * 0.35f;
            float len = 0.55f + (0.5f + 0.5f * Mth.m_14031_(i * 12.9f)) * 0.9f; // 0.55..1.45 blocks
            // Per-shard brightness ranges from 0.4 to 1.0, offset by i so the shards do not pulse
            // together.
            float shimmer = 0.7f + 0.3f * Mth.m_14031_(t * 0.9f + i * 1.3f);
            float c = Mth.m_14089_(ang), s = Mth.m_14031_(ang);
            float px = -s * 0.035f, pz = c * 0.035f; // half-width, perpendicular to the shard
            // The inner edge sits at height 0.3 and the outer at 0.02, so each shard slopes down
            // as it goes outward.
            quad(vc, m, px, 0.3f, pz, -px, 0.3f, -pz, c * len - px, 0.02f, s * len - pz,
                    c * len + px, 0.02f, s * len + pz, alpha * shimmer, 0f);
        }
    }

    private static void quad(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float aNear, float aFar) {
        vert(vc, m, x0, y0, z0, aNear);
        vert(vc, m, x1, y1, z1, aNear);
        vert(vc, m, x2, y2, z2, aFar);
        vert(vc, m, x3, y3, z3, aFar);
        // same quad with reversed winding so it is visible from both sides
        vert(vc, m, x3, y3, z3, aFar);
        vert(vc, m, x2, y2, z2, aFar);
        vert(vc, m, x1, y1, z1, aNear);
        vert(vc, m, x0, y0, z0, aNear);
    }

    private static void vert(VertexConsumer vc, Matrix4f m, float x, float y, float z, float a) {
        vc.m_252986_(m, x, y, z).m_85950_(1f, 1f, 1f, a).m_5752_();
    }

    /**
     * Computes 1 - (1 - x)³. For example, x = 0.5 gives 0.875, so most of the growth happens
     * early.
     */
    private static float easeOut(float x) {
        float inv = 1f - x;
        return 1f - inv * inv * inv;
    }
}
