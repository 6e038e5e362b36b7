/*
 * Gives GeckoLib the chicken's fixed geometry, texture and animation files. After each normal
 * animation pass it hands the baked model to HeadStare, so the head bone turns toward the client's
 * player.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedChickenEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class InfectedChickenModel extends GeoModel<InfectedChickenEntity> {

    private static final ResourceLocation MODEL = new ResourceLocation("belowland", "geo/infected_chicken.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("belowland", "textures/entity/infected_chicken.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("belowland", "animations/infected_chicken.animation.json");

    @Override
    public ResourceLocation getModelResource(InfectedChickenEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(InfectedChickenEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(InfectedChickenEntity animatable) { return ANIMATION; }

    /**
     * Order matters here. super runs the file-driven animation first, and HeadStare's writes then
     * replace the head bone's rotation for this frame.
     */
    @Override
    public void setCustomAnimations(InfectedChickenEntity entity, long instanceId, AnimationState<InfectedChickenEntity> animationState) {
        super.setCustomAnimations(entity, instanceId, animationState);
        // The baked model is fetched with the same MODEL resource that the getter returns.
        HeadStare.apply(getBakedModel(getModelResource(entity)), entity);
    }
}
