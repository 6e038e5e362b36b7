/*
 * Supplies GeckoLib with the geometry, texture and animation files for the Bananaman entity. Each
 * getter ignores its entity argument and returns the same constant, so every Bananaman shares one
 * model, skin and animation set.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.bananaman.BananamanEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BananamanModel extends GeoModel<BananamanEntity> {

    /**
     * All three paths resolve inside the belowland namespace's assets, so renaming or moving a
     * file there must be mirrored here.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/bananaman.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/bananaman.png");
    private static final ResourceLocation ANIM =
            new ResourceLocation("belowland", "animations/bananaman.animation.json");

    @Override
    public ResourceLocation getModelResource(BananamanEntity object) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BananamanEntity object) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BananamanEntity animatable) {
        return ANIM;
    }
}
