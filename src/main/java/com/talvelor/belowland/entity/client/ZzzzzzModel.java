/*
 * A GeckoLib model that gives every ZzzzzzEntity the same three fixed resources in the belowland
 * namespace: geometry, texture and animations.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.ZzzzzzEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ZzzzzzModel extends GeoModel<ZzzzzzEntity> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/zzzzzz.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/zzzzzz.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/zzzzzz.animation.json");

    /**
     * The entity argument is ignored by all three getters, so per-instance state never changes its
     * look.
     */
    @Override
    public ResourceLocation getModelResource(ZzzzzzEntity object) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ZzzzzzEntity object) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ZzzzzzEntity animatable) {
        return ANIMATION;
    }
}
