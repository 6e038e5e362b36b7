/*
 * Hands GeckoLib the sheep's geometry, texture and animation files in the belowland namespace, the
 * same for every instance. After the standard animation pass it runs HeadStare on the baked model
 * so the head follows the client's player.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedSheepEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class InfectedSheepModel extends GeoModel<InfectedSheepEntity> {

    private static final ResourceLocation MODEL = new ResourceLocation("belowland", "geo/infected_sheep.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("belowland", "textures/entity/infected_sheep.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("belowland", "animations/infected_sheep.animation.json");

    @Override
    public ResourceLocation getModelResource(InfectedSheepEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(InfectedSheepEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(InfectedSheepEntity animatable) { return ANIMATION; }

    /**
     * The sequence is fixed. The animation is applied by super first, and then HeadStare
     * overwrites the head bone's X, Y and Z rotation.
     */
    @Override
    public void setCustomAnimations(InfectedSheepEntity entity, long instanceId,
                                    AnimationState<InfectedSheepEntity> animationState) {
        super.setCustomAnimations(entity, instanceId, animationState);
        // HeadStare also accepts a bone named "head", so the geometry may use either spelling.
        HeadStare.apply(getBakedModel(getModelResource(entity)), entity);
    }
}
