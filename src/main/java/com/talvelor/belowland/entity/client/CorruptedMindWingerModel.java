/*
 * GeckoLib model for the winger mob that maps every entity to three fixed resource paths for
 * geometry, texture and animation. A per-frame hook runs the base animation step and then lets
 * HeadStare adjust the baked bones.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.CorruptedMindWingerEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Model + animations for the Corrupted Mind (Winger) mob, with a procedural
 * head stare applied on top of the animation.
 */
public class CorruptedMindWingerModel extends GeoModel<CorruptedMindWingerEntity> {

    /**
     * The same paths serve every instance, since the getters ignore their argument.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/corrupted_mind_winger.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/corrupted_mind_winger.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/corrupted_mind_winger.animation.json");

    @Override
    public ResourceLocation getModelResource(CorruptedMindWingerEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(CorruptedMindWingerEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(CorruptedMindWingerEntity animatable) { return ANIMATION; }

    @Override
    public void setCustomAnimations(CorruptedMindWingerEntity entity, long instanceId,
                                    AnimationState<CorruptedMindWingerEntity> animationState) {
        // The base hook runs first so HeadStare's changes come after it in each frame.
        super.setCustomAnimations(entity, instanceId, animationState);
        // The baked model is looked up by the same geometry path returned above and passed with
        // the entity.
        HeadStare.apply(getBakedModel(getModelResource(entity)), entity);
    }
}
