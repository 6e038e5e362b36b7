/*
 * Draws the winger mob through GeckoLib using the winger model, with a shadow radius of 0.3
 * blocks.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.CorruptedMindWingerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renderer for the Corrupted Mind (Winger) mob.
 */
public class CorruptedMindWingerRenderer extends GeoEntityRenderer<CorruptedMindWingerEntity> {

    public CorruptedMindWingerRenderer(EntityRendererProvider.Context context) {
        super(context, new CorruptedMindWingerModel());
        // Smaller shadow than the ground mob's 0.5.
        this.f_114477_ = 0.3f;
    }
}
