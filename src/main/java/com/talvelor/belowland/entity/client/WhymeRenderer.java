/*
 * Renders the Whyme through GeckoLib with WhymeModel, only setting the inherited f_114477_ field
 * to 0.3.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.WhymeEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WhymeRenderer extends GeoEntityRenderer<WhymeEntity> {

    public WhymeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new WhymeModel());
        this.f_114477_ = 0.3f;
    }
}
