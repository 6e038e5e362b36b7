package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.CorruptedMindGroundEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Model + animations for the Corrupted Mind (Ground) mob, with a procedural
 * head stare applied on top of the animation.
 */
public class CorruptedMindGroundModel extends GeoModel<CorruptedMindGroundEntity> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/corrupted_mind_ground.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/corrupted_mind_ground.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/corrupted_mind_ground.animation.json");

    @Override
    public ResourceLocation getModelResource(CorruptedMindGroundEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(CorruptedMindGroundEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(CorruptedMindGroundEntity animatable) { return ANIMATION; }

    @Override
    public void setCustomAnimations(CorruptedMindGroundEntity entity, long instanceId,
                                    AnimationState<CorruptedMindGroundEntity> animationState) {
        // Run the stock animation first, then apply the procedural stare on top.
        super.setCustomAnimations(entity, instanceId, animationState);
        // HeadStare is given the baked model after animation, so the stare overrides the animated
        // head pose for this frame.
        HeadStare.apply(getBakedModel(getModelResource(entity)), entity);
    }
}
