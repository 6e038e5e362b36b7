/*
 * Gives GeckoLib the fixed geometry, texture and animation files for InfectedBeeEntity in the
 * belowland namespace. The three getters never read their argument, so every bee uses the same
 * resources.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedBeeEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class InfectedBeeModel extends GeoModel<InfectedBeeEntity> {

    private static final ResourceLocation MODEL = new ResourceLocation("belowland", "geo/infected_bee.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("belowland", "textures/entity/infected_bee.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("belowland", "animations/infected_bee.animation.json");

    /**
     * Returns MODEL for any argument, including null, because the parameter is never read.
     */
    @Override
    public ResourceLocation getModelResource(InfectedBeeEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(InfectedBeeEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(InfectedBeeEntity animatable) { return ANIMATION; }
}
