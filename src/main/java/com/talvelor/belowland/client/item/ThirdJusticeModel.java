/*
 * Supplies the model for the Third Justice item by returning three fixed asset paths in the
 * belowland namespace: geometry, texture and animation. The renderer uses it through its
 * constructor.
 */
package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.ThirdJusticeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ThirdJusticeModel extends GeoModel<ThirdJusticeItem> {
    private static final ResourceLocation MODEL   = new ResourceLocation("belowland", "geo/third_justice.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("belowland", "textures/item/third_justice.png");
    private static final ResourceLocation ANIM    = new ResourceLocation("belowland", "animations/third_justice.animation.json");

    /**
     * Each getter ignores the animatable passed in, so every Third Justice stack shares one model,
     * texture and animation set.
     */
    @Override public ResourceLocation getModelResource(ThirdJusticeItem animatable)     { return MODEL; }
    @Override public ResourceLocation getTextureResource(ThirdJusticeItem animatable)   { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(ThirdJusticeItem animatable) { return ANIM; }
}
