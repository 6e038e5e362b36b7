/*
 * Renders GossiperEntity with GossiperModel but returns its own fixed texture from m_5478_ instead
 * of the one the model names. getTextureLocation routes to that same method, and a very small
 * motion threshold is set.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.GossiperEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GossiperRenderer extends GeoEntityRenderer<GossiperEntity> {

    /**
     * This path differs from the texture in GossiperModel, and it is the one m_5478_ returns.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/alexspider.png");

    public GossiperRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new GossiperModel());
    }

    @Override
    public ResourceLocation m_5478_(GossiperEntity animatable) {
        return TEXTURE;
    }

    @Override
    public float getMotionAnimThreshold(GossiperEntity animatable) {
        // very low threshold: even slight movement counts as moving
        return 0.005f;
    }

    /**
     * Casts its argument to GossiperEntity, so any other GeoAnimatable passed here throws
     * ClassCastException.
     */
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((GossiperEntity) animatable);
    }
}
