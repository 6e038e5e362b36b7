/*
 * Supplies GeckoLib with the geometry, texture and animation files for the infected hook item.
 * Each getter ignores its argument and returns the same constant, so every hook stack shares one
 * model and animation set.
 */
package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.InfectedHookItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class InfectedHookItemModel extends GeoModel<InfectedHookItem> {
    /**
     * All three locations resolve inside the belowland namespace, so renaming an asset file means
     * changing its constant here.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/infected_hook.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/item/infected_hook.png");
    private static final ResourceLocation ANIM =
            new ResourceLocation("belowland", "animations/infected_hook.animation.json");

    @Override
    public ResourceLocation getModelResource(InfectedHookItem o) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(InfectedHookItem o) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(InfectedHookItem o) {
        return ANIM;
    }
}
