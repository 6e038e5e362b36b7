/*
 * Supplies GeckoLib with the geometry, texture and animation files for IloveyouEntity, all in the
 * belowland namespace. Each getter ignores its entity argument, so every instance shares the same
 * three resources.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.IloveyouEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class IloveyouModel extends GeoModel<IloveyouEntity> {
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/iloveyou.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/iloveyou.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/iloveyou.animation.json");

    /**
     * The returned value is the shared constant, built once when the class initialises.
     */
    @Override
    public ResourceLocation getModelResource(IloveyouEntity e) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(IloveyouEntity e) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(IloveyouEntity e) { return ANIMATION; }
}
