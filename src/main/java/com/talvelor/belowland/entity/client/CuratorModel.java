/*
 * GeckoLib model for the Curator that only maps every entity to fixed geometry, texture and
 * animation files in the belowland namespace. Unlike the Corrupted Mind models, it adds no
 * per-frame bone changes.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.CuratorEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Plain (no head-track) model for The Curator.
 */
public class CuratorModel extends GeoModel<CuratorEntity> {

    /**
     * Shared by every Curator, because the getters ignore their argument.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/curator.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/curator.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/curator.animation.json");

    @Override
    public ResourceLocation getModelResource(CuratorEntity e) { return MODEL; }
    @Override
    public ResourceLocation getTextureResource(CuratorEntity e) { return TEXTURE; }
    @Override
    public ResourceLocation getAnimationResource(CuratorEntity e) { return ANIMATION; }
}
