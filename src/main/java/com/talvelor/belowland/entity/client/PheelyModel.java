/*
 * Gives GeckoLib the Pheely's model, texture and animation locations; each getter ignores the
 * entity passed in and returns a shared constant, so all Pheelies use the same files.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.PheelyEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PheelyModel extends GeoModel<PheelyEntity> {

    /**
     * Paths resolve within the belowland namespace, so moving any of these resources means
     * updating the string here.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/pheely.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/pheely.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/pheely.animation.json");

    @Override
    public ResourceLocation getModelResource(PheelyEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(PheelyEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(PheelyEntity animatable) {
        return ANIMATION;
    }
}
