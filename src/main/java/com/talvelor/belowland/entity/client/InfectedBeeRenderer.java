/*
 * Renders InfectedBeeEntity through GeckoLib with a new InfectedBeeModel per renderer, and sets
 * the inherited field f_114477_ to 0.3.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedBeeEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class InfectedBeeRenderer extends GeoEntityRenderer<InfectedBeeEntity> {

    public InfectedBeeRenderer(EntityRendererProvider.Context context) {
        super(context, new InfectedBeeModel());
        this.f_114477_ = 0.3f;
    }
}
