package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.KolossosEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders the Kolossos with its GeckoLib model; its animations follow the synced state in the
 * entity's own controller.
 */
public class KolossosRenderer extends GeoEntityRenderer<KolossosEntity> {

    public KolossosRenderer(EntityRendererProvider.Context context) {
        // The shadow field is set after super, so this radius replaces whatever the base
        // constructor left there.
        super(context, new KolossosModel());
        // Shadow radius: half of the 3-block-wide hitbox.
        this.f_114477_ = 1.5F;
    }
}
