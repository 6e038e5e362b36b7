/*
 * Drives a state machine whose logic runs only when the level's f_46443_ flag is false. APPROACH
 * walks toward houseCenter, picks a trap anchor once within 16 blocks of it, and switches to WORK
 * on reaching the spot. WORK replays a list of WorkAction steps built for trapType, one every 11
 * calls, and then enters FLEE, which runs away from the owner until far enough or out of time. A
 * stare counter fed during APPROACH and WORK can divert WORK into CAUGHT, which holds the cover
 * pose and then flees in panic. The pose travels through DATA_POSE so the GeckoLib predicate can
 * choose the animation. setOwner and setHouseCenter must be called before the first update, or
 * m_8119_ calls m_146870_ at once.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.client.ContenderBreathingSound;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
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
 * Walks to the owner's house, rigs a trap near it, and leaves. If the owner
 * stares it down at close range it covers its eyes and flees; hitting it also
 * makes it flee. It discards itself when the owner is gone or it times out.
 */
public class ContenderEntity extends Monster implements GeoEntity {

    // ---- Trap kinds ----
    public enum TrapType { TNT, FIRE, LAVA }

    // ---- Animation pose (synced) ----
    public static final int POSE_IDLE = 0,
            POSE_WALK = 1, POSE_BREAK = 2, POSE_PLACE = 3, POSE_COVER = 4, POSE_COVER_RUN = 5;

    /**
     * Holds one of the POSE_* values; written only through setPose and read by isCovering and
     * predicate, so both sides see the same pose.
     */
    private static final EntityDataAccessor<Integer> DATA_POSE =
            SynchedEntityData.m_135353_(ContenderEntity.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation PLACE = RawAnimation.begin().thenLoop("place");
    private static final RawAnimation BREAKBLOCK = RawAnimation.begin().thenLoop("breakblock");
    private static final RawAnimation COVEREYES = RawAnimation.begin().thenLoop("covereyes");
    private static final RawAnimation COVERESCAPE = RawAnimation.begin().thenLoop("coverescape");

    // ---- Tunables ----
    private static final double WALK_SPEED = 1.0;
    private static final double FLEE_SPEED = 1.45;
    private static final double WORK_REACH_SQ = 3.0 * 3.0;
    private static final int SCAN_RADIUS = 10;
    private static final int STEP_INTERVAL = 10;        // ticks between trap actions while working
    private static final int MAX_FIRE_BLOCKS = 5;

    /**
     * Squared distance limits: 6.0 * 6.0 = 36 and 50.0 * 50.0 = 2500 are compared directly against
     * m_20280_ results, with no square root taken.
     */
    private static final double CAUGHT_DIST_SQ = 6.0 * 6.0;
    private static final double STARE_DOT = 0.94;       // ~20° — "staring at it"
    private static final int CAUGHT_STARE_TICKS = 40;   // 2s of staring = caught
    private static final int COVER_DURATION = 30;
    private static final double FLEE_DONE_DIST_SQ = 50.0 * 50.0;
    private static final int APPROACH_TIMEOUT = 3000;   // give up reaching → vanish
    private static final int FLEE_TIMEOUT = 600;
    private static final int REPATH_INTERVAL = 20;

    // ---- State ----
    private UUID ownerId;
    /**
     * If this is still null at update time, m_8119_ takes the same m_146870_ path as a missing
     * owner.
     */
    private BlockPos houseCenter;
    private TrapType trapType = TrapType.TNT;

    private enum State { APPROACH, WORK, CAUGHT, FLEE }
    private State state = State.APPROACH;

    private BlockPos trapAnchor;            // center of rigging
    private BlockPos workSpot;              // where it walks to before working
    /**
     * Rebuilt by beginWork; workStep indexes into it, and workTimer counts down the calls left
     * before the next step may run.
     */
    private final List<WorkAction> trapSteps = new ArrayList<>();
    private int workStep;
    private int workTimer;

    /**
     * Not reset by beginWork, so staring that builds up during APPROACH carries into WORK and can
     * trip CAUGHT on the first WORK call.
     */
    private int caughtTicks;
    private int coverTicks;
    private int fleeTicks;
    private int approachTicks;
    /**
     * Starts at 0, so the first approach call decrements it to -1 and requests a path straight
     * away.
     */
    private int repathTimer;
    private boolean panicked;

    public float lookWeight;

    public ContenderEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 128.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    public void setOwner(UUID id) { this.ownerId = id; }
    public void setHouseCenter(BlockPos pos) { this.houseCenter = pos; }
    public void setTrapType(TrapType t) { this.trapType = t; }

    // ---------------- Synced data ----------------

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_POSE, POSE_IDLE);
    }

    /**
     * Writes only when the value differs, so calling this on every update with the same pose
     * leaves the synced entry untouched.
     */
    private void setPose(int pose) {
        if (this.f_19804_.m_135370_(DATA_POSE) != pose) {
            this.f_19804_.m_135381_(DATA_POSE, pose);
        }
    }

    /**
     * Reads the synced value rather than the server-only state field, so it gives the same answer
     * on either side.
     */
    public boolean isCovering() {
        int p = this.f_19804_.m_135370_(DATA_POSE);
        return p == POSE_COVER || p == POSE_COVER_RUN;
    }

    /** No goals; all movement is driven from the tick. */
    @Override
    protected void m_8099_() {
    }

    // ---------------- Ownership ----------------

    private Player getOwner() {
        // Returns null with no owner id or outside a ServerLevel; m_8119_ treats null as a reason
        // to call m_146870_.
        if (ownerId == null || !(m_9236_() instanceof ServerLevel sl)) return null;
        return sl.m_46003_(ownerId);
    }

    /** Only the owner is sent this entity. */
    public boolean m_6459_(ServerPlayer player) {
        // With no owner id set yet, this returns true for every player.
        return ownerId == null || ownerId.equals(player.m_20148_());
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // The check uses the same flag m_8119_ uses to skip AI, so the breathing sound is only
        // registered on that side.
        if (this.m_9236_().f_46443_) {
            Minecraft.m_91087_().m_91106_().m_120367_(new ContenderBreathingSound(this));
        }
    }

    // ---------------- AI ----------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;

        Player owner = getOwner();
        // Checked on every call, so losing the owner in any state, even mid-flee, ends the entity
        // immediately.
        if (owner == null || houseCenter == null) {
            this.m_146870_();   // owner gone or no house to visit
            return;
        }

        switch (state) {
            case APPROACH -> tickApproach(owner);
            case WORK -> tickWork(owner);
            case CAUGHT -> tickCaught(owner);
            case FLEE -> tickFlee(owner);
        }
    }

    private void tickApproach(Player owner) {
        this.setPose(m_21573_().m_26571_() ? POSE_IDLE : POSE_WALK);
        // Counts approach calls; after 3000 it gives up, whether or not a work spot was ever
        // found.
        if (++approachTicks > APPROACH_TIMEOUT) {
            this.m_146870_();   // couldn't reach the house in time → vanish
            return;
        }

        // Decide the trap spot once within 16 blocks of the house.
        if (trapAnchor == null && m_20238_(Vec3.m_82512_(houseCenter)) <= 16.0 * 16.0) {
            // resolveTrapSpot falls back to houseCenter, so on a ServerLevel trapAnchor ends
            // non-null and this runs only once.
            resolveTrapSpot();
        }

        // Heads for houseCenter until a workSpot is known, then retargets it on the next repath.
        BlockPos goal = workSpot != null ? workSpot : houseCenter;
        // Repaths every 20 calls or as soon as m_26571_ reports true, whichever comes first.
        if (--repathTimer <= 0 || m_21573_().m_26571_()) {
            repathTimer = REPATH_INTERVAL;
            m_21573_().m_26519_(goal.m_123341_() + 0.5, goal.m_123342_(),
                    goal.m_123343_() + 0.5, WALK_SPEED);
        }
        // Within 3 blocks (squared limit 9) of the spot, it stops the path and starts working.
        if (workSpot != null && m_20238_(Vec3.m_82512_(workSpot)) <= WORK_REACH_SQ) {
            m_21573_().m_26573_();
            beginWork();
        }
        // The result is ignored here; the call only feeds caughtTicks, so being caught during
        // APPROACH takes effect once WORK begins.
        checkCaught(owner);
    }

    private void beginWork() {
        buildTrapSteps();
        workStep = 0;
        workTimer = 0;
        state = State.WORK;
    }

    private void tickWork(Player owner) {
        // Stopped on every WORK call so leftover path movement cannot carry it off the spot while
        // rigging.
        m_21573_().m_26573_();
        if (trapAnchor != null) {
            m_21563_().m_24950_(trapAnchor.m_123341_() + 0.5, trapAnchor.m_123342_(),
                    trapAnchor.m_123343_() + 0.5, 30f, 30f);
        }

        // Checked before the timer, so a stare can interrupt during the wait between steps as well
        // as at a step.
        if (checkCaught(owner)) {
            toCaught();
            return;
        }
        // Trace: after a step sets workTimer to 10, the next 10 calls only count it down to 0 and
        // the 11th runs the next step. A 3-step trap therefore acts on calls 1, 12 and 23 and
        // flees on call 34.
        if (workTimer > 0) {
            workTimer--;
            return;
        }
        // An empty step list reaches this on the first call, so the entity flees without rigging
        // anything.
        if (workStep >= trapSteps.size()) {
            beginFlee(false);   // trap done — calm exit
            return;
        }
        WorkAction step = trapSteps.get(workStep);
        this.setPose(step.pose());
        step.action().run();
        workStep++;
        workTimer = STEP_INTERVAL;
    }

    /**
     * After 30 calls in this state it panics and flees; checkCaught is no longer consulted here.
     */
    private void tickCaught(Player owner) {
        m_21573_().m_26573_();
        m_21563_().m_24960_(owner, 30f, 30f);
        this.setPose(POSE_COVER);
        if (++coverTicks >= COVER_DURATION) {
            beginFlee(true);
        }
    }

    private void tickFlee(Player owner) {
        // The panicked flag, set by beginFlee, decides whether it runs with the covering pose or
        // with the plain walk pose.
        this.setPose(panicked ? POSE_COVER_RUN : POSE_WALK);
        // Run directly AWAY from the player.
        Vec3 away = m_20182_().m_82549_(
                m_20182_().m_82546_(owner.m_20182_()).m_82541_().m_82490_(10.0));
        // The away point is 10 units from the current position, pointing directly away from the
        // owner; it is recomputed at each repath, so the run bends as the owner moves.
        if (--repathTimer <= 0 || m_21573_().m_26571_()) {
            repathTimer = REPATH_INTERVAL;
            m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, FLEE_SPEED);
        }
        // Ends on whichever comes first: more than 600 flee calls, or the owner reaching 2500
        // squared distance (50 blocks).
        if (++fleeTicks > FLEE_TIMEOUT || m_20280_(owner) >= FLEE_DONE_DIST_SQ) {
            this.m_146870_();
        }
    }

    private void toCaught() {
        state = State.CAUGHT;
        coverTicks = 0;
        m_21573_().m_26573_();
    }

    /**
     * Resetting repathTimer to 0 makes the first flee call request a path immediately instead of
     * finishing an older countdown.
     */
    private void beginFlee(boolean panic) {
        state = State.FLEE;
        panicked = panic;
        fleeTicks = 0;
        repathTimer = 0;
    }

    /** Close-range stare = caught-in-the-act. */
    private boolean checkCaught(Player owner) {
        // Staring adds 1 per call and not staring removes 2, floored at 0. Example: 30 calls of
        // staring, then 5 away leaves 20, so 20 more staring calls are needed to reach 40.
        boolean close = m_20280_(owner) <= CAUGHT_DIST_SQ;
        boolean staring = close && lookingAtMe(owner);
        if (staring) caughtTicks++;
        else caughtTicks = Math.max(0, caughtTicks - 2);
        return caughtTicks >= CAUGHT_STARE_TICKS;
    }

    /**
     * Compares the owner's normalized look vector with the normalized direction from m_146892_ to
     * this entity's mid-height (m_20206_ * 0.5); the dot product is the cosine of the angle
     * between them.
     */
    private boolean lookingAtMe(Player owner) {
        Vec3 look = owner.m_20252_(1.0f).m_82541_();
        Vec3 to = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0)
                .m_82546_(owner.m_146892_()).m_82541_();
        return look.m_82526_(to) >= STARE_DOT;
    }

    // ---------------- Trap rigging ----------------

    private void resolveTrapSpot() {
        // Without a ServerLevel it returns with trapAnchor still null, so tickApproach will try
        // again on the next call.
        if (!(m_9236_() instanceof ServerLevel level)) return;
        switch (trapType) {
            case TNT -> trapAnchor = findDoorFront(level);
            case FIRE -> trapAnchor = findFirstPlank(level);
            case LAVA -> trapAnchor = findGrassCorner(level);
        }
        if (trapAnchor == null) trapAnchor = houseCenter;
        // The worker walks onto the anchor itself, so WORK_REACH_SQ is measured against the trap
        // position.
        workSpot = trapAnchor;
    }

    /**
     * With no ServerLevel or anchor, the list stays empty and tickWork moves straight to a calm
     * flee.
     */
    private void buildTrapSteps() {
        trapSteps.clear();
        if (!(m_9236_() instanceof ServerLevel level) || trapAnchor == null) return;

        switch (trapType) {
            case TNT -> {
                // Three steps, each an action run in order: m_46961_ on the block below the
                // anchor, then a place there, then a place at the anchor itself.
                BlockPos floor = trapAnchor.m_7495_();
                BlockPos plate = trapAnchor;
                trapSteps.add(new WorkAction(POSE_BREAK,
                        () -> level.m_46961_(floor, false)));
                trapSteps.add(new WorkAction(POSE_PLACE,
                        () -> place(level, floor, Blocks.f_50077_.m_49966_())));
                trapSteps.add(new WorkAction(POSE_PLACE,
                        () -> place(level, plate, Blocks.f_50167_.m_49966_())));
            }
            case FIRE -> {
                // One step per position found by findPlanks, at most 5, each acting on the block
                // above that position.
                for (BlockPos plank : findPlanks(level, MAX_FIRE_BLOCKS)) {
                    BlockPos above = plank.m_7494_();
                    trapSteps.add(new WorkAction(POSE_PLACE, () -> {
                        // Rechecked when the step runs, because the world can change during the 11
                        // calls between steps.
                        if (level.m_8055_(above).m_60795_()) {
                            level.m_7731_(above, Blocks.f_50083_.m_49966_(), 3);
                            level.m_5594_(null, above, SoundEvents.f_11942_,
                                    SoundSource.BLOCKS, 1.0f, 1.0f);
                        }
                    }));
                }
            }
            case LAVA -> {
                // Four steps, one per dx column of 0..3, each covering dz 0..3, so together they
                // fill a 4 by 4 area from the anchor toward +x and +z.
                for (int dx = 0; dx < 4; dx++) {
                    final int fdx = dx;
                    trapSteps.add(new WorkAction(POSE_PLACE, () -> {
                        for (int dz = 0; dz < 4; dz++) {
                            // Each cell is placed at the heightmap position for its column, so
                            // uneven ground is followed instead of using the anchor's y.
                            BlockPos top = level.m_5452_(
                                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                    trapAnchor.m_7918_(fdx, 0, dz));
                            level.m_7731_(top, Blocks.f_49991_.m_49966_(), 3);
                        }
                        level.m_5594_(null, trapAnchor, SoundEvents.f_11780_,
                                SoundSource.BLOCKS, 1.0f, 1.0f);
                    }));
                }
            }
        }
        // trapAnchor is non-null here because of the early return above.
        Belowland.LOGGER.info("[Belowland] Contender rigging a {} trap near {} ({} actions).",
                trapType, trapAnchor.m_123344_(), trapSteps.size());
    }

    /** Place with a sound that matches the block's own material. */
    private void place(ServerLevel level, BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 3);
        SoundType st = state.m_60827_();
        // Volume sits halfway between the block's own sound volume and 1: 1.0 stays 1.0, 0.5
        // becomes 0.75. Pitch is scaled to 80%.
        level.m_5594_(null, pos, st.m_56777_(), SoundSource.BLOCKS,
                (st.m_56773_() + 1.0f) / 2.0f, st.m_56774_() * 0.8f);
    }

    /** The ground spot in front of the door closest to the house center. */
    private BlockPos findDoorFront(ServerLevel level) {
        // Scans a 21 by 9 by 21 box around houseCenter. Any door beats the initial
        // Double.MAX_VALUE, ties keep the first found because of the strict <, and null is
        // returned when no door exists.
        BlockPos best = null;
        double bestSq = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.m_121940_(
                houseCenter.m_7918_(-SCAN_RADIUS, -4, -SCAN_RADIUS),
                houseCenter.m_7918_(SCAN_RADIUS, 4, SCAN_RADIUS))) {
            BlockState s = level.m_8055_(p);
            // Only the lower half is counted, so each two-block door yields a single front
            // position.
            if (s.m_60734_() instanceof DoorBlock
                    && s.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) {
                Direction facing = s.m_61143_(DoorBlock.f_52726_);
                BlockPos front = p.m_121945_(facing).m_7949_();
                double d = houseCenter.m_123331_(front);
                if (d < bestSq) { bestSq = d; best = front; }
            }
        }
        return best;
    }

    private BlockPos findFirstPlank(ServerLevel level) {
        // Returns the first match in the box's iteration order, not the one closest to
        // houseCenter.
        for (BlockPos p : BlockPos.m_121940_(
                houseCenter.m_7918_(-SCAN_RADIUS, -4, -SCAN_RADIUS),
                houseCenter.m_7918_(SCAN_RADIUS, 4, SCAN_RADIUS))) {
            if (level.m_8055_(p).m_204336_(BlockTags.f_13090_)) {
                return p.m_7949_();
            }
        }
        return null;
    }

    /**
     * Searches a 9 by 7 by 9 box around the anchor, keeps only matches with an m_60795_ block
     * above, and stops at max entries.
     */
    private List<BlockPos> findPlanks(ServerLevel level, int max) {
        List<BlockPos> out = new ArrayList<>();
        BlockPos around = trapAnchor != null ? trapAnchor : houseCenter;
        for (BlockPos p : BlockPos.m_121940_(
                around.m_7918_(-4, -3, -4), around.m_7918_(4, 3, 4))) {
            if (level.m_8055_(p).m_204336_(BlockTags.f_13090_)
                    && level.m_8055_(p.m_7494_()).m_60795_()) {
                out.add(p.m_7949_());
                if (out.size() >= max) break;
            }
        }
        // With no match, the anchor itself becomes the only fire position, so the FIRE trap still
        // has one step.
        if (out.isEmpty() && around != null) out.add(around); // fallback: trap the anchor
        return out;
    }

    /**
     * Collects matching blocks with an m_60795_ block above, stopping once more than 64 are held
     * (at 65), and returns one chosen at random, or null so the caller falls back to houseCenter.
     */
    private BlockPos findGrassCorner(ServerLevel level) {
        List<BlockPos> grass = new ArrayList<>();
        for (BlockPos p : BlockPos.m_121940_(
                houseCenter.m_7918_(-SCAN_RADIUS, -3, -SCAN_RADIUS),
                houseCenter.m_7918_(SCAN_RADIUS, 3, SCAN_RADIUS))) {
            if (level.m_8055_(p).m_60713_(Blocks.f_50440_)
                    && level.m_8055_(p.m_7494_()).m_60795_()) {
                grass.add(p.m_7949_());
                if (grass.size() > 64) break;
            }
        }
        return grass.isEmpty() ? null : grass.get(m_217043_().m_188503_(grass.size()));
    }

    // ---------------- Reactions ----------------

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only the first hit in APPROACH or WORK starts a flee; later hits change nothing, and
        // false is returned in every case.
        if (!m_9236_().f_46443_ && state != State.FLEE && state != State.CAUGHT) {
            beginFlee(true);   // hit → bolts; takes no damage
        }
        return false;
    }

    // ---------------- GeckoLib ----------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 4, this::predicate));
    }

    private PlayState predicate(AnimationState<ContenderEntity> state) {
        // POSE_IDLE and any unlisted value fall through to IDLE.
        return switch (this.f_19804_.m_135370_(DATA_POSE)) {
            case POSE_WALK -> state.setAndContinue(WALK);
            case POSE_BREAK -> state.setAndContinue(BREAKBLOCK);
            case POSE_PLACE -> state.setAndContinue(PLACE);
            case POSE_COVER -> state.setAndContinue(COVEREYES);
            case POSE_COVER_RUN -> state.setAndContinue(COVERESCAPE);
            default -> state.setAndContinue(IDLE);
        };
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }

    @Override
    public boolean m_142391_() { return false; }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    protected boolean m_8028_() { return false; }

    // ---------------- Trap steps ----------------

    /** A queued trap action plus the animation pose to pulse while doing it. */
    private record WorkAction(int pose, Runnable action) {}
}
