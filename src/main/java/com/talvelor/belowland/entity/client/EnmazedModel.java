/*
 * Supplies GeckoLib with the fixed geometry, texture and animation files for the Enmazed entity
 * from the belowland namespace; EnmazedRenderer builds one and also reads its texture through it.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.EnmazedEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class EnmazedModel extends GeoModel<EnmazedEntity> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/enmazed.geo.json");

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/enmazed.png");

    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/enmazed.animation.json");

    /**
     * Every animatable gets the same three locations, since none of these getters reads its
     * argument.
     */
    @Override
    public ResourceLocation getModelResource(EnmazedEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(EnmazedEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(EnmazedEntity animatable) {
        return ANIMATION;
    }
}
