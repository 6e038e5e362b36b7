/*
 * Supplies GeckoLib with the Prophet Blade's geometry, texture and animation paths in the
 * belowland namespace; ProphetBladeRenderer builds its renderer on one of these models.
 */
package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.ProphetBladeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Client-only GeckoLib wiring for the Prophet Blade: resolves the
 * geometry, texture, and animation for the item.
 */
public class ProphetBladeModel extends GeoModel<ProphetBladeItem> {

    /**
     * Each path is built once at class load and shared, so every lookup returns the same
     * ResourceLocation instance.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/prophet_blade.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/item/prophet_blade.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/prophet_blade.animation.json");

    /**
     * The animatable argument is ignored, so every Prophet Blade stack resolves to identical
     * resources.
     */
    @Override
    public ResourceLocation getModelResource(ProphetBladeItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ProphetBladeItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ProphetBladeItem animatable) {
        return ANIMATION;
    }
}
