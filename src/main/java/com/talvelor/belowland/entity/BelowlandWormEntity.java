package com.talvelor.belowland.entity;

import com.talvelor.belowland.damage.ModDamageTypes;
import com.talvelor.belowland.entity.client.MaskAmbianceSound;
import com.talvelor.belowland.entity.client.MaskCloseSound;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Flying world eater. It hunts with a stalk -> chase -> watch rhythm (see {@link State}):
 *
 * <ul>
 *   <li><b>STALK</b> -- loiter in a {@value #STALK_RADIUS}-block orbit above the prey;</li>
 *   <li><b>CHASE / DIVE</b> -- close in on the target and bite on contact ({@link #CONSUME_DELAY} ticks
 *       after the bite "consuming" it for a kill);</li>
 *   <li><b>WATCH</b> -- hold a far distance from the player and watch them --
 *       then resume stalking after {@link #WATCH_TICKS}.</li>
 * </ul>
 *
 * <p>It turns at a limited rate and <em>slows to a crawl</em> while overlapping solid terrain. Arrows do
 * no damage but make it flash red; a few in short order briefly stun it.</p>
 */
public class BelowlandWormEntity extends Monster {
    // --- Movement / awareness ---
    private static final double BOAT_SPEED = 0.40D;
    /** Top free-flight speed (1.2x {@link #BOAT_SPEED}). */
    private static final double MAX_SPEED = 0.48D;
    /** Body-crawl speed while merged with terrain (half {@link #BOAT_SPEED}) to show the phasing. */
    private static final double SLOW_SPEED = BOAT_SPEED / 2.0D;
    /** Range within which the nearest player is picked as the prey. */
    private static final double DETECT_RANGE = 128.0D;

    // --- Hunt pattern ---
    private static final double STALK_RADIUS = 35.0D;   // loiter distance from the prey while stalking
    private static final double STALK_HEIGHT = 10.0D;   // height above the prey to hover at
    private static final int STALK_TICKS = 240;         // ~12s of stalking before starting a chase
    private static final int CHASE_TICKS = 600;         // upper bound on a single chase or dive
    private static final float TURN_RATE = 4.5F;        // max deg/tick toward the steered-to target (slow 360 turns)
    /**
     * Equals TURN_RATE converted to radians: 4.5 times pi over 180 is about 0.0785; change both
     * together.
     */
    private static final double TURN_RAD_PER_TICK = 0.07853981633974483; // same, in rad/tick
    private static final int WATCH_TICKS = 2400;        // ~2 min watching before resuming the hunt
    private static final double WATCH_RADIUS = 70.0D;   // distance held from the prey while watching

    // --- Combat / stun ---
    /** Arrows needed within a short window to stun it (each arrow still flashes it red). */
    private static final int ARROWS_TO_STUN = 3;
    /** Stunned ticks once the arrow threshold is hit (it stops for a moment, then swims on). */
    private static final int STUN_TICKS = 100;

    public enum State { STALK, CHASE, DIVE, WATCH }

    /**
     * Client-visible "damage flash" -- set when an arrow hits the beast and ticked down to 0; read by
     * {@link #getFlashAmount()}.
     */
    private static final EntityDataAccessor<Integer> DATA_FLASH = SynchedEntityData.m_135353_(BelowlandWormEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The flash brightness is the remaining count divided by this, so 6 ticks fade from 1.0 down
     * to 0.
     */
    private static final int FLASH_DURATION = 6;
    /** Ticks before the arrow-hit count forgets the earlier hits. */
    private static final int ARROW_WINDOW = 100;

    /** Distance to the prey within which it counts as "contact". */
    private static final double CONTACT_DIST = 3.5D;
    /** Ticks after biting the prey before it actually "consumes" (kills) them. */
    private static final int CONSUME_DELAY = 15;
    /** Fraction of the prey's max health a bite deals. */
    private static final float BITE_FRACTION = 0.5F;

    private State state = State.STALK;
    private int stateTimer = 0;
    private double orbitAngle = 0.0D;       // angle around the prey while stalking
    /** Cached "is our body overlapping terrain" flag (recomputed a few times a second to stay cheap). */
    private boolean mergedCached = false;
    private int mergedCheckCooldown = 0;
    /** Smoothed flight heading (unit) -- turned toward the steered-to direction at a limited rate. */
    private Vec3 heading = null;

    /** Arrows recently landed on the beast (drives the stun). */
    private int arrowHits = 0;
    private int arrowWindow = 0;
    private int stunTicks = 0;
    private int consumeTicks = 0;                 // counts down to the kill after a bite
    private UUID consumeTarget = null;            // who has been bitten (and will be consumed)

    public BelowlandWormEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        // Set here and again around every tick in m_8119_, because motion is applied directly and
        // terrain must not stop the worm.
        this.f_19794_ = true; // we drive motion in free flight; never let vanilla physics yank us to the ground
        this.f_21364_ = 50;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 400.0D)
                .m_22268_(Attributes.f_22279_, 0.0D) // unused (we drive motion manually)
                .m_22268_(Attributes.f_22277_, 128.0D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22278_, 1.0D); // immovable
    }

    /** The beast's current hunt phase. */
    public State getState() {
        return this.state;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_FLASH, 0);
    }

    /** 0..1 hit-flash brightness. */
    public float getFlashAmount() {
        return Mth.m_14036_(this.f_19804_.m_135370_(DATA_FLASH) / (float) FLASH_DURATION, 0.0F, 1.0F);
    }

    @Override
    protected void m_8099_() {
        // Intentionally empty: all movement + attack AI is driven manually in the server AI step.
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level) {
            @Override
            public void m_7638_() {
                // Never run vanilla pathfinding / flying-navigation position updates.
            }
        };
        nav.m_26440_(false);
        nav.m_7008_(false);
        return nav;
    }

    @Override
    public void m_7023_(Vec3 input) {
        // We steer in the server AI step and move with MoverType.SELF; don't let stock travel run.
    }

    /** Re-asserts noPhysics around the vanilla tick. */
    @Override
    public void m_8119_() {
        this.f_19794_ = true;
        super.m_8119_();
        // Set again after the base tick in case the vanilla tick reset it.
        this.f_19794_ = true;
    }

    /** Client side: start the worm's sounds. */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Sounds are queued only on the client level; each instance is given this entity.
        if (this.m_9236_().f_46443_) {
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().m_120367_(new MaskAmbianceSound(this));
            mc.m_91106_().m_120367_(new MaskCloseSound(this));
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Count the synced hit-flash down server-side.
        int flash = this.f_19804_.m_135370_(DATA_FLASH);
        if (flash > 0) {
            this.f_19804_.m_135381_(DATA_FLASH, flash - 1);
        }
        // Arrow-hit tracking: old hits age out after the window.
        if (this.arrowWindow > 0 && --this.arrowWindow == 0) {
            this.arrowHits = 0;
        }
        // Consume the player a beat after biting them.
        if (this.consumeTicks > 0 && --this.consumeTicks == 0) {
            Player victim = this.consumeTarget != null ? this.m_9236_().m_46003_(this.consumeTarget) : null;
            if (victim != null && victim.m_6084_()) {
                // Float.MAX_VALUE is used so the hit kills whatever health is left.
                victim.m_6469_(ModDamageTypes.seaBeast(victim.m_9236_()), Float.MAX_VALUE);
            }
            this.consumeTarget = null;
        }
        // If stunned: hold still for a moment, then carry on.
        if (this.stunTicks > 0) {
            this.stunTicks--;
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        Player target = this.m_9236_().m_45930_(this, DETECT_RANGE);
        advanceState(target);

        // With no prey in range the worm steers at its own position, which leaves the heading
        // unchanged and keeps it flying straight.
        Vec3 targetPoint = (target == null) ? this.m_20182_() : targetPoint(target);
        flyToward(targetPoint);
        if (target != null) {
            faceTarget(target);
            // Bite once we're in direct contact. The bite deals a chunk of the prey's health; it
            // "consumes" (kills) them a beat later.
            if (this.consumeTicks == 0 && this.consumeTarget == null && this.m_20280_(target) < CONTACT_DIST * CONTACT_DIST) {
                target.m_6469_(ModDamageTypes.seaBeast(target.m_9236_()),
                        target.m_21233_() * BITE_FRACTION);
                this.consumeTarget = target.m_20148_();
                this.consumeTicks = CONSUME_DELAY;
            }
        }
    }

    /** Move the state machine forward by one tick and roll over to the next phase when its timer expires. */
    private void advanceState(Player target) {
        this.stateTimer++;
        switch (this.state) {
            case STALK -> {
                // The STALK timer keeps counting while no target is found, so a player who enters
                // range after 240 ticks is chased at once.
                if (target != null && this.stateTimer >= STALK_TICKS) this.setState(State.CHASE);
            }
            case CHASE -> {
                if (target == null) this.setState(State.STALK);
                else if (this.stateTimer >= CHASE_TICKS) this.setState(State.WATCH); // give up & watch
            }
            case WATCH -> {
                if (this.stateTimer >= WATCH_TICKS) this.setState(State.STALK);
            }
            // Nothing here ever enters DIVE; if something sets it, it times out back to STALK
            // after CHASE_TICKS.
            case DIVE -> {
                if (this.stateTimer >= CHASE_TICKS) this.setState(State.STALK);
            }
        }
    }

    private void setState(State s) {
        this.state = s;
        this.stateTimer = 0;
    }

    /** The point the worm steers toward this tick for its current state. */
    private Vec3 targetPoint(Player target) {
        Vec3 p = target.m_20182_();
        return switch (this.state) {
            case CHASE -> p.m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D); // roughly at the player (body-height)
            case DIVE -> p;                                                  // drive straight onto them
            case WATCH -> {
                Vec3 away = this.m_20182_().m_82546_(p);
                // When the worm sits right on the prey, any direction serves; the x axis avoids
                // normalizing a zero vector.
                if (away.m_82556_() < 1.0E-6D) away = new Vec3(1.0D, 0.0D, 0.0D);
                away = away.m_82541_();
                yield p.m_82549_(away.m_82490_(WATCH_RADIUS)).m_82520_(0.0D, STALK_HEIGHT, 0.0D); // hold a far distance, raised
            }
            default -> { // STALK: orbit at a loiter radius
                // At 0.025 rad a tick a full orbit takes about 251 ticks; the angle grows without
                // bound, which cos and sin accept.
                this.orbitAngle += 0.025D;
                double x = p.f_82479_ + Math.cos(this.orbitAngle) * STALK_RADIUS;
                double z = p.f_82481_ + Math.sin(this.orbitAngle) * STALK_RADIUS;
                yield new Vec3(x, p.f_82480_ + STALK_HEIGHT, z);
            }
        };
    }

    private void flyToward(Vec3 targetPoint) {
        Vec3 to = targetPoint.m_82546_(this.m_20182_());
        if (to.m_82556_() > 1.0E-6D) {
            Vec3 desiredDir = to.m_82541_();
            if (this.heading == null || this.heading.m_82556_() < 1.0E-6D) {
                this.heading = desiredDir;
            } else {
                this.heading = rotateToward(this.heading, desiredDir, TURN_RAD_PER_TICK);
            }
        }
        // The heading stays null until the target point first differs from the current position.
        if (this.heading == null) return; // no direction yet -> hold still (e.g. spawned right on top of the prey)
        // Body-crawl slower while overlapping terrain, full speed in the open.
        double speed = isMergedWithBlock() ? SLOW_SPEED : MAX_SPEED;
        this.m_20256_(this.heading.m_82490_(speed));
        this.m_6478_(MoverType.SELF, this.m_20184_());
    }

    /** Rotate unit vector {@code from} toward unit {@code to} by at most {@code maxRad} radians (spherical slerp step). */
    private static Vec3 rotateToward(Vec3 from, Vec3 to, double maxRad) {
        from = from.m_82541_();
        to = to.m_82541_();
        double dot = Mth.m_14008_(from.m_82526_(to), -1.0D, 1.0D);
        double angle = Math.acos(dot);
        // Snapping when the remaining angle is within one step keeps the turn from overshooting or
        // oscillating.
        if (angle < 1.0E-4D || angle <= maxRad) return to; // already aligned or close enough -> snap
        Vec3 axis = from.m_82537_(to);
        // For nearly opposite vectors the cross product is close to zero, so a perpendicular axis
        // is built from world up, or from the x axis when the heading is nearly vertical.
        if (axis.m_82556_() < 1.0E-9D) { // nearly opposite -> pick any perpendicular axis
            axis = Math.abs(from.f_82480_) < 0.99D ? from.m_82537_(new Vec3(0.0D, 1.0D, 0.0D)) : from.m_82537_(new Vec3(1.0D, 0.0D, 0.0D));
        }
        axis = axis.m_82541_();
        double cos = Math.cos(maxRad);
        double sin = Math.sin(maxRad);
        // Rodrigues: v' = v*cos + (axis x v)*sin + axis*dot(axis,v)*(1-cos)
        return from.m_82490_(cos)
                .m_82549_(axis.m_82537_(from).m_82490_(sin))
                .m_82549_(axis.m_82490_(axis.m_82526_(from) * (1.0D - cos)))
                .m_82541_();
    }

    /** Turn the body toward the player at a limited rate (a slow 360). */
    private void faceTarget(Player target) {
        Vec3 dir = target.m_146892_().m_82546_(this.m_146892_());
        if (dir.m_82556_() < 1.0E-6D) return;
        double horiz = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        // atan2 gives an angle measured from the x axis; subtracting 90 converts it to Minecraft
        // yaw, where 0 faces +z.
        float targetYaw = (float) (Mth.m_14136_(dir.f_82481_, dir.f_82479_) * (180.0D / Math.PI)) - 90.0F;
        float targetPitch = (float) -(Mth.m_14136_(dir.f_82480_, horiz) * (180.0D / Math.PI));
        this.m_146922_(approachDegrees(this.m_146908_(), targetYaw, TURN_RATE));
        this.m_146926_(approachDegrees(this.m_146909_(), targetPitch, TURN_RATE));
        this.f_20883_ = this.m_146908_();
        this.f_20885_ = this.m_146908_();
    }

    /** Step {@code cur} toward {@code target} (both degrees) by at most {@code maxStep}, via the shortest arc. */
    private static float approachDegrees(float cur, float target, float maxStep) {
        // Wrapping the difference into the range -180..180 makes the turn take the shorter way,
        // for example from 170 to -170 it moves +20, not -340.
        float delta = Mth.m_14036_(Mth.m_14177_(target - cur), -maxStep, maxStep);
        return cur + delta;
    }

    /** True when the worm's body currently overlaps any solid terrain (cached; re-checked every few ticks). */
    private boolean isMergedWithBlock() {
        // A check runs at most every 6 calls, so between checks the speed can use a result that is
        // up to 5 ticks old.
        if (this.mergedCheckCooldown-- <= 0) {
            this.mergedCheckCooldown = 5;
            this.mergedCached = computeMergedWithBlock();
        }
        return this.mergedCached;
    }

    private boolean computeMergedWithBlock() {
        AABB box = this.m_20191_();
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    mp.m_122178_(x, y, z);
                    // Unloaded positions are skipped, so they count as open air and never slow the
                    // worm.
                    if (!this.m_9236_().m_46749_(mp)) continue;
                    BlockState state = this.m_9236_().m_8055_(mp);
                    if (state.m_60795_()) continue;
                    VoxelShape shape = state.m_60812_(this.m_9236_(), mp);
                    if (!shape.m_83281_() && Shapes.m_83157_(
                            shape.m_83216_(x, y, z), Shapes.m_83064_(box), BooleanOp.f_82689_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Never despawn.
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    /** Arrows do no real damage -- each one flashes the beast red (visible reaction) and advances the stun. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage is handled only on the server; the method always returns false, so no hit ever
        // registers as damage.
        if (this.m_9236_().f_46443_) return false;
        if (source.m_7640_() instanceof AbstractArrow) {
            this.f_19804_.m_135381_(DATA_FLASH, FLASH_DURATION);
            this.arrowWindow = ARROW_WINDOW;
            // The third arrow within the window stuns the worm and resets the count, so a fourth
            // arrow starts a new count.
            if (++this.arrowHits >= ARROWS_TO_STUN) {
                this.arrowHits = 0;
                this.stunTicks = STUN_TICKS; // stop for a moment, then carry on
            }
        }
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Every damage source is reported as invulnerable, so damage is applied only through the
        // arrow handling above.
        return true;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }
}
