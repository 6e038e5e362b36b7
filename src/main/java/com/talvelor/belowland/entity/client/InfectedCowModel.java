/*
 * Points GeckoLib at the cow's geometry, texture and animation files, and ignores the entity
 * argument. After the regular animation step it passes the baked model to HeadStare to aim the
 * head at the client's player.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedCowEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class InfectedCowModel extends GeoModel<InfectedCowEntity> {

    private static final ResourceLocation MODEL = new ResourceLocation("belowland", "geo/infected_cow.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("belowland", "textures/entity/infected_cow.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("belowland", "animations/infected_cow.animation.json");

    @Override
    public ResourceLocation getModelResource(InfectedCowEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(InfectedCowEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(InfectedCowEntity animatable) { return ANIMATION; }

    /**
     * super must run before HeadStare, or the file animation would overwrite the head rotation
     * that HeadStare computes.
     */
    @Override
    public void setCustomAnimations(InfectedCowEntity entity, long instanceId, AnimationState<InfectedCowEntity> animationState) {
        super.setCustomAnimations(entity, instanceId, animationState);
        // If the baked model is null, HeadStare returns at once and the head stays as animated.
        HeadStare.apply(getBakedModel(getModelResource(entity)), entity);
    }
}
