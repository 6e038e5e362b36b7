/*
 * Points the GeckoLib model for DenaturedEntity at fixed geometry, texture and animation files in
 * the belowland namespace, and returns the same three resources for every entity instance.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.DenaturedEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DenaturedModel extends GeoModel<DenaturedEntity> {

    /**
     * The three resource locations are built once and shared, so the getters allocate nothing per
     * call.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("belowland", "geo/denatured.geo.json");

    private static final ResourceLocation TEXTURE = new ResourceLocation("belowland", "textures/entity/denatured.png");

    private static final ResourceLocation ANIMATION = new ResourceLocation("belowland", "animations/denatured.animation.json");

    @Override
    public ResourceLocation getModelResource(DenaturedEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(DenaturedEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(DenaturedEntity animatable) {
        return ANIMATION;
    }
}
