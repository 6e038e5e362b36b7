package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.DistortedEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for the Distorted entity; every instance shares one model, texture and animation
 * file.
 */
public class DistortedModel extends GeoModel<DistortedEntity> {

    private static final String HEAD_BONE = "head";

    // Height of the head above the entity's feet, used as the look-at origin
    private static final double HEAD_HEIGHT = 4.0;

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/distorted.geo.json");

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/distorted.png");

    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/distorted.animation.json");

    @Override
    public ResourceLocation getModelResource(DistortedEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(DistortedEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(DistortedEntity animatable) {
        return ANIMATION;
    }

    /**
     * Rotates the baked head bone so it looks at the local player, after
     * the animation has been applied for this frame.
     */
    @Override
    public void setCustomAnimations(DistortedEntity entity, long uniqueId, AnimationState<DistortedEntity> state) {
        // The animation runs first so the head rotation set below overrides whatever the keyframes
        // put on the head bone this frame.
        super.setCustomAnimations(entity, uniqueId, state);

        // Don't track the player while dormant
        if (entity.getState() == DistortedEntity.State.DORMANT) return;

        // Null until the model resource has been baked, so the head is left untouched rather than
        // failing.
        BakedGeoModel baked = getBakedModel(getModelResource(entity));
        if (baked == null) return;

        GeoBone head = baked.getBone(HEAD_BONE).orElse(null);
        if (head == null) return;

        // No local player exists on menus or while joining a world, so there is nothing to look
        // at.
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        float partial = Minecraft.m_91087_().m_91296_();

        // Vector from the entity's head to the player's eyes.
        double dx = player.m_20185_() - entity.m_20185_();
        // Aims from the head rather than the feet; changing HEAD_HEIGHT shifts the pitch for every
        // distance.
        double dy = player.m_20188_() - (entity.m_20186_() + HEAD_HEIGHT);
        double dz = player.m_20189_() - entity.m_20189_();

        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        // atan2 measures from +X toward +Z, while entity yaw 0 faces +Z, hence the 90 degree
        // shift. A player straight along +Z gives atan2 = 90 and yaw 0.
        float targetYaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;

        // Pitch from the vertical offset over the horizontal distance, negated
        float targetPitch = (float) -Math.toDegrees(Math.atan2(dy, horizontalDist));

        // Relative yaw: how far the head needs to turn relative to the entity body
        float bodyYaw = Mth.m_14179_(partial, entity.f_20884_, entity.f_20883_);
        // Wrapped into the -180..180 range so the head turns the short way; 350 minus 10 becomes
        // -20, not 340.
        float relativeYaw = Mth.m_14177_(targetYaw - bodyYaw);

        // Bone rotations are in radians and signed opposite to entity pitch and yaw, so both
        // angles are negated here.
        head.setRotX((float) Math.toRadians(-targetPitch));
        head.setRotY((float) Math.toRadians(-relativeYaw));
        head.setRotZ(0f);
    }
}
