/*
 * Supplies GeckoLib with fixed model, texture and animation locations for the Umbrellaman; each
 * getter ignores the entity given, so every Umbrellaman draws and animates from the same files.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.UmbrellamanEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class UmbrellamanModel extends GeoModel<UmbrellamanEntity> {

    /**
     * All three resolve in the belowland namespace; renaming a resource file means changing its
     * path string here.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/umbrellaman.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/umbrellaman.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/umbrellaman.animation.json");

    @Override
    public ResourceLocation getModelResource(UmbrellamanEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(UmbrellamanEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(UmbrellamanEntity animatable) {
        return ANIMATION;
    }
}
