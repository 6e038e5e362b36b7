/*
 * Supplies GeckoLib with fixed model, texture and animation locations for the Split; the getters
 * ignore their argument, so every Split shares these three files.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.SplitEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SplitModel extends GeoModel<SplitEntity> {
    /**
     * All paths sit in the belowland namespace; a renamed geo, texture or animation file must be
     * matched here.
     */
    private static final ResourceLocation MODEL     = new ResourceLocation("belowland", "geo/split.geo.json");
    private static final ResourceLocation TEXTURE   = new ResourceLocation("belowland", "textures/entity/split.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("belowland", "animations/split.animation.json");

    @Override
    public ResourceLocation getModelResource(SplitEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(SplitEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(SplitEntity animatable) { return ANIMATION; }
}
