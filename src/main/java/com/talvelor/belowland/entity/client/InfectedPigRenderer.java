/*
 * Renders InfectedPigEntity through GeckoLib with a new InfectedPigModel, and sets the inherited
 * field f_114477_ to 0.6.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedPigEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class InfectedPigRenderer extends GeoEntityRenderer<InfectedPigEntity> {

    public InfectedPigRenderer(EntityRendererProvider.Context context) {
        super(context, new InfectedPigModel());
        this.f_114477_ = 0.6f;
    }
}
