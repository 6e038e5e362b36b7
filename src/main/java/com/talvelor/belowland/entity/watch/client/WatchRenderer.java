/*
 * Renders the watch entity with one WatchModel that is shared by every watch it draws; the
 * constructor sets f_114477_ to 0.45, and m_6512_ answers false for every entity.
 */
package com.talvelor.belowland.entity.watch.client;

import com.talvelor.belowland.entity.watch.WatchEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WatchRenderer extends GeoEntityRenderer<WatchEntity> {

    public WatchRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new WatchModel());
        this.f_114477_ = 0.45f;
    }

    @Override
    public boolean m_6512_(WatchEntity entity) {
        return false;
    }
}
