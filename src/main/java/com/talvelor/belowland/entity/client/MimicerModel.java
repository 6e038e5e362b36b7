/*
 * Supplies GeckoLib with fixed model, texture and animation locations for the Mimicer; each getter
 * ignores its argument, so every Mimicer shares the same three files.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.mimicer.MimicerEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MimicerModel extends GeoModel<MimicerEntity> {
    /**
     * All three live in the belowland namespace; renaming a file under geo, textures/entity or
     * animations needs the matching path changed here.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("belowland", "geo/mimicer.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("belowland", "textures/entity/mimicer.png");
    private static final ResourceLocation ANIM = new ResourceLocation("belowland", "animations/mimicer.animation.json");

    @Override
    public ResourceLocation getModelResource(MimicerEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(MimicerEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(MimicerEntity animatable) { return ANIM; }
}
