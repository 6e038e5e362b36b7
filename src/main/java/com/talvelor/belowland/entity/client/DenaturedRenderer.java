/*
 * Draws DenaturedEntity through GeckoLib as a faint ghost with no shadow that turns toward the
 * local player whenever one exists. The fixed white color with low alpha only shows because
 * getRenderType switches to a translucent type. The facing override rewrites the entity's yaw
 * fields from the viewer's position before handing off to the superclass render.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.DenaturedEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DenaturedRenderer extends GeoEntityRenderer<DenaturedEntity> {

    /** Semi-transparent, ghostly look. */
    private static final int ALPHA = 40;

    public DenaturedRenderer(EntityRendererProvider.Context context) {
        super(context, new DenaturedModel());
        this.f_114477_ = 0.0F; // no shadow
    }

    @Override
    public Color getRenderColor(DenaturedEntity animatable, float partialTick, int packedLight) {
        // Alpha 40 out of 255 is roughly 16% opacity, and white RGB leaves the texture's own
        // colors unchanged.
        return Color.ofRGBA(255, 255, 255, ALPHA);
    }

    /** Translucent entity render type so the reduced alpha takes effect. */
    @Override
    public RenderType getRenderType(DenaturedEntity animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(texture);
    }

    /**
     * Turns the entity to face the local player every frame by overwriting all
     * of its yaw fields with the direction to the viewer before rendering.
     */
    @Override
    public void m_7392_(DenaturedEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // With no local player, nothing is rewritten and the entity's own yaw is passed through
        // unchanged.
        Player viewer = Minecraft.m_91087_().f_91074_;
        if (viewer != null) {
            double ex = Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_());
            double ez = Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_());
            double px = Mth.m_14139_(partialTick, viewer.f_19854_, viewer.m_20185_());
            double pz = Mth.m_14139_(partialTick, viewer.f_19856_, viewer.m_20189_());
            // Yaw pointing from the entity towards the viewer
            float yaw = (float) (Mth.m_14136_(pz - ez, px - ex) * (180.0 / Math.PI)) - 90.0F;
            // All the rotation fields and the passed entityYaw get the same value, so whichever of
            // them the superclass render reads, they agree on the direction toward the viewer.
            entity.f_20884_ = yaw;
            entity.f_20883_ = yaw;
            entity.f_20886_ = yaw;
            entity.f_20885_ = yaw;
            entity.m_146922_(yaw);
            entity.f_19859_ = yaw;
            entityYaw = yaw;
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
