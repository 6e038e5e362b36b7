/*
 * Draws Bananaman entities through GeckoLib's entity renderer, pairing it with a BananamanModel
 * for resource paths and setting a 0.5 shadow radius.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.bananaman.BananamanEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BananamanRenderer extends GeoEntityRenderer<BananamanEntity> {

    public BananamanRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new BananamanModel());
        // Shadow radius.
        this.f_114477_ = 0.5f;
    }
}
