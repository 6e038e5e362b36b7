/*
 * Supplies GeckoLib with fixed model, texture and animation locations for the Whyme; each getter
 * ignores the entity passed in, so every Whyme shares the same three files.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.WhymeEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WhymeModel extends GeoModel<WhymeEntity> {

    /**
     * Paths resolve within the belowland namespace, so moving any of these resources means
     * updating the string here.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/whyme.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/whyme.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/whyme.animation.json");

    @Override
    public ResourceLocation getModelResource(WhymeEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(WhymeEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(WhymeEntity animatable) {
        return ANIMATION;
    }
}
