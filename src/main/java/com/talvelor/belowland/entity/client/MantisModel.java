/*
 * Gives GeckoLib the geometry, texture and animation files for the mantis. Each getter ignores the
 * entity it receives and returns the same constant, so every mantis shares one model, one skin and
 * one animation set.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.MantisEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MantisModel extends GeoModel<MantisEntity> {

    /**
     * These paths resolve inside the belowland namespace, so the files sit under that namespace's
     * asset folders.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/mantis.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/mantis.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/mantis.animation.json");

    @Override
    public ResourceLocation getModelResource(MantisEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(MantisEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(MantisEntity animatable) {
        return ANIMATION;
    }
}
