package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.CrowGuyEntity;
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

import org.joml.Matrix4f;

/**
 * Renders The CrowGuy as a 5×5 camera-facing sprite cycling over a 7-frame
 * animation strip, with sway, squash, breathing, vibration and bob layered on top.
 */
public class CrowGuyRenderer extends EntityRenderer<CrowGuyEntity> {

    private static final ResourceLocation TEX =
            new ResourceLocation("belowland", "textures/entity/crowguy.png");

    /**
     * FRAMES must match the number of equal-width columns in the texture strip, because U is
     * divided by it.
     */
    private static final int FRAMES = 7;
    /**
     * FPS is unused; playback speed comes from the 0.8 factor in the render call.
     */
    private static final float FPS = 16.0F;
    private static final float SIZE = 5.0F;

    // Transform animation amplitudes (block units / unitless scale factors)
    private static final float SWAY         = 0.20F;
    private static final float SQUASH       = 0.012F;
    private static final float BREATHE      = 0.07F;
    private static final float VIBRATE      = 0.020F;
    private static final float BOB_AMP      = 0.175F;
    private static final int   BOB_LEAD_FRAMES = 2;

    public CrowGuyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(CrowGuyEntity e) {
        return TEX;
    }

    @Override
    public void m_7392_(CrowGuyEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float time = (entity.f_19797_ + partialTick);

        // Shared scrubbing across the whole clip; bob leads by BOB_LEAD_FRAMES.
        float framePos  = (time * 0.8F) % FRAMES;
        // Frame advances at 0.8 per tick and wraps at 7, so each frame lasts 1.25 ticks and the
        // clip loops every 8.75 ticks.
        int   frame     = (int) framePos;
        // Example: at framePos 0 the bob phase is 2/7, so the bob peak runs two frames ahead of
        // the strip.
        float bobPhase  = (framePos + BOB_LEAD_FRAMES) / (float) FRAMES;
        float bob       = BOB_AMP * (float) Math.cos(bobPhase * Math.PI * 2.0);

        // Layered sin = lazy-fish sway
        float swayX = (float) (Math.sin(time * 0.10) * SWAY
                + Math.sin(time * 0.23 + 1.0) * SWAY * 0.5);
        float swayY = (float) (Math.sin(time * 0.13 + 2.0) * SWAY * 0.6
                + Math.sin(time * 0.31) * SWAY * 0.3);

        // Jelly squash & stretch (X stretches when Y compresses)
        float pulse  = (float) Math.sin(time * 0.17);
        float pulse2 = (float) Math.sin(time * 0.27);
        float squashX = 1.0F + pulse * SQUASH + pulse2 * SQUASH * 0.4F;
        // Y has its own third term, so the squash is only roughly volume-keeping; X and Y do not
        // stay exact inverses.
        float squashY = 1.0F - pulse * SQUASH + (float) Math.sin(time * 0.21 + 1.5) * SQUASH * 0.4F;

        // Gentle breathing scale on top
        float breathe = 1.0F + (float) Math.sin(time * 0.08) * BREATHE;
        squashX *= breathe;
        squashY *= breathe;

        // High-frequency per-entity vibration (phase-offset by entity ID so
        // a flock doesn't shake in unison)
        float vibX = (float) Math.sin(time * 2.3 + entity.m_19879_()) * VIBRATE;
        float vibY = (float) Math.cos(time * 3.1 + entity.m_19879_()) * VIBRATE;

        poseStack.m_85836_();
        // The 2.5 lift equals half of SIZE, so the quad's bottom edge rests at the entity position
        // before the offsets.
        poseStack.m_85837_(swayX + vibX, 2.5F + bob + swayY + vibY, 0.0);

        // Turn around the Y axis so the quad faces the camera horizontally
        Camera cam = this.f_114476_.f_114358_;
        // Only the Y turn is used, so the sprite stays upright and does not tilt with camera
        // pitch.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-cam.m_90590_()));

        // Apply jelly scale (X/Y stretch and squash)
        poseStack.m_85841_(squashX, squashY, 1.0F);

        Matrix4f mat = poseStack.m_85850_().m_252922_();
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(TEX));

        float hw = SIZE / 2.0F;
        float hh = SIZE / 2.0F;
        // u0 is taken from the right edge of the frame and u1 from the left, so the sprite is
        // mirrored horizontally.
        float u0 = (frame + 1) / (float) FRAMES;
        float u1 = frame / (float) FRAMES;
        // Fixed full light, ignoring packedLight, so the sprite looks the same in darkness.
        int light = 0xF000F0; // fullbright

        quad(mat, vc, -hw, -hh, hw, hh, u0, u1, light);

        poseStack.m_85849_();
        // Pop comes first so the parent call draws with the pose it was given.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void quad(Matrix4f mat, VertexConsumer vc,
                      float x0, float y0, float x1, float y1,
                      float u0, float u1, int light) {
        vertex(mat, vc, x0, y0, u0, 1f, light);
        vertex(mat, vc, x1, y0, u1, 1f, light);
        vertex(mat, vc, x1, y1, u1, 0f, light);
        vertex(mat, vc, x0, y1, u0, 0f, light);
        // 2nd face so the quad is visible from behind too (double-sided)
        vertex(mat, vc, x0, y1, u0, 0f, light);
        vertex(mat, vc, x1, y1, u1, 0f, light);
        vertex(mat, vc, x1, y0, u1, 1f, light);
        vertex(mat, vc, x0, y0, u0, 1f, light);
    }

    private void vertex(Matrix4f mat, VertexConsumer vc,
                        float x, float y, float u, float v, int light) {
        // The normal is fixed at +Z for both faces, because lighting is full-bright and does not
        // depend on it.
        vc.m_252986_(mat, x, y, 0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(0f, 0f, 1f)
                .m_5752_();
    }
}
