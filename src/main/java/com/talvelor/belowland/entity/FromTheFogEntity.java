package com.talvelor.belowland.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.client.sound.FromTheFogFootstepSound;
import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.entity.ai.AIChaseModule;
import com.talvelor.belowland.event.StairsDimensionWorldGen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * FromTheFog — an unsettling creature.
 *
 * <p><b>Chase behaviour</b> (default mode):<br>
 * Only takes damage that bypasses invulnerability, and grabs the player on
 * contact (outside the chase module's teleport endlag), taking them to the
 * stairs dimension.</p>
 *
 * <p><b>Fog-scare mode</b>:<br>
 * Never grabs. The sequence:
 * <ol>
 *   <li>Stands still for ~3 s while its head tracks the player.</li>
 *   <li>Walks to a spot in the <i>peripheral</i> edge of the player's
 *       vision (~22–55° off centre), then {@code fogscare} — raises its arm
 *       and waves at the player for up to ~2.5 s while a sound plays.</li>
 *   <li>When the player turns to look or the wave ends, it either starts
 *       chasing (if set to hunt after the wave) or flees from the player and
 *       despawns once out of view.</li>
 * </ol>
 * Safety: fleeing despawns past ~18 m or after 10 s; the whole scare times
 * out after 40 s.</p>
 */
public class FromTheFogEntity extends Monster implements GeoEntity {

    /** Behaviour mode. Chase grabs on contact; fog-scare never grabs. */
    public enum Mode {
        CHASE,
        FOG_SCARE
    }

    /** Internal scare-sequence phases (fog-scare mode). */
    private enum ScarePhase {
        /** Standing still, watching, activates after the delay. */
        WAIT,
        /** Slow approach into the player's peripheral vision. */
        APPROACH,
        /** Arm up, waving, waiting for the player to turn to look. */
        WAVE,
        /** Runs away from the player, then despawns. */
        FLEE
    }

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("run");
    private static final RawAnimation FOGSCARE = RawAnimation.begin().thenLoop("fogscare");

    private static final double GRAB_RANGE_SQ = 4.0D;
    /** Only scan for players within this radius (keeps the per-tick cost sane). */
    private static final double FOLLOW_RANGE = 64.0D;
    /** Chase-mode speed. */
    private static final double CHASE_SPEED = 1.0D;

    /** Stuck → assist: after this many ticks without movement, path around
     *  for a bit. */
    private static final int STUCK_THRESHOLD_TICKS = 8;
    private static final double STUCK_DIST_SQ = 0.04D;
    /** Once stuck, keep re-pathing around obstacles for this long. */
    private static final int PATH_AROUND_TICKS = 24;

    // ── Fog-scare tuning ─────────────────────────────────────────────────────
    /** ~3 s of standing still before any movement/animation. */
    private static final int SCARE_WAIT_TICKS = 60;
    /** Distance of the peripheral target spot from the player. */
    private static final double SILHOUETTE_DIST = 8.0D;
    private static final double SILHOUETTE_DIST_SQ = SILHOUETTE_DIST * SILHOUETTE_DIST;
    /** Aim this far off the player's facing (peripheral vision, fully off-centre). */
    private static final double PERIPHERAL_ANGLE = 38.0D;
    /** Below this angle the player counts as looking at it. */
    private static final double PERIPHERAL_MIN = 22.0D;
    /** Upper bound of the peripheral band in which the wave may start. */
    private static final double PERIPHERAL_MAX = 55.0D;
    /** Angle (deg) past which a fleeing creature counts as out of view. */
    private static final double OUT_OF_VIEW_ANGLE = 58.0D;
    /** Length of the wave. */
    private static final int WAVE_DURATION_TICKS = 50;   // 2.5 s
    private static final double VANISH_DIST_SQ = 18.0D * 18.0D;
    /** Safety cap on the flee phase. */
    private static final int RETREAT_MAX_TICKS = 200;
    private static final double SCARE_WALK_SPEED = 0.85D;
    private static final double SCARE_RUN_SPEED = 1.6D;
    private static final int SCARE_REPATH_INTERVAL = 5;
    /** Hard ceiling on a scare sequence. */
    private static final int SCARE_MAX_LIFETIME = 800;      // 40 s

    /** Synced flag: arm raised / waving animation in progress. */
    private static final EntityDataAccessor<Boolean> DATA_WAVING =
            SynchedEntityData.m_135353_(FromTheFogEntity.class, EntityDataSerializers.f_135035_);

    private int stuckTicks = 0;
    private Vec3 lastPos = Vec3.f_82478_;
    /** Remaining ticks of the "stuck" path-around assist. */
    private int pathAroundTicks = 0;
    /** Counts ticks for re-issuing navigation during the path-around assist. */
    private int pathRefreshTimer = 0;

    /** Current behaviour mode. */
    private Mode mode = Mode.CHASE;
    /** Fog-scare: when set, return to chase after the wave animation instead of
     * fleeing. */
    private boolean huntAfterWave = false;
    /** Fog-scare state machine. */
    private ScarePhase scarePhase = ScarePhase.WAIT;
    private int scareTimer = 0;
    private int scareLifetime = 0;
    private int scareRepathTimer = 0;

    private final AIChaseModule chase = new AIChaseModule(
            this, CHASE_SPEED, 1, 1.5D, 4.0F, 64.0D,
            true, true, 1.0F, true, true);

    public FromTheFogEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_21530_();
        // No experience is dropped on death.
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 80.0D)        // MAX_HEALTH (immortal anyway)
                .m_22268_(Attributes.f_22279_, 0.6D)         // MOVEMENT_SPEED
                .m_22268_(Attributes.f_22277_, 64.0D)        // FOLLOW_RANGE
                .m_22268_(Attributes.f_22281_, 0.0D)         // ATTACK_DAMAGE
                .m_22268_(Attributes.f_22278_, 1.0D);        // KNOCKBACK_RESISTANCE
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_WAVING, false);
    }

    /** Switch behaviour mode; {@link Mode#FOG_SCARE} restarts the scare sequence. */
    public void setMode(Mode newMode) {
        this.mode = newMode;
        if (newMode == Mode.FOG_SCARE) {
            this.scarePhase = ScarePhase.WAIT;
            this.scareTimer = SCARE_WAIT_TICKS;
            this.scareRepathTimer = 0;
        }
    }

    public Mode getMode() {
        return this.mode;
    }

    /** Fog-scare: <b>true</b> = hunt the player after the wave;
     *  <b>false</b> (default) = flee and vanish. */
    public void setHuntAfterWave(boolean hunt) {
        this.huntAfterWave = hunt;
    }

    private boolean isWaving() {
        return this.f_19804_.m_135370_(DATA_WAVING);
    }

    private void setWaving(boolean waving) {
        this.f_19804_.m_135381_(DATA_WAVING, waving);
    }

    @Override
    protected void m_8099_() {
        // No goals — movement is driven entirely from the tick.
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void onAddedToWorld() {
        super.onAddedToWorld();
        if (this.m_9236_().f_46443_) {
            Minecraft.m_91087_().m_91106_()
                    .m_120367_(new FromTheFogFootstepSound(this));
        }
    }

    @Override
    public void m_8119_() {
        // Screenshot mode takes over the tick while it is active.
        if (ScreenshotMode.handleTick(this, m_9236_())) return;

        super.m_8119_();
        // Behaviour runs on the server only.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // The nearest player within 64 blocks is chosen fresh each tick, so in chase mode the
        // target can change to whoever is now closest.
        Player target = this.m_9236_().m_45930_(this, FOLLOW_RANGE);
        if (this.mode == Mode.FOG_SCARE) {
            tickFogScare(target);
            return;
        }
        if (target == null) {
            this.m_21573_().m_26573_();
            return;
        }

        if (target instanceof ServerPlayer sp) {
            // Grab on contact, unless the chase module is in its teleport endlag.
            if (!chase.isInTeleportEndlag() && this.m_20280_(sp) <= GRAB_RANGE_SQ) {
                grab(sp);
                return;
            }
        }

        if (!chase.isInTeleportEndlag()) {
            driveChase(target);
        }
        // The assist runs even during endlag, while driveChase, which does the direct steering, is
        // skipped.
        chase.tickAssist(target);
    }

    // ── Fog-scare sequence ─────────────────────────────────────────────────

    /**
     * Server-authoritative scare state machine:
     * still → approach into the peripheral edge → wave → (hunt: chase the
     * player) or (otherwise: flee and vanish).
     */
    private void tickFogScare(Player target) {
        // The lifetime counter only advances while in fog-scare mode, so a switch to chase freezes
        // it. With no player within 64 blocks the scare has nothing to face, so it despawns at
        // once instead of idling.
        if (++this.scareLifetime > SCARE_MAX_LIFETIME || target == null) {
            this.m_146870_();
            return;
        }
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double off = viewOffsetDegrees(target);
        double distSq = this.m_20280_(target);

        switch (this.scarePhase) {
            case WAIT -> {
                // Stock still; activate once the delay elapses.
                this.m_21573_().m_26573_();
                if (--this.scareTimer <= 0) this.scarePhase = ScarePhase.APPROACH;
            }
            case APPROACH -> {
                Vec3 spot = peripheralTarget(target);
                // Re-path every few ticks or when the current path is done.
                if (--this.scareRepathTimer <= 0 || this.m_21573_().m_26571_()) {
                    this.scareRepathTimer = SCARE_REPATH_INTERVAL;
                    this.m_21573_().m_26519_(spot.f_82479_, spot.f_82480_, spot.f_82481_, SCARE_WALK_SPEED);
                }
                // In place once at the spot or within silhouette range; the wave
                // only starts while it sits in the peripheral band.
                boolean inPlace = this.m_20238_(spot) <= 4.0D || distSq <= SILHOUETTE_DIST_SQ;
                if (inPlace && off >= PERIPHERAL_MIN && off <= PERIPHERAL_MAX) {
                    this.m_21573_().m_26573_();
                    setWaving(true);
                    playWaveSound();
                    this.scarePhase = ScarePhase.WAVE;
                    this.scareTimer = WAVE_DURATION_TICKS;
                }
            }
            case WAVE -> {
                this.m_21573_().m_26573_();
                // The player turning to look at it ends the wave early.
                boolean playerReacts = off < PERIPHERAL_MIN;
                if (playerReacts || --this.scareTimer <= 0) {
                    setWaving(false);
                    if (this.huntAfterWave) {
                        // Switch to chasing the player.
                        this.mode = Mode.CHASE;
                        this.lastPos = this.m_20182_();
                        this.m_21573_().m_26573_();
                    } else {
                        // Otherwise flee.
                        this.scarePhase = ScarePhase.FLEE;
                        this.scareTimer = RETREAT_MAX_TICKS;
                        this.scareRepathTimer = 0;
                    }
                }
            }
            case FLEE -> {
                if (--this.scareRepathTimer <= 0 || this.m_21573_().m_26571_()) {
                    this.scareRepathTimer = SCARE_REPATH_INTERVAL;
                    // The creature flees 8 blocks along the unit vector pointing from the player
                    // to it, and it re-plans every 5 ticks as the player moves. If the two
                    // positions coincide, normalising a zero vector yields no direction.
                    Vec3 away = this.m_20182_().m_82549_(
                            this.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(8.0D));
                    this.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, SCARE_RUN_SPEED);
                }
                // Vanish once out of view, far enough away, or the timer runs out.
                if (off > OUT_OF_VIEW_ANGLE || distSq >= VANISH_DIST_SQ || --this.scareTimer <= 0) {
                    this.m_146870_();
                }
            }
        }
    }

    /** Angle in degrees between the player's facing and the direction to the entity. */
    private double viewOffsetDegrees(Player player) {
        // This measures from the player's eye position but to the entity's feet, and it uses only
        // the horizontal x/z components. A creature directly above or below can therefore still
        // read as being straight ahead.
        Vec3 to = this.m_20182_().m_82546_(player.m_146892_());
        Vec3 look = player.m_20154_();
        // The atan2(z, x) of each vector gives its yaw. The raw difference can reach ±360°, so it
        // is wrapped to [-180, 180) before taking the absolute value. For example, 170° minus
        // -170° is 340°, which wraps to -20° and gives an offset of 20°.
        double diff = Math.toDegrees(Math.atan2(to.f_82481_, to.f_82479_)
                - Math.atan2(look.f_82481_, look.f_82479_));
        return Math.abs(Mth.m_14175_(diff));
    }

    /** A point {@link #SILHOUETTE_DIST} away, rotated to the entity's current side
     *  so the approach keeps it in the player's peripheral edge. */
    private Vec3 peripheralTarget(Player player) {
        Vec3 look = player.m_20154_();
        double lookYaw = Math.atan2(look.f_82481_, look.f_82479_);
        Vec3 to = this.m_20182_().m_82546_(player.m_146892_());
        // The sign of the wrapped relative angle picks the side of the player's view the creature
        // is already on. This keeps the approach from crossing the centre of vision.
        double rel = Mth.m_14175_(Math.toDegrees(Math.atan2(to.f_82481_, to.f_82479_) - lookYaw));
        double side = rel >= 0 ? 1.0D : -1.0D;
        // With an angle of 38°, the target sits inside the 22–55° band that the wave accepts. That
        // leaves room for the player to turn a little before the spot falls outside the band.
        double aim = lookYaw + Math.toRadians(PERIPHERAL_ANGLE * side);
        // The target uses the entity's own Y rather than the player's, so the pathfinder keeps its
        // current height. The 8-block radius is measured from the player's feet.
        return new Vec3(player.m_20185_() + Math.cos(aim) * SILHOUETTE_DIST,
                this.m_20186_(),
                player.m_20189_() + Math.sin(aim) * SILHOUETTE_DIST);
    }

    private void playWaveSound() {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ModSounds.FROMTHEFOG_WAVE.get(),
                SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /**
     * Non-endlag chase layer: direct steering, obstacle jump, and a stuck
     * assist that <i>paths around</i> the obstacle:
     * <ol>
     *   <li>no movement for a few ticks → hop if on the ground and engage the
     *       path-around window;</li>
     *   <li>inside it → re-plan the path every few ticks;</li>
     *   <li>otherwise normal chase — direct steering, no pathfinder;</li>
     *   <li>target more than 1 block higher while stuck → jump.</li>
     * </ol>
     */
    private void driveChase(Player target) {
        Vec3 pos = this.m_20182_();

        // 1. Stuck detection + "path around" trigger.
        double movedSq = pos.m_82557_(lastPos);
        // A squared distance of 0.04 means it moved less than 0.2 blocks this tick. Eight such
        // ticks in a row trigger the assist, and the counter resets right away so the trigger can
        // fire again later.
        if (movedSq < STUCK_DIST_SQ) {
            stuckTicks++;
        } else {
            stuckTicks = 0;
        }
        lastPos = pos;
        if (stuckTicks >= STUCK_THRESHOLD_TICKS) {
            if (this.m_20096_()) this.m_6862_(true);   // a hop may carry it over a foot-level snag
            pathAroundTicks = PATH_AROUND_TICKS;
            stuckTicks = 0;
        }

        // 2. Engaged path-around window: pathfind to the target.
        if (pathAroundTicks > 0) {
            pathAroundTicks--;
            // During the 24-tick window the path is re-issued every 3rd tick. pathRefreshTimer is
            // never reset when the window closes, so the first refresh of the next window may come
            // sooner.
            if (++pathRefreshTimer >= 3) {
                pathRefreshTimer = 0;
                this.m_21573_().m_5624_(target, CHASE_SPEED);
            }
        } else {
            // 3. Normal chase — direct, creature-like steering.
            this.m_21573_().m_26573_();
            this.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), CHASE_SPEED);
            tryJumpObstacle();
        }

        // 4. Jump toward a target standing higher up.
        if (this.m_20096_() && target.m_20182_().m_82546_(pos).f_82480_ > 1.0D && stuckTicks > 2) {
            this.m_6862_(true);
        }
    }

    /** Jumps when a non-air block sits in the creature's path at shin height. */
    private void tryJumpObstacle() {
        if (!this.m_20096_()) return;
        Vec3 look = this.m_20154_();
        // This probes 0.8 blocks ahead along the creature's facing, at half a block above its
        // feet.
        BlockPos inFront = BlockPos.m_274561_(
                this.m_20185_() + look.f_82479_ * 0.8D,
                this.m_20186_() + 0.5D,
                this.m_20189_() + look.f_82481_ * 0.8D);
        if (!this.m_9236_().m_8055_(inFront).m_60795_()) {
            this.m_6862_(true);
        }
    }

    /**
     * Grabs the player, takes them to the stairs dimension
     * ({@link StairsDimensionWorldGen#STAIRS_DIM}) and despawns.
     */
    private void grab(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            this.m_146870_();
            return;
        }
        ServerLevel stairs = server.m_129880_(StairsDimensionWorldGen.STAIRS_DIM);
        if (stairs == null) {
            Belowland.LOGGER.warn("[Belowland] FromTheFog grabbed {} but stairs dim is missing.",
                    player.m_7755_().getString());
            this.m_146870_();
            return;
        }

        // Land the player in the middle of the block column.
        player.m_8999_(stairs, 0.5D, 50.0D, 30.5D, 180.0F, 0.0F);
        player.m_20256_(Vec3.f_82478_);
        // Fall distance is cleared so that any fall in progress before the teleport does not cause
        // damage on landing.
        player.f_19789_ = 0.0F;

        // The particles spawn at the creature's old spot in the origin level, not at the player's
        // destination.
        if (this.m_9236_() instanceof ServerLevel origin) {
            origin.m_8767_(ParticleTypes.f_123762_,
                    this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(),
                    18, 0.4D, 0.6D, 0.4D, 0.02D);
        }
        Belowland.LOGGER.info("[Belowland] FromTheFog took {} to the stairs dimension.",
                player.m_7755_().getString());
        this.m_146870_();
    }

    /** Whether the chase module is in its teleport endlag. */
    public boolean isInEndlag() {
        return chase.isInTeleportEndlag();
    }

    // ── Animation ──────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 5, this::predicate));
    }

    private <E extends GeoEntity> PlayState predicate(AnimationState<E> state) {
        // fogscare = arm raised / waving at the player (fog-scare mode only).
        if (isWaving()) {
            return state.setAndContinue(FOGSCARE);
        }
        // run while moving outside the endlag; idle otherwise.
        if (!isInEndlag() && state.isMoving()) {
            return state.setAndContinue(RUN);
        }
        return state.setAndContinue(IDLE);
    }

    // ── Flags ──────────────────────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only sources tagged as bypassing invulnerability reach normal damage handling; every
        // other hit is ignored. The invulnerability check below mirrors this rule.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount);
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6673_(source);
        return true;
    }

    @Override public boolean m_142391_() { return false; }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override protected boolean m_8028_() { return false; }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
