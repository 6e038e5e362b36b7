/*
 * Supplies GeckoLib with the melting guy's model, texture and animation locations. Every getter
 * returns a fixed constant whatever entity is passed, so all instances render and animate
 * identically.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.MeltingGuyEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MeltingGuyModel extends GeoModel<MeltingGuyEntity> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/meltingguy.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/meltingguy.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/meltingguy.animation.json");

    @Override
    public ResourceLocation getModelResource(MeltingGuyEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(MeltingGuyEntity animatable) {
        return TEXTURE;
    }

    /**
     * The animation file is fixed here too, so changing one entity's animations means changing
     * them all.
     */
    @Override
    public ResourceLocation getAnimationResource(MeltingGuyEntity animatable) {
        return ANIMATION;
    }
}
