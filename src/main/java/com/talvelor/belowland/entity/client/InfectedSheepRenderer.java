/*
 * Renders InfectedSheepEntity through GeckoLib with a new InfectedSheepModel, and sets the
 * inherited field f_114477_ to 0.7.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedSheepEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class InfectedSheepRenderer extends GeoEntityRenderer<InfectedSheepEntity> {

    public InfectedSheepRenderer(EntityRendererProvider.Context context) {
        super(context, new InfectedSheepModel());
        this.f_114477_ = 0.7f;
    }
}
