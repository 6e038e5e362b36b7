/*
 * Drives a client-side look-at pose for the watch entity on top of its geo animation. After the
 * base animation runs, the neck chain of neck1, neck2 and head is turned toward the target
 * player's eye. The angle is smoothed in fields stored on the entity and then shared between the
 * three bones by fixed weights. A slow sway, a seeded per-tick scheduler of twitches, tilts and
 * shudders, and a small jitter while the player looks straight at the watch are added to the same
 * bone rotations. Nothing is applied when there is no target or when any of the three bones is
 * missing.
 */
package com.talvelor.belowland.entity.watch.client;

import com.talvelor.belowland.entity.watch.WatchEntity;

import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class WatchModel extends GeoModel<WatchEntity> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("belowland", "geo/watch.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/entity/watch.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("belowland", "animations/watch.animation.json");

    /**
     * The yaw weights and the pitch weights each add up to 1.0, so the three bones together turn
     * by the full smoothed angle until a clamp bites; a smoothed yaw of 90° gives 13.5°, 22.5° and
     * 54°.
     */
    private static final float yawW1      = 0.15f;
    private static final float yawW2      = 0.25f;
    private static final float yawWHead   = 0.60f;
    private static final float pitchW1    = 0.15f;
    private static final float pitchW2    = 0.25f;
    private static final float pitchWHead = 0.60f;

    /**
     * Per-bone limit. The target yaw may reach 170°, which would ask 102° of the head, so the head
     * stops at 80° here.
     */
    private static final float yawClamp   = (float) Math.toRadians(80.0);
    private static final float pitchClamp = (float) Math.toRadians(80.0);

    /**
     * Per-frame rate toward the target angle when the player is not staring; a stare raises it to
     * 0.65.
     */
    private static final float smoothRate = 0.18f;

    /**
     * Neck base offset in body space. Only Z is turned by the body yaw, while Y is added straight
     * up.
     */
    private static final double neckBaseLocalY = 2.019375;
    private static final double neckBaseLocalZ = -0.231875;

    @Override
    public ResourceLocation getModelResource(WatchEntity e) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(WatchEntity e) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(WatchEntity e) { return ANIMATION; }

    @Override
    public void setCustomAnimations(WatchEntity entity, long boneSnapshotCollectionId,
                                    AnimationState<WatchEntity> animationState) {
        // The base animation runs first, and every later step adds to the rotations it leaves on
        // the bones.
        super.setCustomAnimations(entity, boneSnapshotCollectionId, animationState);
        applyNeckIK(entity, animationState);
    }

    private void applyNeckIK(WatchEntity entity, AnimationState<WatchEntity> animationState) {
        Player target = entity.getWatchTargetPlayer();
        if (target == null) return;

        CoreGeoBone neck1 = getAnimationProcessor().getBone("neck1");
        CoreGeoBone neck2 = getAnimationProcessor().getBone("neck2");
        CoreGeoBone head  = getAnimationProcessor().getBone("head");
        if (neck1 == null || neck2 == null || head == null) return;

        float partialTick = animationState.getPartialTick();

        // Body yaw for this frame comes from the two body yaw fields and the partial tick. The
        // local Z offset is then turned into world X and Z: at yaw 0 the base sits 0.231875 toward
        // -Z, and at 90° it sits 0.231875 toward +X.
        float bodyYawDeg   = Mth.m_14179_(partialTick, entity.f_20884_, entity.f_20883_);
        float bodyYawRad   = (float) Math.toRadians(bodyYawDeg);
        double sinBy = Math.sin(bodyYawRad);
        double cosBy = Math.cos(bodyYawRad);
        double neckWorldZ = neckBaseLocalZ * cosBy;
        double neckWorldX = -neckBaseLocalZ * sinBy;

        Vec3 entityPos  = entity.m_20182_();
        Vec3 neckBase   = new Vec3(
                entityPos.f_82479_ + neckWorldX,
                entityPos.f_82480_ + neckBaseLocalY,
                entityPos.f_82481_ + neckWorldZ
        );

        Vec3 targetEye  = target.m_20299_(partialTick);
        Vec3 delta      = targetEye.m_82546_(neckBase);

        // Rotate into the body's local frame so that forward is +Z
        Vec3 localDelta = delta.m_82524_(bodyYawRad);

        double lx = localDelta.f_82479_;
        double ly = localDelta.f_82480_;
        double lz = localDelta.f_82481_;

        // Yaw is 0 straight ahead on +Z and grows toward +X. Pitch is taken against the horizontal
        // distance, so a target 3 up and 4 ahead gives about 36.9°.
        double targetYaw   = Math.atan2(lx, lz);
        double horizontal  = Math.sqrt(lx * lx + lz * lz);
        double targetPitch = Math.atan2(ly, horizontal);

        // Targets behind the body are held to ±170° yaw and ±85° pitch, so the chain never aims
        // straight back, straight up or straight down.
        targetYaw   = Mth.m_14008_(targetYaw,   -Math.toRadians(170), Math.toRadians(170));
        targetPitch = Mth.m_14008_(targetPitch,  -Math.toRadians(85),  Math.toRadians(85));

        // The player counts as staring when the dot product of their view vector and the direction
        // from their eye to the neck base is above 0.93, which for a unit view vector means within
        // about 21.6°. The length checks skip a zero view vector and a player standing on the neck
        // base.
        boolean staredAt = false;
        Vec3 viewVec = target.m_20252_(partialTick);
        if (viewVec.m_82556_() > 1e-6) {
            Vec3 playerEye = target.m_20299_(partialTick);
            Vec3 toWatch   = neckBase.m_82546_(playerEye);
            double dist    = toWatch.m_82553_();
            if (dist > 0.001) {
                Vec3 towardWatch = toWatch.m_82490_(1.0 / dist);
                double dot       = viewVec.m_82526_(towardWatch);
                staredAt         = dot > 0.93;
            }
        }

        float rate = staredAt ? 0.65f : smoothRate;
        float tYaw   = (float) targetYaw;
        float tPitch = (float) targetPitch;
        // The first frame jumps straight to the target so the head does not swing in from zero;
        // later frames move the stored angles toward it at the chosen rate. The stored values live
        // on the entity, so each watch smooths on its own even though the renderer uses one model
        // for all of them.
        if (entity.ikFirstFrame) {
            entity.ikYawSmooth = tYaw;
            entity.ikPitchSmooth = tPitch;
            entity.ikFirstFrame = false;
        } else {
            entity.ikYawSmooth   = Mth.m_14179_(rate, entity.ikYawSmooth,   tYaw);
            entity.ikPitchSmooth = Mth.m_14179_(rate, entity.ikPitchSmooth, tPitch);
        }

        float smoothYaw   = entity.ikYawSmooth;
        float smoothPitch = entity.ikPitchSmooth;

        float n1yaw   = clamp(smoothYaw   * yawW1,      -yawClamp,   yawClamp);
        float n2yaw   = clamp(smoothYaw   * yawW2,      -yawClamp,   yawClamp);
        float hyaw    = clamp(smoothYaw   * yawWHead,   -yawClamp,   yawClamp);
        float n1pitch = clamp(smoothPitch * pitchW1,    -pitchClamp, pitchClamp);
        float n2pitch = clamp(smoothPitch * pitchW2,    -pitchClamp, pitchClamp);
        float hpitch  = clamp(smoothPitch * pitchWHead, -pitchClamp, pitchClamp);

        neck1.setRotY(neck1.getRotY() + n1yaw);
        neck2.setRotY(neck2.getRotY() + n2yaw);
        head.setRotY(head.getRotY() + hyaw);

        neck1.setRotX(neck1.getRotX() + n1pitch);
        neck2.setRotX(neck2.getRotX() + n2pitch);
        head.setRotX(head.getRotX() + hpitch);

        // Idle sway: t is in seconds at 20 ticks each, which gives a period of about 9 seconds and
        // an amplitude of 0.6°. neck2 leans against neck1 at 0.7 of the amount.
        double t = (entity.f_19797_ + partialTick) / 20.0;
        float swayAmount = (float)(Math.sin(t * 0.7) * Math.toRadians(0.6));
        neck1.setRotZ(neck1.getRotZ() + swayAmount);
        neck2.setRotZ(neck2.getRotZ() - swayAmount * 0.7f);
        head.setRotZ(head.getRotZ() + swayAmount * 0.3f);

        // The schedulers run before the scare layer so that a twitch or tilt chosen this tick is
        // already blended in this frame.
        updateScareSchedulers(entity);
        applyScareLayer(entity, neck1, neck2, head, partialTick, staredAt);
    }

    /**
     * Called every frame, but it advances only once per entity tick, guarded by
     * lastScareUpdateTick. Seeding from the UUID and the tick makes the draws repeat for the same
     * entity and tick and differ between watches. Twitches last 2–4 ticks with the next start
     * 60–179 ticks later, tilts are held 40–119 ticks with the next start 160–419 later, and
     * shudders last 6–13 ticks with the next start 400–1199 later. Each one finishes before its
     * next start is due.
     */
    private void updateScareSchedulers(WatchEntity entity) {
        int now = entity.f_19797_;
        if (entity.lastScareUpdateTick == now) return;
        entity.lastScareUpdateTick = now;

        long seed = entity.m_20148_().getLeastSignificantBits() ^ ((long) now * 0x9E3779B97F4A7C15L);
        Random rng = new Random(seed);

        if (entity.twitchTicksLeft > 0) {
            entity.twitchTicksLeft--;
            // When the count runs out the target returns to 0, and the smoothing in
            // applyScareLayer eases the head back.
            if (entity.twitchTicksLeft == 0) entity.twitchYTarget = 0f;
        } else if (now >= entity.nextTwitchTick) {
            float side = rng.nextBoolean() ? 1f : -1f;
            float mag  = (float) Math.toRadians(10 + rng.nextFloat() * 18);
            entity.twitchYTarget = side * mag;
            entity.twitchTicksLeft = 2 + rng.nextInt(3);
            entity.nextTwitchTick  = now + 60 + rng.nextInt(120);
        }

        if (entity.tiltHoldTicksLeft > 0) {
            entity.tiltHoldTicksLeft--;
            if (entity.tiltHoldTicksLeft == 0) entity.tiltZTarget = 0f;
        } else if (now >= entity.nextTiltTick) {
            float side = rng.nextBoolean() ? 1f : -1f;
            float angle = (float) Math.toRadians(18 + rng.nextFloat() * 22);
            entity.tiltZTarget = side * angle;
            entity.tiltHoldTicksLeft = 40 + rng.nextInt(80);
            entity.nextTiltTick      = now + 160 + rng.nextInt(260);
        }

        if (entity.shudderTicksLeft > 0) {
            entity.shudderTicksLeft--;
        } else if (now >= entity.nextShudderTick) {
            entity.shudderTicksLeft  = 6 + rng.nextInt(8);
            entity.nextShudderTick   = now + 400 + rng.nextInt(800);
        }
    }

    private void applyScareLayer(WatchEntity entity,
                                 CoreGeoBone neck1, CoreGeoBone neck2, CoreGeoBone head,
                                 float partialTick, boolean stared) {
        // The twitch eases in fast at 0.40 per frame for a snap, and the tilt at 0.045 for a slow
        // lean; both keep easing back toward 0 after their targets reset.
        entity.twitchYSmooth = Mth.m_14179_(0.40f, entity.twitchYSmooth, entity.twitchYTarget);
        entity.tiltZSmooth   = Mth.m_14179_(0.045f, entity.tiltZSmooth,  entity.tiltZTarget);

        head.setRotY(head.getRotY()   + entity.twitchYSmooth);
        neck2.setRotY(neck2.getRotY() + entity.twitchYSmooth * 0.35f);
        head.setRotZ(head.getRotZ()   + entity.tiltZSmooth * 0.6f);
        neck2.setRotZ(neck2.getRotZ() + entity.tiltZSmooth * 0.3f);
        neck1.setRotZ(neck1.getRotZ() + entity.tiltZSmooth * 0.15f);

        // Shudder: about 0.58 radians per tick with a base amplitude of 7.5°, scaled 0.7, 1.1 and
        // 1.5 down the chain. Phase steps of 1.7 on yaw and 1.1 on pitch make the motion travel
        // from neck1 to the head.
        if (entity.shudderTicksLeft > 0) {
            double st = (entity.f_19797_ + partialTick) * 0.58;
            float sn1 = (float) Math.toRadians(7.5);
            neck1.setRotY(neck1.getRotY() + (float)Math.sin(st)        * sn1 * 0.7f);
            neck2.setRotY(neck2.getRotY() + (float)Math.sin(st + 1.7)  * sn1 * 1.1f);
            head.setRotY(head.getRotY()   + (float)Math.sin(st + 3.4)  * sn1 * 1.5f);
            neck1.setRotX(neck1.getRotX() + (float)Math.cos(st * 1.3)          * sn1 * 0.5f);
            neck2.setRotX(neck2.getRotX() + (float)Math.cos(st * 1.3 + 1.1)    * sn1 * 0.8f);
            head.setRotX(head.getRotX()   + (float)Math.cos(st * 1.3 + 2.2)    * sn1 * 1.0f);
        }

        // A constant small nod of the head at 0.5 radians per tick with an amplitude of 1.8°.
        double bt = (entity.f_19797_ + partialTick) * 0.25;
        float snifferX = (float)(Math.sin(bt * 2.0) * Math.toRadians(1.8));
        head.setRotX(head.getRotX() + snifferX);

        // While stared at, the head jitters by up to 1° of yaw and 0.8° of pitch. The UUID's high
        // bits offset the yaw phase so that separate watches do not jitter in step.
        if (stared) {
            double jt = (entity.f_19797_ + partialTick) * 1.7;
            float jy = (float)(Math.sin(jt * 3.1 + entity.m_20148_().getMostSignificantBits())
                    * Math.toRadians(1.0));
            float jx = (float)(Math.cos(jt * 2.7) * Math.toRadians(0.8));
            head.setRotY(head.getRotY() + jy);
            head.setRotX(head.getRotX() + jx);
        }
    }

    /**
     * Returns v unchanged when it lies inside [lo, hi]; otherwise it returns the nearer bound.
     */
    private static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }
}
