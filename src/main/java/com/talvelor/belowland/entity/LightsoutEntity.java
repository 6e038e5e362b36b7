package com.talvelor.belowland.entity;

import com.talvelor.belowland.command.ScreenshotMode;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Lightsout — a silent flying cave horror.
 *
 * <p>Behavior summary:
 * <ul>
 *   <li><b>Flying navigation:</b> Uses a FlyingMoveControl and FlyingPathNavigation
 *       and ignores gravity.</li>
 *   <li><b>Torch hunter:</b> Scans a 24-block radius for torches/wall torches
 *       and paths over to them, breaking them on arrival.</li>
 *   <li><b>Sneaker:</b> Closes distance with the targeted player without attacking.</li>
 *   <li><b>Jumpscare:</b> When the targeted player's line of sight reaches the
 *       entity, it enters SCARED state, plays the growl sound, switches to the
 *       scare animation and flees at 1.4× speed.</li>
 *   <li><b>Despawn:</b> Removes itself a fixed number of ticks after the scare.</li>
 * </ul>
 */
public class LightsoutEntity extends PathfinderMob implements GeoEntity {

    private static final EntityDataAccessor<Boolean> SCARED =
            SynchedEntityData.m_135353_(LightsoutEntity.class, EntityDataSerializers.f_135035_);

    private static final RawAnimation IDLE  = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation SCARE = RawAnimation.begin().thenLoop("scare");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** UUID of the player this entity is tracking. */
    private UUID targetPlayerId;

    /** Server-side despawn countdown after a scare triggers (−1 = inactive). */
    private int despawnTimer = -1;

    /** How many ticks after the scare the entity flees before it despawns. */
    private static final int FLEE_DURATION_TICKS = 60;

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_,      30.0)
                .m_22268_(Attributes.f_22279_,  0.3)
                .m_22268_(Attributes.f_22280_,    0.7)
                .m_22268_(Attributes.f_22277_,    64.0)
                .m_22268_(Attributes.f_22281_, 0.0);
    }

    // ── Constructor ────────────────────────────────────────────────────────────

    public LightsoutEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_20225_(true);
        // Full 3-D fly-navigation: ignore gravity
        this.m_20242_(true);
        // Max turn 20 degrees per tick; the true flag keeps the mob hovering without gravity when
        // not moving.
        this.f_21342_ = new FlyingMoveControl(this, 20, true);
        // Don't avoid fire when pathing
        this.m_21441_(BlockPathTypes.DANGER_FIRE,  -1.0f);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE,  -1.0f);
        // Drops no experience
        this.f_21364_ = 0;
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_7008_(true);
        nav.m_26443_(true);
        return nav;
    }

    // ── Data sync ──────────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // SCARED must be defined here before any read or write, otherwise the synced-data lookup
        // fails.
        this.f_19804_.m_135372_(SCARED, false);
    }

    public void setTargetPlayer(Player player) {
        // Only the UUID is kept, so a logged-out player resolves to null instead of a stale
        // object.
        this.targetPlayerId = player.m_20148_();
    }

    public ServerPlayer getTargetPlayer() {
        if (targetPlayerId == null) return null;
        // Player lookup needs the server; on a client this always returns null, which disables all
        // player-based goals.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        return serverLevel.m_7654_().m_6846_().m_11259_(targetPlayerId);
    }

    public boolean isScared() {
        return this.f_19804_.m_135370_(SCARED);
    }

    /** Triggers the jumpscare, flipping SCARED and playing the growl sound. */
    public void triggerScare() {
        // Guard makes the scare one-shot: the sound plays and the timer starts only on the first
        // call.
        if (this.isScared()) return; // already triggered
        // SCARED is synced data, so clients see the change and switch to the scare animation.
        this.f_19804_.m_135381_(SCARED, true);
        this.despawnTimer = FLEE_DURATION_TICKS;
        m_9236_().m_5594_(null, m_20183_(),
                ModSounds.LIGHTSOUT_GROWL.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    // ── AI goals ───────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Stay afloat in water
        this.f_21345_.m_25352_(0, new FloatGoal(this));

        // When scared: flee from the player
        this.f_21345_.m_25352_(1, new FleeFromTargetGoal(this));

        // Break nearby torches — priority over sneaking
        this.f_21345_.m_25352_(2, new BreakTorchGoal(this));

        // Sneak up on the targeted player
        this.f_21345_.m_25352_(3, new SneakUpOnPlayerGoal(this));

        // Occasional look-around while idle
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    // ── Tick ───────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        // Screenshot mode can swallow the whole tick, including the normal update, scare detection
        // and despawn countdown.
        if (ScreenshotMode.handleTick(this, m_9236_())) return;
        super.m_8119_();

        // Target lookup and scare logic need the server player list, so clients stop here and rely
        // on SCARED being synced.
        if (m_9236_().m_5776_()) return;

        // ── LOS scare detection ─────────────────────────────────────────────
        if (!this.isScared()) {
            ServerPlayer player = getTargetPlayer();
            if (player != null && playerIsLookingAtUs(player)) {
                triggerScare();
            }
        } else {
            // Face the player while fleeing
            ServerPlayer player = getTargetPlayer();
            if (player != null) {
                double dx = player.m_20185_() - this.m_20185_();
                double dz = player.m_20189_() - this.m_20189_();
                // atan2 gives the angle from +X; subtracting 90 converts it to Minecraft yaw,
                // where 0 faces +Z. Player due south (dz > 0, dx = 0) gives 90 − 90 = 0.
                float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
                this.m_146922_(yaw);
                // Body and head yaw are set too, otherwise the model would turn back toward its
                // movement direction.
                this.f_20883_     = yaw;
                this.f_20885_     = yaw;
            }
        }

        // ── Despawn countdown after scare ───────────────────────────────────
        if (despawnTimer > 0) {
            despawnTimer--;
            // Reaching zero removes the entity exactly FLEE_DURATION_TICKS (60) ticks after the
            // scare.
            if (despawnTimer == 0) this.m_146870_();
        }
    }

    // ── LOS detection ──────────────────────────────────────────────────────────

    /**
     * Returns true if the player's view ray (up to 60 blocks) hits the entity's
     * bounding box before any blocking terrain.
     */
    private boolean playerIsLookingAtUs(ServerPlayer player) {
        final double MAX_DIST = 60.0;

        Vec3 eye = player.m_146892_();

        // Fast reject: too far
        if (eye.m_82557_(this.m_20182_()) > MAX_DIST * MAX_DIST) return false;

        // Build the view ray endpoint
        Vec3 reachEnd = eye.m_82549_(player.m_20154_().m_82490_(MAX_DIST));

        // Check if the ray intersects our bounding box
        AABB box = this.m_20191_().m_82400_(0.2);
        Optional<Vec3> entityHit = box.m_82371_(eye, reachEnd);
        if (entityHit.isEmpty()) return false;

        // Verify no solid block blocks the ray before reaching the entity
        BlockHitResult blockHit = this.m_9236_().m_45547_(
                new ClipContext(eye, reachEnd,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

        // Ray test uses squared distances from the eye, so entity hit point and block hit point
        // compare without square roots; an equal distance counts as blocked.
        double entityDistSq = eye.m_82557_(entityHit.get());
        // A MISS means no collider lies anywhere on the 60-block ray, so the box hit alone
        // decides.
        return blockHit.m_6662_() == HitResult.Type.MISS
                || entityDistSq < eye.m_82557_(blockHit.m_82450_());
    }

    // ── No despawning ──────────────────────────────────────────────────────────

    @Override
    public boolean m_6785_(double distSq) {
        // Distance despawn is off; removal happens only through the post-scare timer or other
        // removal.
        return false; // never despawn by distance (we manage our own despawn)
    }

    // ── GeckoLib ───────────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 5-tick transition blends between idle and scare instead of snapping.
        controllers.add(new AnimationController<>(this, "main", 5, this::animPredicate));
    }

    private PlayState animPredicate(AnimationState<LightsoutEntity> state) {
        state.setAndContinue(this.isScared() ? SCARE : IDLE);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ════════════════════════════════════════════════════════════════════════════
    // Inner AI goals
    // ════════════════════════════════════════════════════════════════════════════

    /**
     * Slowly closes distance with the targeted player without dealing any damage.
     * The FlyingPathNavigation handles the routing so the Lightsout can approach
     * from any angle.
     */
    private static class SneakUpOnPlayerGoal extends Goal {
        private final LightsoutEntity self;
        private ServerPlayer target;
        private int recalc;

        SneakUpOnPlayerGoal(LightsoutEntity self) {
            this.self = self;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (self.isScared()) return false;
            target = self.getTargetPlayer();
            if (target == null) return false;
            // Only pursue within 64 blocks and while farther than 3 blocks
            double distSq = self.m_20280_(target);
            // Goal runs only between 3 and 64 blocks away; within 3 blocks it stops so it never
            // closes to contact.
            return distSq < 64 * 64 && distSq > 3 * 3;
        }

        @Override public boolean m_8045_() {
            if (self.isScared()) return false;
            return target != null && target.m_6084_()
                    && self.m_20280_(target) > 3 * 3;
        }

        @Override
        public void m_8037_() {
            // Path is recomputed every 20 ticks rather than every tick; recalc starts at 0 so the
            // first tick always paths.
            if (--recalc <= 0) {
                recalc = 20;
                self.m_21573_().m_5624_(target, 0.7);
            }
            // Look at the player while approaching
            self.m_21563_().m_24960_(target, 30f, 30f);
        }

        @Override
        public void m_8041_() {
            self.m_21573_().m_26573_();
        }
    }

    /**
     * Scans for torches in a 24-block radius and breaks them when close enough.
     */
    private static class BreakTorchGoal extends Goal {
        private static final int SCAN_RADIUS = 24;
        private static final int COOLDOWN_TICKS = 10;
        /**
         * Just over 2.5 squared (6.25), so breaking happens once within about 2.5 blocks of the
         * torch centre.
         */
        private static final double BREAK_RANGE_SQ = 6.26;
        private static final int MAX_TIME_PER_TORCH      = 200;
        private static final int NO_TORCH_RESCAN_DELAY    = 10;

        private int timeOnGoal;
        private final LightsoutEntity self;
        private BlockPos targetTorch;
        private int cooldown;

        BreakTorchGoal(LightsoutEntity self) {
            this.self = self;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (self.isScared()) return false;
            // Cooldown counts down only while this check runs, once per goal evaluation, not per
            // world tick.
            if (cooldown > 0) { cooldown--; return false; }
            targetTorch = findNearestTorch();
            if (targetTorch == null) {
                // No torches found — wait before scanning again
                cooldown = NO_TORCH_RESCAN_DELAY;
                return false;
            }
            return true;
        }

        @Override
        public boolean m_8045_() {
            if (self.isScared() || targetTorch == null) return false;
            // Gives up after 200 ticks on one torch so an unreachable torch cannot hold the goal
            // forever; a new scan then starts.
            if (timeOnGoal > MAX_TIME_PER_TORCH) return false;
            BlockState state = self.m_9236_().m_8055_(targetTorch);
            // Stops as soon as the block is no longer a torch, including when something else
            // removed it first.
            return state.m_60713_(Blocks.f_50081_) || state.m_60713_(Blocks.f_50082_);
        }

        @Override
        public void m_8056_() {
            timeOnGoal = 0;
            self.m_21573_().m_26519_(
                    targetTorch.m_123341_() + 0.5,
                    targetTorch.m_123342_(),
                    targetTorch.m_123343_() + 0.5,
                    0.7
            );
        }

        @Override
        public void m_8037_() {
            timeOnGoal++;
            // timeOnGoal is bumped before this null check, so ticks after the break still count.
            if (targetTorch == null) return;
            self.m_21563_().m_24946_(
                    targetTorch.m_123341_() + 0.5, targetTorch.m_123342_() + 0.5, targetTorch.m_123343_() + 0.5
            );

            double distSq = self.m_20275_(
                    targetTorch.m_123341_() + 0.5, targetTorch.m_123342_() + 0.5, targetTorch.m_123343_() + 0.5
            );

            if (distSq < BREAK_RANGE_SQ) {
                // Break the torch without dropping it
                self.m_9236_().m_46953_(targetTorch, false, self);
                // After a break, the next scan waits COOLDOWN_TICKS; targetTorch is cleared so
                // canContinue fails on the next check.
                cooldown    = COOLDOWN_TICKS;
                targetTorch     = null;
            }
        }

        @Override
        public void m_8041_() {
            targetTorch = null;
            self.m_21573_().m_26573_();
        }

        /** Returns the nearest torch position within SCAN_RADIUS (±8 vertically). */
        private BlockPos findNearestTorch() {
            BlockPos self0 = self.m_20183_();
            int minX = self0.m_123341_() - SCAN_RADIUS;
            int maxX = self0.m_123341_() + SCAN_RADIUS;
            int minY = self0.m_123342_() - 8;
            int maxY = self0.m_123342_() + 8;
            int minZ = self0.m_123343_() - SCAN_RADIUS;
            int maxZ = self0.m_123343_() + SCAN_RADIUS;

            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            BlockPos best = null;
            double bestDistSq = Double.MAX_VALUE;

            // Iterates chunk columns via >> 4 so each loaded chunk is fetched once; with radius 24
            // this spans up to 4 chunks per axis (49 blocks wide).
            for (int cx = (minX >> 4); cx <= (maxX >> 4); cx++) {
                for (int cz = (minZ >> 4); cz <= (maxZ >> 4); cz++) {
                    // Returns null for chunks that aren't loaded — skip those
                    LevelChunk chunk =
                            self.m_9236_().m_7726_().m_7131_(cx, cz);
                    if (chunk == null) continue;
                    // Clamp the block range to the part of the scan box inside this chunk, so a
                    // block is never visited twice.
                    int x0 = Math.max(minX, cx << 4);
                    int x1 = Math.min(maxX, (cx << 4) + 15);
                    int z0 = Math.max(minZ, cz << 4);
                    int z1 = Math.min(maxZ, (cz << 4) + 15);
                    for (int x = x0; x <= x1; x++) {
                        for (int z = z0; z <= z1; z++) {
                            // Vertical range is fixed at ±8 regardless of SCAN_RADIUS; total scan
                            // is at most 49 × 49 × 17 blocks.
                            for (int y = minY; y <= maxY; y++) {
                                BlockState state = chunk.m_8055_(cursor.m_122178_(x, y, z));
                                if (state.m_60713_(Blocks.f_50081_) || state.m_60713_(Blocks.f_50082_)) {
                                    // Distance is to the block centre, so ties between torches
                                    // keep whichever was visited first.
                                    double distSq = self.m_20275_(x + 0.5, y + 0.5, z + 0.5);
                                    if (distSq < bestDistSq) {
                                        bestDistSq = distSq;
                                        // The cursor is mutable and reused, so an immutable copy
                                        // must be stored or best would move with the loop.
                                        best = cursor.m_7949_();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return best;
        }
    }

    /**
     * While {@link LightsoutEntity#isScared()} is true, floats directly away from
     * the player at 1.4x speed.
     */
    private static class FleeFromTargetGoal extends Goal {
        private final LightsoutEntity self;
        private ServerPlayer target;
        private int recalc;

        FleeFromTargetGoal(LightsoutEntity self) {
            this.self = self;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // The assignment inside the condition refreshes target each check, so a player who
            // logs out ends the flee.
            return self.isScared() && (target = self.getTargetPlayer()) != null;
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8037_() {
            if (target == null) return;
            // Keep looking at the player
            self.m_21563_().m_24960_(target, 60.0f, 60.0f);
            // Recalculate flee destination every 10 ticks
            if (--recalc <= 0) {
                recalc = 10;
                // Destination is 16 blocks from self directly away from the player; if both stand
                // at the same position, normalizing yields a zero vector and the destination is
                // the current position.
                Vec3 away = self.m_20182_()
                        .m_82546_(target.m_20182_())
                        .m_82541_()
                        .m_82490_(16.0);
                Vec3 dest = self.m_20182_().m_82549_(away);
                self.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.4);
            }
        }
    }
}
