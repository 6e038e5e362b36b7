/*
 * Draws the ground mob through GeckoLib with its stare-enabled model and a half-block shadow.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.CorruptedMindGroundEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renderer for the Corrupted Mind (Ground) mob.
 */
public class CorruptedMindGroundRenderer extends GeoEntityRenderer<CorruptedMindGroundEntity> {

    public CorruptedMindGroundRenderer(EntityRendererProvider.Context context) {
        super(context, new CorruptedMindGroundModel());
        // Shadow radius 0.5, larger than the winger's 0.3.
        this.f_114477_ = 0.5f;
    }
}
