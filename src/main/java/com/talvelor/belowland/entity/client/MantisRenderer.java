/*
 * Draws each mantis through GeckoLib's entity renderer, fed by a new MantisModel, and widens its
 * ground shadow to 0.9.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.MantisEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MantisRenderer extends GeoEntityRenderer<MantisEntity> {

    public MantisRenderer(EntityRendererProvider.Context context) {
        super(context, new MantisModel());
        // Shadow radius.
        this.f_114477_ = 0.9F;
    }
}
