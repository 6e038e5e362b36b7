package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.ContenderEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Model + animations for The Contender.
 *
 * Adds idle head-look: the Head bone turns toward the player while they're
 * within {@link #LOOK_RANGE}, and smoothly returns to its neutral animated
 * pose once they leave. The rotation is applied per-frame from
 * {@code setCustomAnimations}.
 */
public class ContenderModel extends GeoModel<ContenderEntity> {

    private static final String HEAD_BONE = "Head";
    private static final double LOOK_RANGE = 5.0;     // blocks
    /**
     * This is an exponential ease per animation call; the weight moves 18% of the remaining gap
     * toward its target each time.
     */
    private static final float EASE = 0.18F;          // 1 = snap, small = slow

    private static final float MAX_YAW = 75F;           // clamp left / right
    private static final float MAX_PITCH = 50F;         // clamp up / down

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/contender.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/contender.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/contender.animation.json");

    @Override
    public ResourceLocation getModelResource(ContenderEntity e) { return MODEL; }
    @Override
    public ResourceLocation getTextureResource(ContenderEntity e) { return TEXTURE; }
    @Override
    public ResourceLocation getAnimationResource(ContenderEntity e) { return ANIMATION; }

    @Override
    public void setCustomAnimations(ContenderEntity entity, long instanceId,
                                    AnimationState<ContenderEntity> animationState) {
        super.setCustomAnimations(entity, instanceId, animationState);

        // No head-look while covering face.
        if (entity.isCovering()) {
            // The weight resets to 0 so the head fades back in from neutral once covering ends,
            // instead of snapping to the look pose.
            entity.lookWeight = 0F;
            return;
        }

        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Distance to the local player only; other players never draw the head.
        double dist = Math.sqrt(entity.m_20280_(player));
        float target = dist <= LOOK_RANGE ? 1F : 0F;
        entity.lookWeight = Mth.m_14179_(EASE, entity.lookWeight, target);
        // Below 0.02 the blend is too small to see, so the bone work is skipped.
        if (entity.lookWeight < 0.02F) return;

        BakedGeoModel baked = getBakedModel(getModelResource(entity));
        if (baked == null) return;
        GeoBone head = baked.getBone(HEAD_BONE).orElse(null);
        if (head == null) return;

        float partial = Minecraft.m_91087_().m_91296_();
        double dx = player.m_20185_() - entity.m_20185_();
        // Aims at the player's eyes from 0.85 of the entity's height, taken as the head height.
        double dy = player.m_20188_() - (entity.m_20186_() + entity.m_20206_() * 0.85);
        double dz = player.m_20189_() - entity.m_20189_();
        double hDist = Math.sqrt(dx * dx + dz * dz);

        // World yaw and pitch from the entity toward the player's eyes.
        float targetYaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90F;
        float targetPitch = (float) -Math.toDegrees(Math.atan2(dy, hDist));

        // Clamp so he never twists himself apart trying to face you from behind.
        float bodyYaw = Mth.m_14179_(partial, entity.f_20884_, entity.f_20883_);
        // Wrapped into -180..180 before clamping, so 350 degrees is read as -10 and not clamped to
        // +75.
        float relYaw = Mth.m_14177_(targetYaw - bodyYaw);
        relYaw = Mth.m_14036_(relYaw, -MAX_YAW, MAX_YAW);
        targetPitch = Mth.m_14036_(targetPitch, -MAX_PITCH, MAX_PITCH);

        // Blend from the animated rotation toward the look rotation by the
        // current weight, so the look fades in and out smoothly.
        float lookX = (float) Math.toRadians(-targetPitch);
        float lookY = (float) Math.toRadians(-relYaw);
        float w = entity.lookWeight;
        // The blend is applied on top of the rotation the animation has just set, so it must come
        // after the super call.
        head.setRotX(Mth.m_14179_(w, head.getRotX(), lookX));
        head.setRotY(Mth.m_14179_(w, head.getRotY(), lookY));
        // Z eases back to 0 so any roll from the animation fades out while looking.
        head.setRotZ(Mth.m_14179_(w, head.getRotZ(), 0F));
    }
}
