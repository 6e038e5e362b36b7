/*
 * Points GeckoLib at the pig's geometry, texture and animation files, and ignores the entity
 * argument. Once the regular animation has run, it passes the baked model to HeadStare to aim the
 * head at the client's player.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedPigEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class InfectedPigModel extends GeoModel<InfectedPigEntity> {

    private static final ResourceLocation MODEL = new ResourceLocation("belowland", "geo/infected_pig.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("belowland", "textures/entity/infected_pig.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("belowland", "animations/infected_pig.animation.json");

    @Override
    public ResourceLocation getModelResource(InfectedPigEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(InfectedPigEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(InfectedPigEntity animatable) { return ANIMATION; }

    /**
     * Calling super first lets HeadStare's rotations win for the head bone. Reversing the two
     * calls would let the animation file override them.
     */
    @Override
    public void setCustomAnimations(InfectedPigEntity entity, long instanceId, AnimationState<InfectedPigEntity> animationState) {
        super.setCustomAnimations(entity, instanceId, animationState);
        // The model is looked up by MODEL, and HeadStare does nothing if the lookup yields null.
        HeadStare.apply(getBakedModel(getModelResource(entity)), entity);
    }
}
