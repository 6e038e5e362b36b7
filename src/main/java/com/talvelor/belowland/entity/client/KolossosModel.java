/*
 * Gives GeckoLib the fixed geometry, texture and animation files for KolossosEntity in the
 * belowland namespace. No getter reads its entity argument, and unlike the infected animal models
 * this model adds no head turning.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.KolossosEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class KolossosModel extends GeoModel<KolossosEntity> {
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/kolossos.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/kolossos.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/kolossos.animation.json");

    /**
     * Returns the same constant for every entity, whatever that entity's state.
     */
    @Override
    public ResourceLocation getModelResource(KolossosEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(KolossosEntity entity) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(KolossosEntity entity) {
        return ANIMATION;
    }
}
