/*
 * Supplies GeckoLib with JJEntity's fixed geometry, texture and animation. After each animation
 * pass it turns the "Head" bone toward the client's player with the same math as HeadStare. It
 * searches only for the capitalised bone name, with no lowercase fallback.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.JJEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class JJModel extends GeoModel<JJEntity> {
    private static final String HEAD_BONE = "Head";

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/jj.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/jj.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/jj.animation.json");

    @Override
    public ResourceLocation getModelResource(JJEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(JJEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(JJEntity animatable) { return ANIMATION; }

    /**
     * super goes first so that the rotations written below replace the animated head pose. A
     * missing baked model, bone or player returns early and leaves that pose untouched.
     */
    @Override
    public void setCustomAnimations(JJEntity entity, long uniqueId, AnimationState<JJEntity> animationState) {
        super.setCustomAnimations(entity, uniqueId, animationState);

        BakedGeoModel bakedModel = getBakedModel(getModelResource(entity));
        if (bakedModel == null) return;

        GeoBone head = bakedModel.getBone(HEAD_BONE).orElse(null);
        if (head == null) return;

        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        float partialTick = Minecraft.m_91087_().m_91296_();

        double dx = player.m_20185_() - entity.m_20185_();
        double dy = player.m_20188_() - (entity.m_20186_() + entity.m_20206_() * 0.85);
        double dz = player.m_20189_() - entity.m_20189_();
        double hDist = Math.sqrt(dx * dx + dz * dz);

        // A player 5 along +z (dx 0, dz 5) gives atan2 of 90° and targetYaw 0. A player 5 along +x
        // gives -90.
        float targetYaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
        // A player 2 below the aim point at hDist 2 gives atan2 of -45°, targetPitch 45, and rotX
        // of about -0.785 rad.
        float targetPitch = (float) -Math.toDegrees(Math.atan2(dy, hDist));

        float bodyYaw = Mth.m_14179_(partialTick, entity.f_20884_, entity.f_20883_);
        // The yaw is taken relative to the body value from Mth.m_14179_. A target of -90 with a
        // body of -90 gives a difference of 0 before Mth.m_14177_.
        float relYaw = Mth.m_14177_(targetYaw - bodyYaw);

        head.setRotX((float) Math.toRadians(-targetPitch));
        head.setRotY((float) Math.toRadians(-relYaw));
        head.setRotZ(0.0f);
    }
}
