/*
 * Draws the Enmazed entity with GeckoLib using EnmazedModel, enlarging the model and taking its
 * texture from that model so the renderer and model cannot disagree on it.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.EnmazedEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class EnmazedRenderer extends GeoEntityRenderer<EnmazedEntity> {

    public EnmazedRenderer(EntityRendererProvider.Context context) {
        super(context, new EnmazedModel());
        // The same field EthanRenderer marks as its shadow is set smaller here, 0.4 against 0.5.
        this.f_114477_ = 0.4f;
    }

    /**
     * Both factors are multiplied before delegating, so a base scale of 1.0 by 1.0 becomes 1.25 by
     * 1.25.
     */
    @Override
    public void scaleModelForRender(float widthScale, float heightScale, PoseStack poseStack,
                                    EnmazedEntity animatable, BakedGeoModel model,
                                    boolean isReRender, float partialTick,
                                    int packedLight, int packedOverlay) {
        // Render 25% larger
        super.scaleModelForRender(widthScale * 1.25f, heightScale * 1.25f, poseStack, animatable, model, isReRender, partialTick, packedLight, packedOverlay);
    }

    @Override
    public ResourceLocation m_5478_(EnmazedEntity entity) {
        return this.getGeoModel().getTextureResource(entity);
    }

    /**
     * The cast throws ClassCastException for any animatable that is not an EnmazedEntity.
     */
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((EnmazedEntity) animatable);
    }
}
