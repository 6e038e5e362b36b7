/*
 * Supplies the fixed geometry, texture and animation resources for FromTheFogEntity, then adds
 * procedural motion each frame after the parent animation step. setCustomAnimations first sets the
 * entity's body yaw fields so the body faces the client player. It then adds small two-sine jitter
 * to the body and arm bones, and finally aims the head bone at the player relative to the
 * interpolated body yaw. Body and arm rotations are added to what the bones already hold, while
 * the head's rotation is overwritten outright.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.FromTheFogEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

// Geckolib model for FromTheFogEntity.
// Subtle idle noise on body and arms + head tracking.
public class FromTheFogModel extends GeoModel<FromTheFogEntity> {

    /**
     * Amplitudes are in degrees before conversion; noise stays within -1..1, so body jitter peaks
     * near 0.09 degrees and arm jitter near 0.24 degrees.
     */
    private static final float BODY_SCALE  = 0.09f;  // body main axes
    private static final float ARM_SCALE   = 0.24f;  // arm main axes

    /**
     * Applied only to the Z axis, so roll jitter is 35% of the X and Y jitter; body roll peaks
     * near 0.0315 degrees.
     */
    private static final float ROLL_FACTOR   = 0.35f;
    /**
     * Multiplied by 0.05 below, so t advances 0.8 per game tick, or 16 per second at 20 ticks per
     * second.
     */
    private static final float TWITCH_SPEED  = 16f;

    /**
     * Each name is looked up every frame, and a name with no matching bone is skipped.
     */
    private static final String[] ARM_BONES = { "left_arm", "right_arm" };

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/fromthefog.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/fromthefog.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/fromthefog.animation.json");

    @Override public ResourceLocation getModelResource(FromTheFogEntity e)     { return MODEL; }
    @Override public ResourceLocation getTextureResource(FromTheFogEntity e)   { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(FromTheFogEntity e) { return ANIMATION; }

    // two incommensurate-frequency sines -> organic irregular noise
    private static float noise(float t, float freq, float phase) {
        // The weights 0.7 and 0.3 sum to 1, so the result stays within -1..1; the second term runs
        // 2.3 times faster with its phase scaled by 1.7.
        return (float) (Math.sin(t * freq + phase) * 0.7
                + Math.sin(t * freq * 2.3 + phase * 1.7) * 0.3);
    }

    @Override
    public void setCustomAnimations(FromTheFogEntity entity, long instanceId,
                                    AnimationState<FromTheFogEntity> animationState) {
        // Runs before the procedural edits, so those edits come after anything the parent step
        // sets.
        super.setCustomAnimations(entity, instanceId, animationState);

        BakedGeoModel baked = getBakedModel(getModelResource(entity));
        // With no baked model for the resource, nothing is changed.
        if (baked == null) return;

        // animation time from game time, scaled by TWITCH_SPEED
        float partial = Minecraft.m_91087_().m_91296_();
        // Example: game time 100 with partial 0.5 gives t = 100.5 × 16 × 0.05 = 80.4.
        float t = (entity.m_9236_().m_46467_() + partial) * TWITCH_SPEED * 0.05f;

        // body turns to face the local player
        Player cam = Minecraft.m_91087_().f_91074_;
        if (cam != null) {
            double bdx = cam.m_20185_() - entity.m_20185_();
            double bdz = cam.m_20189_() - entity.m_20189_();
            // atan2(dz, dx) measures the angle in the X-Z plane from +X, and subtracting 90 shifts
            // it to the yaw convention of these fields; a player straight along +Z gives 90 − 90 =
            // 0.
            float bodyYaw = (float) (Math.atan2(bdz, bdx) * (180.0 / Math.PI)) - 90f;
            // Writing the same value into both body yaw fields makes the head step's interpolation
            // between them return exactly bodyYaw, whatever the partial tick.
            entity.f_20883_ = bodyYaw;
            entity.f_20884_ = bodyYaw;
            entity.m_146922_(bodyYaw);
            entity.f_19859_ = bodyYaw;
        }

        // subtle noise on body
        GeoBone body = baked.getBone("body").orElse(null);
        if (body != null) {
            // Each axis uses its own frequency and phase so the three rotations don't move in
            // step; amounts are in degrees and converted to radians before being added.
            body.setRotX(body.getRotX() + (float) Math.toRadians(noise(t, 1.00f, 0f) * BODY_SCALE));
            body.setRotY(body.getRotY() + (float) Math.toRadians(noise(t, 1.30f, 1.1f) * BODY_SCALE));
            body.setRotZ(body.getRotZ() + (float) Math.toRadians(noise(t, 0.90f, 2.2f) * BODY_SCALE * ROLL_FACTOR));
        }

        // subtle noise on arms (phase offset by name so arms don't sync)
        for (String name : ARM_BONES) {
            GeoBone arm = baked.getBone(name).orElse(null);
            if (arm == null) continue;
            // phase offset based on bone name hash so each arm twitches independently
            float phase = (name.hashCode() & 0xFF) * 0.1f;
            arm.setRotX(arm.getRotX() + (float) Math.toRadians(noise(t, 1.00f, phase) * ARM_SCALE));
            arm.setRotY(arm.getRotY() + (float) Math.toRadians(noise(t, 1.30f, phase + 1.1f) * ARM_SCALE));
            arm.setRotZ(arm.getRotZ() + (float) Math.toRadians(noise(t, 0.90f, phase + 2.2f) * ARM_SCALE * ROLL_FACTOR));
        }

        GeoBone head = baked.getBone("head").orElse(null);
        // Without a head bone, the method ends after the body and arm edits.
        if (head == null) return;

        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        double dx = player.m_20185_() - entity.m_20185_();
        // Aims from 85% of the entity's height above its base.
        double dy = player.m_20188_()
                - (entity.m_20186_() + entity.m_20206_() * 0.85);
        double dz = player.m_20189_() - entity.m_20189_();

        double hDist = Math.sqrt(dx * dx + dz * dz);
        float targetYaw   = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        // Negated here and negated again when applied, so the head's X rotation equals atan2(dy,
        // hDist).
        float targetPitch = (float) -Math.toDegrees(Math.atan2(dy, hDist));

        float bodyYaw = Mth.m_14179_(partial, entity.f_20884_, entity.f_20883_);
        // When the facing step above has run, bodyYaw was computed from the same player position,
        // so this difference is close to zero and the head mostly pitches.
        float relYaw  = Mth.m_14177_(targetYaw - bodyYaw);

        // Set outright rather than added, replacing any keyframed head rotation; roll is forced to
        // 0.
        head.setRotX((float) Math.toRadians(-targetPitch));
        head.setRotY((float) Math.toRadians(-relYaw));
        head.setRotZ(0f);
    }
}
