/*
 * Supplies the spider geometry, texture and animation resources for GossiperEntity, and after the
 * parent animation step turns the head bone toward the client player. The head's yaw is the yaw
 * toward the player minus the entity's interpolated body yaw. Its pitch is the elevation angle
 * from 85% of the entity's height to the player.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.GossiperEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GossiperModel extends GeoModel<GossiperEntity> {

    /**
     * If the baked model has no bone with exactly this name, head tracking does nothing.
     */
    private static final String HEAD_BONE = "Head";

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/spider.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/spider.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/spider.animation.json");

    @Override public ResourceLocation getModelResource(GossiperEntity e) { return MODEL; }
    @Override public ResourceLocation getTextureResource(GossiperEntity e) { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(GossiperEntity e) { return ANIMATION; }

    @Override
    public void setCustomAnimations(GossiperEntity entity, long uniqueId,
                                    AnimationState<GossiperEntity> animationState) {
        super.setCustomAnimations(entity, uniqueId, animationState);

        BakedGeoModel baked = getBakedModel(getModelResource(entity));
        // A missing baked model, head bone or player each ends the method and leaves the head as
        // animated.
        if (baked == null) return;
        GeoBone head = baked.getBone(HEAD_BONE).orElse(null);
        if (head == null) return;
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        float partial = Minecraft.m_91087_().m_91296_();

        double dx = player.m_20185_() - entity.m_20185_();
        // The aim point sits 85% of the way up the entity's height from its base.
        double dy = player.m_20188_() - (entity.m_20186_() + entity.m_20206_() * 0.85);
        double dz = player.m_20189_() - entity.m_20189_();

        double hDist = Math.sqrt(dx * dx + dz * dz);
        float targetYaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        float targetPitch = (float) -Math.toDegrees(Math.atan2(dy, hDist));

        // Blends the two body yaw fields by the frame's partial tick, so the head stays steady
        // between ticks while the body turns.
        float bodyYaw = Mth.m_14179_(partial, entity.f_20884_, entity.f_20883_);
        // Example: targetYaw 30 and bodyYaw 10 give a difference of 20, applied below as -20
        // degrees about Y.
        float relYaw = Mth.m_14177_(targetYaw - bodyYaw);

        // Both angles are negated when applied, and roll is reset to 0 every frame.
        head.setRotX((float) Math.toRadians(-targetPitch));
        head.setRotY((float) Math.toRadians(-relYaw));
        head.setRotZ(0f);
    }
}
