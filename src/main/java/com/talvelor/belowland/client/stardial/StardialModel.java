/*
 * Maps every stardial entity to one fixed GeckoLib model, texture and animation file in the
 * belowland namespace; each getter ignores its argument, so all stardials share the same
 * resources.
 */
package com.talvelor.belowland.client.stardial;

import com.talvelor.belowland.entity.stardial.StardialEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class StardialModel extends GeoModel<StardialEntity> {

    /**
     * Built once as constants, so each render call returns the same ResourceLocation and allocates
     * nothing; the paths resolve under the mod's assets folder.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/stardial.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/stardial.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/stardial.animation.json");

    @Override
    public ResourceLocation getModelResource(StardialEntity object) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(StardialEntity object) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(StardialEntity animatable) {
        return ANIMATION;
    }
}
