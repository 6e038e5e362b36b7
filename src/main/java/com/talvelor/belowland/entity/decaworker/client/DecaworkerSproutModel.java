/*
 * Supplies GeckoLib with fixed model, geometry-animation and texture resource locations in the
 * belowland namespace for the decaworker sprout. Each getter ignores its entity argument and
 * returns the same constant, so every sprout instance draws from the same three files.
 */
package com.talvelor.belowland.entity.decaworker.client;

import com.talvelor.belowland.entity.decaworker.DecaworkerSproutEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DecaworkerSproutModel extends GeoModel<DecaworkerSproutEntity> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/decaworker_sprout.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/decaworker_sprout.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/decaworker_sprout.animation.json");

    @Override
    public ResourceLocation getModelResource(DecaworkerSproutEntity object) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(DecaworkerSproutEntity object) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(DecaworkerSproutEntity object) {
        return ANIMATION;
    }
}
