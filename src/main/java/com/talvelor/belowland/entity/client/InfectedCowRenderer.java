/*
 * Renders InfectedCowEntity through GeckoLib with a new InfectedCowModel, and sets the inherited
 * field f_114477_ to 0.7.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedCowEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class InfectedCowRenderer extends GeoEntityRenderer<InfectedCowEntity> {

    public InfectedCowRenderer(EntityRendererProvider.Context context) {
        super(context, new InfectedCowModel());
        this.f_114477_ = 0.7f;
    }
}
