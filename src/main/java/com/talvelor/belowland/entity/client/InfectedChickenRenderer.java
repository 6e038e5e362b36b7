/*
 * Renders InfectedChickenEntity through GeckoLib with a new InfectedChickenModel, which adds the
 * head tracking. It sets the inherited field f_114477_ to 0.3.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedChickenEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class InfectedChickenRenderer extends GeoEntityRenderer<InfectedChickenEntity> {

    public InfectedChickenRenderer(EntityRendererProvider.Context context) {
        super(context, new InfectedChickenModel());
        this.f_114477_ = 0.3f;
    }
}
