package com.talvelor.belowland.entity.decaworker.client;

import com.talvelor.belowland.entity.decaworker.DecaworkerSproutEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renderer for the sprout.
 *
 * When the sprout is gliding and the local player owns it, the model is
 * offset out in front of the player's eyes instead of being drawn at the
 * entity's own position. The nameplate is never rendered.
 */
public class DecaworkerSproutRenderer extends GeoEntityRenderer<DecaworkerSproutEntity> {

    /**
     * Shadow radius 0.12 and scale 0.5 both apply to every sprout, not only while gliding.
     */
    public DecaworkerSproutRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DecaworkerSproutModel());
        this.f_114477_ = 0.12f;
        this.withScale(0.5f);
    }

    @Override
    public void m_7392_(DecaworkerSproutEntity entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        LocalPlayer lp = Minecraft.m_91087_().f_91074_;
        // Owner check runs on each client, so only the owning player sees the sprout pinned to
        // their view; everyone else sees it at its real position.
        boolean isLocalCtrl = entity.isGliding()
                && lp != null
                && entity.getOwnerUUID().map(lp.m_20148_()::equals).orElse(false);

        if (isLocalCtrl) {
            Vec3 eye    = lp.m_20299_(partialTicks);
            Vec3 look   = lp.m_20252_(partialTicks);
            // Target sits 1.15 blocks along the look vector and 0.55 up, e.g. eye at (0,64,0)
            // looking +X gives (1.15,64.55,0).
            Vec3 target = eye.m_82549_(look.m_82490_(1.15)).m_82520_(0.0, 0.55, 0.0);
            Vec3 camera = entity.m_20318_(partialTicks);
            // The pose stack starts at the entity's interpolated position, so translating by
            // target minus that position draws the model at the target.
            poseStack.m_85837_(
                    target.f_82479_ - camera.f_82479_,
                    target.f_82480_ - camera.f_82480_,
                    target.f_82481_ - camera.f_82481_);
        }

        // The translation must come before the super call, since it only affects what is drawn
        // after it.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public boolean m_6512_(DecaworkerSproutEntity entity) {
        return false;
    }
}
