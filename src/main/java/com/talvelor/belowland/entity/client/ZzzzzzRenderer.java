package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.ZzzzzzEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders Zzzzzz with its GeckoLib model.
 */
public class ZzzzzzRenderer extends GeoEntityRenderer<ZzzzzzEntity> {

    public ZzzzzzRenderer(EntityRendererProvider.Context context) {
        // Assigned after super, so this radius wins over the base class value.
        super(context, new ZzzzzzModel());
        // Shadow radius: half of the 0.8-block-wide hitbox.
        this.f_114477_ = 0.4F;
    }
}
