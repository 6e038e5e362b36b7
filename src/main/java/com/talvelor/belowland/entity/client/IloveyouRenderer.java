/*
 * Renders IloveyouEntity through GeckoLib with a new IloveyouModel, and sets the inherited field
 * f_114477_ to 0.4.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.IloveyouEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class IloveyouRenderer extends GeoEntityRenderer<IloveyouEntity> {
    public IloveyouRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new IloveyouModel());
        this.f_114477_ = 0.4f;
    }
}
