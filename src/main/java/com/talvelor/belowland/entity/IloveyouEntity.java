package com.talvelor.belowland.entity;

import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.dimension.ModDimensions;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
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
 * ILoveYou — hunts the nearest player within 128 blocks and, on touching a
 * player, sends them into the Stairs dimension and despawns.
 *
 * Movement: {@link SmartChaseGoal} paths toward the target. When no path
 * exists, or the only path is much longer than the direct line, the entity
 * mines the block in front of it (subject to {@link SmartChaseGoal#canMine}).
 * When the target is more than 2 blocks above and unreachable, the entity
 * stacks a block under its feet.
 *
 * Lifetime: despawns server-side after {@link #LIFETIME_TICKS}. Immune to
 * damage and effects: {@link #m_6469_} and {@link #m_7301_} both reject everything.
 */
public class IloveyouEntity extends Monster implements GeoEntity {

    /**
     * Synced mining flag, so the client animation picks the swing loop while a block is being
     * broken.
     */
    private static final EntityDataAccessor<Boolean> MINING =
            SynchedEntityData.m_135353_(IloveyouEntity.class, EntityDataSerializers.f_135035_);
    /** Synced walking flag so the client picks the walk loop. */
    private static final EntityDataAccessor<Boolean> MOVING =
            SynchedEntityData.m_135353_(IloveyouEntity.class, EntityDataSerializers.f_135035_);

    /**
     * One cache per entity instance; it is returned unchanged by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private static final RawAnimation IDLE_ANIM  = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK_ANIM  = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation SWING_ANIM = RawAnimation.begin().thenLoop("swing");

    /**
     * At 1000 ticks the server removes the entity; the counter is not reset by anything shown
     * here.
     */
    private static final int    LIFETIME_TICKS         = 1000;
    /**
     * The growl plays at most once every 40 ticks.
     */
    private static final int    GROWL_INTERVAL         = 40;
    /** Ticks spent on each block before it breaks. */
    private static final int    MINE_TICKS_PER         = 4;
    /**
     * A target more than 2 blocks higher with no complete path makes the goal stack a block
     * instead of mining or walking.
     */
    private static final int    VERTICAL_PILLAR_THRESHOLD = 2;
    /**
     * This is added to velocity every tick in water, so the push builds up over several ticks.
     */
    private static final double WATER_PUSH_PER_TICK    = 0.12;

    private static final double DIRECT_MINING_RAY_BLOCKS = 4.0;

    /**
     * Counts only on the server side, because the tick returns early on the client before the
     * increment.
     */
    private int lifetime = 0;
    /**
     * Starts at 0, so the first server tick growls at once.
     */
    private int growlCooldown = 0;

    // === Inner helper: walk-to-player + mine-when-blocked ===

    private static class SmartChaseGoal extends Goal {
        /** Path-recalculation cadence when actively chasing. */
        private static final int PATH_RECALC_TICKS = 5;

        /**
         * The goal holds its owner for the whole life of the goal.
         */
        private final IloveyouEntity self;
        /**
         * This is overwritten with a fresh nearest-player lookup on every tick.
         */
        private Player target;
        /**
         * Non-null means a block is being broken; every tick goes to tickMining until it clears.
         */
        private BlockPos miningPos;
        /**
         * Ticks spent on miningPos so far. It is compared against MINE_TICKS_PER.
         */
        private int mineTicks;
        /**
         * Counts down to the next path query. At 0 or below, the next tick queries at once.
         */
        private int recalc;
        /** Cached path + reachability — re-used across ticks until the
         *  recalc counter rolls over. Saves a per-tick A* call which is
         *  the dominant cost in the chase loop. */
        private Path cachedPath;
        /**
         * True only when a path exists and the flag checked on it was true. A partial path counts
         * as no path.
         */
        private boolean cachedCanPath;

        SmartChaseGoal(IloveyouEntity self) {
            this.self = self;
            // Claims both move and look control, so other goals that need these flags cannot run
            // at the same time.
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Stores the nearest eligible player within 128 blocks and reports whether there is
            // one.
            target = self.nearestPlayerWithin(128.0);
            return target != null;
        }

        @Override
        public void m_8056_() {
            // Zeroing recalc forces a path query on the first tick after the goal starts.
            recalc = 0;
            cachedPath = null;
            cachedCanPath = false;
        }

        @Override
        public boolean m_8045_() {
            // This only checks the stored target. Re-targeting happens inside the per-tick method.
            return target != null && target.m_6084_();
        }

        @Override
        public void m_8037_() {
            // The target is re-read every tick, so the goal follows whichever player is now
            // nearest.
            target = self.nearestPlayerWithin(128.0);
            if (target == null) return;

            // While mining, path queries and movement are paused until the block breaks or becomes
            // unmineable.
            if (miningPos != null) { tickMining(); return; }

            // === Path refresh (only every PATH_RECALC_TICKS) ===
            boolean freshPath = false;
            // With PATH_RECALC_TICKS = 5, a path query runs on 1 tick in 5. The other ticks reuse
            // the cached result.
            if (--recalc <= 0) {
                recalc = PATH_RECALC_TICKS;
                // The path query is made with an accuracy argument of 0.
                cachedPath = self.m_21573_().m_7864_(target.m_20183_(), 0);
                cachedCanPath = (cachedPath != null) && cachedPath.m_77403_();
                freshPath = true;
            }
            Path     path     = cachedPath;
            boolean  canPath  = cachedCanPath;
            // This is the straight-line distance used to judge whether the path is a detour.
            double   directDist = self.m_20270_(target);
            double   dy         = target.m_20186_() - self.m_20186_();

            // === 1. Target up, A* fails? pillar-stack toward them ===
            if (dy > VERTICAL_PILLAR_THRESHOLD && !canPath) { pillarUp(); return; }

            // === 2. Decide: MINE through a wall, or USE A*? ===
            //
            // Mining is wanted in two cases:
            //   (a) NO path exists at all — mine the wall blocking the next step.
            //   (b) The only available path is much longer than the direct
            //       line (e.g. a U-shape around a small wall).
            BlockPos  mineTarget  = findMineTarget();
            // Mining needs a mineable block next to the entity. Without one, the code falls
            // through to following the path or beelining.
            boolean   shouldMine  = mineTarget != null
                && (!canPath || pathIsMuchLongerThanDirect(path, directDist));
            if (shouldMine) { startMining(mineTarget); return; }

            // === 3. Path is just fine — follow it ===
            if (canPath) {
                // The path is handed to the navigator only when it was just queried. Re-sending it
                // every tick would restart navigation every tick.
                if (freshPath) self.m_21573_().m_26536_(path, 1.2);
                return;
            }

            // === 4. Last resort — direct beeline (let collision sort it out) ===
            Vec3 toT = target.m_20182_().m_82546_(self.m_20182_());
            // Vertical difference is dropped, so the beeline only steers horizontally.
            Vec3 h   = new Vec3(toT.f_82479_, 0, toT.f_82481_);
            // Skips a target almost straight above or below, where normalising a near-zero vector
            // would give an unstable heading.
            if (h.m_82556_() > 0.01) {
                h = h.m_82541_();
                // Aims a point 1.5 blocks ahead along the heading, at the entity's own height, at
                // speed 1.2.
                self.m_21566_().m_6849_(
                    self.m_20185_() + h.f_82479_ * 1.5, self.m_20186_(), self.m_20189_() + h.f_82481_ * 1.5, 1.2);
            }
        }

        /**
         * Ends mining early if the block became air or is no longer mineable.
         */
        private void tickMining() {
            BlockState s = self.m_9236_().m_8055_(miningPos);
            if (s.m_60795_() || !canMine(s)) { finishMining(); return; }
            // Faces the centre of the block being mined. The +0.5 offsets turn the block corner
            // into its middle.
            self.m_21563_().m_24946_(
                miningPos.m_123341_() + 0.5, miningPos.m_123342_() + 0.5, miningPos.m_123343_() + 0.5);
            mineTicks++;
            if (mineTicks >= MINE_TICKS_PER) {
                // The block is broken with drops enabled and this entity as the breaker.
                self.m_9236_().m_46953_(miningPos, true, self);
                finishMining();
            }
        }

        /**
         * Returns true when A*'s walking path is more than 1.5× the direct
         * distance, so mining a single blocking block is cheaper.
         */
        private boolean pathIsMuchLongerThanDirect(Path path, double directDist) {
            // For example, with a direct distance of 4, a path longer than 6 counts as a detour
            // worth mining through.
            return path.m_77398_() > directDist * 1.5;
        }

        /** Pick the block this entity should mine. Strategy (in order):
         *
         *   1. If the target is more than 1.5 blocks below AND the block
         *      directly under us is mineable, mine DOWN.
         *   2. Otherwise check at foot-level directly in front, then at
         *      head-level. We mine whichever is mineable first.
         *
         *  Only the blocks immediately adjacent to our current position
         *  along the heading are sampled. */
        private BlockPos findMineTarget() {
            // A null target means there is no heading to follow, so there is nothing to mine.
            if (target == null) return null;
            Vec3 toT = target.m_20182_().m_82546_(self.m_20182_());
            Vec3 h   = new Vec3(toT.f_82479_, 0, toT.f_82481_);
            // A target straight above or below gives no heading, so the code falls back to +Z.
            if (h.m_82556_() < 0.01) h = new Vec3(0, 0, 1);
            else h = h.m_82541_();

            // Mine DOWN if the player is below us by more than a step.
            if (toT.f_82480_ < -1.5) {
                // Digging down is only tried when the target is more than 1.5 blocks lower.
                BlockPos below = self.m_20183_().m_7495_();
                if (canMine(self.m_9236_().m_8055_(below))) return below;
            }

            // Direct neighbour-block check along heading.
            // [0] feet  [1] head
            BlockPos feetAhead = BlockPos.m_274561_(
                self.m_20185_() + h.f_82479_, self.m_20186_(),     self.m_20189_() + h.f_82481_);
            // The block one unit ahead at foot level is tried first, so the entity digs a walkable
            // gap before clearing head room.
            if (canMine(self.m_9236_().m_8055_(feetAhead))) return feetAhead;
            BlockPos headAhead = feetAhead.m_7494_();
            if (canMine(self.m_9236_().m_8055_(headAhead))) return headAhead;

            return null;
        }

        /** True for any block the entity is allowed to mine. */
        private boolean canMine(BlockState s) {
            // Mining is limited to blocks in this tag, minus the two excluded blocks.
            return s.m_204336_(BlockTags.f_144282_)    // covers most opaque building blocks
                && !s.m_60713_(Blocks.f_50752_)
                && !s.m_60713_(Blocks.f_50375_);
        }

        /** Raise the entity one block when the target is well above and
         *  unreachable. An air or replaceable block at the feet is filled in. */
        private void pillarUp() {
            // The feet block must be clear or replaceable to be filled in. Otherwise the entity is
            // only lifted on top of it.
            BlockPos here = self.m_20183_();
            BlockState here0 = self.m_9236_().m_8055_(here);
            BlockState head  = self.m_9236_().m_8055_(here.m_7494_());
            BlockState head2 = self.m_9236_().m_8055_(here.m_6630_(2));
            // Only pillar if both blocks above are clear, so we can
            // actually move the column up.
            if (!head.m_60795_() || !head2.m_60795_()) return;
            if (here0.m_60795_() || here0.m_247087_()) {
                // Flag 3 sends the block update to neighbours and to clients.
                self.m_9236_().m_7731_(here, Blocks.f_50652_.m_49966_(), 3);
            }
            self.m_6034_(self.m_20185_(), here.m_123342_() + 1.0, self.m_20189_());
            // Clears accumulated fall distance, because moving the entity directly could otherwise
            // count as falling.
            self.f_19789_ = 0.0F;
        }

        private void startMining(BlockPos pos) {
            miningPos = pos;
            mineTicks = 0;
            self.setMining(true);
            // Stops navigation so the entity does not walk away while mining.
            self.m_21573_().m_26573_();
        }

        private void finishMining() {
            // Force a fresh A* query on the next tick, so the navigator
            // no longer thinks the wall is in front of us.
            recalc    = 0;
            miningPos = null;
            mineTicks = 0;
            self.setMining(false);
        }

        @Override
        public void m_8041_() {
            // This also clears the synced mining flag, so the swing animation does not stay on
            // after the goal ends.
            finishMining();
            cachedPath = null;
            cachedCanPath = false;
            self.m_21573_().m_26573_();
        }
    }

    // === Construction ===

    public IloveyouEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Lets the entity step up full one-block ledges without jumping.
        this.m_274367_(1.0F);
        // Water costs nothing extra to path through.
        this.m_21441_(BlockPathTypes.WATER,        0.0F);
        // Water edges are also free, so paths along shorelines are not penalised.
        this.m_21441_(BlockPathTypes.WATER_BORDER, 0.0F);
        // Drops no experience.
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                // Effectively infinite HP — only the lifetime ends an
                // entity, never damage.
                .m_22268_(Attributes.f_22276_, 1024.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22277_, 128.0)
                // Zero attack damage: nobody takes physical hits — its
                // whole attack is the teleport on touch.
                .m_22268_(Attributes.f_22281_, 0.0)
                // Cannot be knocked back.
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both flags must be registered here, before any get or set call on them.
        this.f_19804_.m_135372_(MINING, false);
        this.f_19804_.m_135372_(MOVING, false);
    }

    @Override
    protected void m_8099_() {
        // The only goal: walk to the player, mine the block in front when
        // path-blocked, pillar-stack up when the player is on a higher ledge.
        this.f_21345_.m_25352_(1, new SmartChaseGoal(this));
    }

    /**
     * This and the next two overrides return fixed values: true, false and 1.0.
     */
    @Override public boolean m_6040_()                 { return true; }
    @Override public boolean m_6063_()                 { return false; }
    @Override protected float m_6108_()                { return 1.0F; }

    // === Tick ===

    @Override
    public void m_8119_() {
        // Screenshot mode may take over the whole tick.
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;

        // The server-only logic below runs after the superclass tick. Client ticks end here.
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return;

        lifetime++;
        if (lifetime >= LIFETIME_TICKS) {
            // The entity is removed at the end of its lifetime and nothing else runs this tick.
            this.m_146870_();
            return;
        }

        // Nearest eligible player in this level; cached per tick.
        Player nearest = nearestPlayerWithin(128.0);

        // Always look at the nearest player.
        if (nearest != null) {
            double dx = nearest.m_20185_() - this.m_20185_();
            double dz = nearest.m_20189_() - this.m_20189_();
            // Converts the atan2 angle to Minecraft yaw, where 0 faces +Z. Hence the -90 degrees.
            float yaw = (float)(Math.atan2(dz, dx) * (180 / Math.PI)) - 90f;
            this.m_146922_(yaw);
            // Body and head rotation are set to the same yaw, so the model does not twist.
            this.f_20883_  = yaw;
            this.f_20885_  = yaw;
        }

        // Periodic growl.
        if (--growlCooldown <= 0) {
            growlCooldown = GROWL_INTERVAL;
            // A null player argument plays the sound for everyone nearby.
            this.m_9236_().m_5594_(null, this.m_20183_(),
                ModSounds.ILOVEYOU_GROWL.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        }

        // Push toward nearest player when in water.
        if (this.m_20069_() && nearest != null) {
            Vec3 push = nearest.m_20182_().m_82546_(this.m_20182_())
                .m_82541_()
                .m_82490_(WATER_PUSH_PER_TICK);
            // Speed is added to the current velocity each tick; only the added push is capped at
            // 0.12.
            this.m_20256_(this.m_20184_().m_82549_(push));
        }

        // Bridge gaps: if walking on ground, drop a block 1.2 blocks ahead
        // when the floor is missing.
        if (this.m_20096_()
            && !this.isMining()
            && this.m_20184_().f_82479_ * this.m_20184_().f_82479_
               + this.m_20184_().f_82481_ * this.m_20184_().f_82481_ > 0.005) {
            Vec3 fwd = new Vec3(this.m_20184_().f_82479_, 0, this.m_20184_().f_82481_).m_82541_();
            BlockPos front = BlockPos.m_274561_(
                this.m_20185_() + fwd.f_82479_ * 1.2,
                this.m_20186_() - 1,
                this.m_20189_() + fwd.f_82481_ * 1.2);
            // A block is only placed when the front floor and the block under it are both air. A
            // one-deep dip is left open.
            if (this.m_9236_().m_8055_(front).m_60795_()
                && this.m_9236_().m_8055_(front.m_7495_()).m_60795_()) {
                // Flag 3 sends the block update to neighbours and to clients.
                this.m_9236_().m_7731_(front, Blocks.f_50652_.m_49966_(), 3);
            }
        }

        // Animation flag — moving when horizontal velocity is meaningful.
        f_19804_.m_135381_(MOVING, this.m_20184_().m_165925_() > 1.0e-3);
    }

    private Player cachedNearestPlayer = null;
    /**
     * Starts at -1, so the first call always computes the result fresh.
     */
    private int    nearestCheckTick    = -1;
    private double nearestCheckRadius  = -1;

    /**
     * Returns the closest, living, non-creative, non-spectator player to this
     * entity within {@code radius} blocks, or null.
     *
     * Cached per (entity, tick, radius) — the first caller each tick pays
     * for the loop; later calls that tick get the cached reference.
     */
    public Player nearestPlayerWithin(double radius) {
        // The cache hits only on the same tick and the same radius. A different radius recomputes
        // and replaces the cache.
        if (this.f_19797_ == nearestCheckTick && nearestCheckRadius == radius) {
            Player cached = cachedNearestPlayer;
            // Validity check — a player might have died or switched to
            // creative/spectator since the cache was filled. If so, fall
            // through to recompute.
            if (cached == null
                || (cached.m_6084_() && !cached.m_7500_() && !cached.m_5833_())) {
                return cached;
            }
        }
        Player best = null;
        // A player must be strictly closer than the radius. Squared distances avoid a square root.
        double bestDistSq = radius * radius;
        for (Player p : this.m_9236_().m_6907_()) {
            // Creative players, spectators and dead players are never chosen.
            if (p.m_7500_() || p.m_5833_() || !p.m_6084_()) continue;
            double d = p.m_20280_(this);
            if (d < bestDistSq) {
                bestDistSq = d;
                best = p;
            }
        }
        nearestCheckTick   = this.f_19797_;
        nearestCheckRadius = radius;
        cachedNearestPlayer = best;
        return best;
    }

    // === Invulnerability ===
    // Nothing can damage it or apply effects to it.

    @Override
    public boolean m_6469_(DamageSource src, float amount) { return false; }

    /**
     * Rejects every effect, so nothing can be applied to this entity.
     */
    @Override
    public boolean m_7301_(MobEffectInstance effect) { return false; }

    /**
     * Always returns false for any distance.
     */
    @Override
    public boolean m_6785_(double distance) { return false; }

    // === Chase / capture ===

    /**
     * Single touch: the player is sent into the Stairs dimension and the
     * entity itself despawns.
     */
    @Override
    public void m_6123_(Player player) {
        // The capture runs on the server only. Non-server players are ignored.
        if (this.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;
        // Creative, spectator and dead players can touch the entity without being captured.
        if (!sp.m_6084_() || sp.m_7500_() || sp.m_5833_()) return;
        // Single-touch handoff: teleport the player into the Stairs dim and
        // despawn the entity in the same tick.
        ModDimensions.enterStairsDim(sp);
        // Removed in the same call, so a single entity can capture only one player.
        this.m_146870_();
    }

    // === Anim sync ===

    public void setMining(boolean m) { f_19804_.m_135381_(MINING, m); }
    /**
     * Reads synced data, so these getters are valid on the client for animation.
     */
    public boolean isMining()        { return f_19804_.m_135370_(MINING); }
    public boolean isMoving()        { return f_19804_.m_135370_(MOVING); }

    // === GeckoLib ===

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // There is a 5-tick transition between animations.
        controllers.add(new AnimationController<>(this, "main", 5, this::animPredicate));
    }

    private PlayState animPredicate(AnimationState<IloveyouEntity> event) {
        // Mining takes priority over walking, and walking over idle.
        if (isMining())      event.setAndContinue(SWING_ANIM);
        else if (isMoving()) event.setAndContinue(WALK_ANIM);
        else                 event.setAndContinue(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
