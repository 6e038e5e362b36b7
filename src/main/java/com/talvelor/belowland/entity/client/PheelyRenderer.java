/*
 * Renders the Pheely through GeckoLib with PheelyModel, sets the inherited f_114477_ field to 0.5,
 * and adds GeckoLib's AutoGlowingGeoLayer above the base model.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.PheelyEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public class PheelyRenderer extends GeoEntityRenderer<PheelyEntity> {

    public PheelyRenderer(EntityRendererProvider.Context context) {
        super(context, new PheelyModel());
        this.f_114477_ = 0.5f;
        // render the emissive texture parts as glowing
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }
}
