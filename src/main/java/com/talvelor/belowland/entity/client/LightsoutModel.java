/*
 * Supplies GeckoLib with the geometry, texture and animation files for LightsoutEntity. The entity
 * argument is never read, so every instance uses the same three resources and no custom bone
 * rotation.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.LightsoutEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class LightsoutModel extends GeoModel<LightsoutEntity> {
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/lightsout.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/lightsout.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/lightsout.animation.json");

    /**
     * The returned value is the shared constant, built once at class initialisation.
     */
    @Override
    public ResourceLocation getModelResource(LightsoutEntity e) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(LightsoutEntity e) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(LightsoutEntity e) { return ANIMATION; }
}
