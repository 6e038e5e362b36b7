/*
 * Renders the Melting Guy through GeckoLib with MeltingGuyModel, adjusting the inherited m_6086_
 * result through FlashlightBeam.boost and tilting the pose whenever the entity has a wall
 * direction.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.client.flashlight.FlashlightBeam;
import com.talvelor.belowland.entity.MeltingGuyEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MeltingGuyRenderer extends GeoEntityRenderer<MeltingGuyEntity> {

    /** Pitch applied around X when the Melting Guy is attached to a wall. */
    private static final float WALL_TILT_DEG = -90f;

    public MeltingGuyRenderer(EntityRendererProvider.Context context) {
        super(context, new MeltingGuyModel());
        this.f_114477_ = 0.7f;
    }

    @Override
    public int m_6086_(MeltingGuyEntity entity, BlockPos pos) {
        // The superclass value for this entity and position is computed first and then passed to
        // FlashlightBeam.boost with false; whatever boost returns is used unchanged.
        return FlashlightBeam.boost(entity, super.m_6086_(entity, pos), false);
    }

    @Override
    protected void applyRotations(MeltingGuyEntity animatable, PoseStack poseStack, float ageInTicks,
                                   float rotationYaw, float partialTick) {
        super.applyRotations(animatable, poseStack, ageInTicks, rotationYaw, partialTick);
        // Runs after the superclass rotations so the tilt stacks on top of them; a null
        // getWallDir() leaves the pose as it is.
        if (animatable.getWallDir() != null) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(WALL_TILT_DEG));
        }
    }
}
