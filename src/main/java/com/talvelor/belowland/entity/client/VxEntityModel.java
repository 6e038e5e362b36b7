/*
 * Supplies GeckoLib with fixed model, texture and animation locations for the Vx; each getter
 * ignores the entity, so all instances share the same three files.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.VxEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class VxEntityModel extends GeoModel<VxEntity> {

    /**
     * Paths live in the belowland namespace; a renamed geo, texture or animation file must be
     * matched here.
     */
    private static final ResourceLocation MODEL    = new ResourceLocation("belowland", "geo/vx.geo.json");
    private static final ResourceLocation TEXTURE  = new ResourceLocation("belowland", "textures/entity/vx.png");
    private static final ResourceLocation ANIMS    = new ResourceLocation("belowland", "animations/vx.animation.json");

    @Override
    public ResourceLocation getModelResource(VxEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(VxEntity entity) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(VxEntity entity) {
        return ANIMS;
    }
}
