/*
 * Renders LightsoutEntity through GeckoLib with a new LightsoutModel, and sets the inherited field
 * f_114477_ to 0.4.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.LightsoutEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class LightsoutRenderer extends GeoEntityRenderer<LightsoutEntity> {
    public LightsoutRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new LightsoutModel());
        this.f_114477_ = 0.4f;
    }
}
