/*
 * Runs a stalker mob whose phase lives in synced entity data: it stays dormant facing the nearest
 * eligible player, chases and bites once that player comes near without sneaking or stares at it,
 * hides while the player stays far above it, then reappears and pauses before chasing again. On
 * the server, m_8119_ re-picks the target each tick and hands it to the tick method for the
 * current State. The begin* methods switch phase and reset the counters the next phase reads.
 * Chasing bypasses navigation: moveSmart sets the position directly with block collision switched
 * off. Clients only drive and clear the looping sound.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.entity.client.LittleJohnSound;
import com.talvelor.belowland.network.JumpscarePacket;
import com.talvelor.belowland.network.ModNetworking;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LittleJohnEntity extends Mob {

    /* ============================== PHASES ============================== */
    public enum State { DORMANT, AGGRO, HIDING, ENDLAG }

    /* ========================== TUNING CONSTANTS ========================== */
    public static final double  CHASE_SPEED          = 0.44D;
    /**
     * Distances are compared squared to skip a square root, so this 6-block radius becomes 36.
     */
    public static final double  AGGRO_PROXIMITY      = 6.0D;                 // close-range trigger
    public static final double  AGGRO_PROXIMITY_SQ   = AGGRO_PROXIMITY * AGGRO_PROXIMITY;
    public static final int     STARE_TICKS_TO_AGGRO = 60;                  // 3s of stare → aggro
    /**
     * Cosine of the angle between the player's look and the direction to this mob, so about 20
     * degrees off-centre still counts as staring.
     */
    public static final double  LOOK_DOT_THRESHOLD   = 0.94D;
    public static final float   DAMAGE_PER_HIT       = 6.0F;                 // 3 hearts
    /**
     * The cooldown is decremented before the range check, so after a hit the next bite lands on
     * the fourth tick: 6 damage every 4 ticks while in range.
     */
    public static final int     HIT_COOLDOWN_TICKS   = 4;
    /**
     * 4 squared means a bite reach of 2 blocks.
     */
    public static final double  HIT_RANGE_SQ         = 4.0D;
    public static final double  KNOCKBACK_STRENGTH   = 0.06D;                // barely noticeable
    /**
     * chaseTicks is reset only in beginAggro, so time spent chasing before and after a hide adds
     * up toward this limit.
     */
    public static final int     CHASE_DESPAWN_TICKS  = 1200;                 // ~60s chase
    public static final int     TOWER_HIDE_TICKS     = 300;                  // ~15s hide
    public static final double  TOWER_HEIGHT_GAP     = 10.0D;                // reaching into air
    public static final int     TOWER_TRIGGER_TICKS  = 100;                  // ~5s airborne
    public static final int     PHASE_ENDLAG_TICKS   = 30;                   // post-reveal dash start
    public static final double  STEP_UP_MAX          = 2.0D;
    /**
     * Most the mob may rise in one chase tick while closing a height gap between STEP_UP_MAX and
     * TOWER_HEIGHT_GAP.
     */
    public static final double  FLOAT_UP_SPEED       = 0.30D;                // can climb pillars
    private static final int    STUCK_THRESHOLD_TICKS = 8;
    /**
     * Moving less than about 0.14 blocks in a tick (0.02 squared) counts as a stuck tick in
     * moveSmart.
     */
    private static final double STUCK_DIST_SQ         = 0.02D;

    /**
     * One line is picked at random and sent to the target each time beginAggro runs.
     */
    private static final String[] CHASE_LINES = {
            "SOFT BREAKABLE",
            "MY FEAST IS HERE",
            "YOU'LL GIVE ME ENERGY TO CONTINUE",
            "DON'T RUN"
    };

    public static final ResourceLocation TEX_SLEEP = new ResourceLocation("belowland", "textures/entity/littlejohnsleep.png");
    public static final ResourceLocation TEX_AWAKE = new ResourceLocation("belowland", "textures/entity/littlejohnawake.png");

    /**
     * Key resolved against the level's registry in littleJohnDamage each time a bite lands.
     */
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> DAMAGE_LITTLEJOHN =
            net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_268580_,
                    new ResourceLocation("belowland", "littlejohn"));

    /* ======================= SERVER-AUTHORITATIVE STATE ======================= */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(LittleJohnEntity.class, EntityDataSerializers.f_135028_);
    /** Visibility flag synced from the server to clients. */
    private static final EntityDataAccessor<Boolean> DATA_VISIBLE =
            SynchedEntityData.m_135353_(LittleJohnEntity.class, EntityDataSerializers.f_135035_);

    private UUID targetPlayerId;

    private int   stareTicks   = 0;
    private int   chaseTicks   = 0;
    private int   hideTicks    = 0;
    private int   endlagTicks  = 0;
    private int   hitCooldown  = 0;
    private int   stuckTicks   = 0;
    private int   towerTicks   = 0;
    /**
     * Previous position for stuck detection; beginAggro sets it to the current position so the
     * first chase tick does not count a jump from the origin.
     */
    private Vec3  lastPos      = Vec3.f_82478_;
    private boolean becomingVisible = false;

    public LittleJohnEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_21557_(false);
        // beginAggro and tickEndlag switch this flag to true, and nothing shown sets it back to
        // false.
        this.f_19794_ = false; // collides with blocks while dormant
    }

    /**
     * The attribute that beginAggro sets to CHASE_SPEED and beginHiding sets back to 0 starts at 0
     * here, so it is zero while dormant.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1024.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22282_, 0.0D);
    }

    /* =========================== ENTITY DATA =========================== */
    @Override
    protected void m_8097_() {
        // A new entity starts dormant and visible.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_STATE, State.DORMANT.ordinal());
        this.f_19804_.m_135372_(DATA_VISIBLE, Boolean.TRUE);
    }

    /**
     * The phase is stored as its ordinal, so reordering State would change how stored and synced
     * values are read.
     */
    public State getState() { return State.values()[this.f_19804_.m_135370_(DATA_STATE)]; }
    private void setState(State s) { this.f_19804_.m_135381_(DATA_STATE, s.ordinal()); }
    public boolean isVisibleSync() { return this.f_19804_.m_135370_(DATA_VISIBLE); }
    private void setVisibleSync(boolean visible) { this.f_19804_.m_135381_(DATA_VISIBLE, visible); }

    /**
     * Only DORMANT uses the sleeping texture; HIDING keeps the awake one and relies on the
     * visibility flag instead.
     */
    public ResourceLocation getCurrentTexture() {
        return getState() == State.DORMANT ? TEX_SLEEP : TEX_AWAKE;
    }

    public void setTargetPlayer(Player player) { this.targetPlayerId = player.m_20148_(); }

    /**
     * Scans every player in the level on each call and keeps the smallest squared distance, with
     * ties going to the first found. It returns null off the server, and it overwrites
     * targetPlayerId, so a player given through setTargetPlayer is replaced on the next server
     * tick.
     */
    private Player getTargetPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player p : serverLevel.m_6907_()) {
            if (!p.m_6084_() || p.m_5833_() || p.m_7500_()) continue;
            double d = this.m_20280_(p);
            if (d < best) { best = d; nearest = p; }
        }
        if (nearest != null) this.targetPlayerId = nearest.m_20148_();
        return nearest;
    }

    /* ============================ OVERRIDES ============================ */
    public boolean m_142391_() { return false; }
    public boolean m_6785_(double d) { return false; }
    /**
     * Every damage call is rejected by returning false, and m_6673_ returns true for every source.
     */
    @Override public boolean m_6469_(net.minecraft.world.damagesource.DamageSource src, float amt) { return false; }
    @Override public boolean m_6673_(net.minecraft.world.damagesource.DamageSource src) { return true; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }

    /* ========================= SERVER TICK HOOK ========================= */
    @Override
    public void m_8119_() {
        // When ScreenshotMode handles the tick, everything below is skipped, including the
        // superclass tick.
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;
        super.m_8119_();
        // Clients return here, so all phase logic and counters change only on the server.
        if (this.m_9236_().m_5776_()) {
            // Client-side: update the looping sound.
            LittleJohnSound.update(this);
            return;
        }

        Player target = getTargetPlayer();
        // Checked before any phase runs, so losing the target or moving it to another level ends
        // the mob in every phase.
        if (target == null || !target.m_6084_() || target.m_9236_() != this.m_9236_()) {
            this.m_146870_();
            return;
        }

        switch (getState()) {
            case DORMANT -> tickDormant(target);
            case AGGRO   -> tickAggro(target);
            case HIDING  -> tickHiding(target);
            case ENDLAG  -> tickEndlag(target);
        }
    }

    /* ============================ PHASE LOGIC ============================ */

    private void tickDormant(Player target) {
        // It turns toward the target even while asleep.
        faceTarget(target);

        boolean sneaking = target.m_6144_();
        double dSq = this.m_20280_(target);

        // aggro only when NOT sneaking and actually near
        if (!sneaking && dSq <= AGGRO_PROXIMITY_SQ) {
            beginAggro(target);
            return;
        }

        // aggro on player staring at it
        if (isPlayerStaringAtMe(target)) {
            stareTicks++;
            if (stareTicks >= STARE_TICKS_TO_AGGRO) {
                beginAggro(target);
            }
        } else {
            // The stare must be unbroken: any tick without it restarts the count, so aggro needs
            // 60 consecutive ticks.
            stareTicks = 0;
        }
    }

    /**
     * Resets every chase counter and turns collision off before the first chase tick runs.
     */
    private void beginAggro(Player target) {
        setState(State.AGGRO);
        chaseTicks   = 0;
        hitCooldown  = 0;
        stuckTicks   = 0;
        towerTicks   = 0;
        lastPos      = this.m_20182_();
        this.f_19794_ = true; // pass through blocks while chasing
        this.m_21051_(Attributes.f_22279_).m_22100_(CHASE_SPEED);

        if (target instanceof ServerPlayer sp) {
            playToPlayer(sp, ModSounds.LITTLEJOHN_AWAKE.get(), 1.0F);
            sp.m_213846_(Component.m_237113_(CHASE_LINES[this.f_19796_.m_188503_(CHASE_LINES.length)])
                    .m_130940_(net.minecraft.ChatFormatting.WHITE));
        }
    }

    private void tickAggro(Player target) {
        faceTarget(target);

        // chase despawn
        chaseTicks++;
        // The despawn check runs before the bite and movement, so the final tick neither hits nor
        // moves.
        if (chaseTicks >= CHASE_DESPAWN_TICKS) {
            this.m_146870_();
            return;
        }

        // tower mercy: if target is way above, begin hiding after a while
        if (target.m_20186_() - this.m_20186_() >= TOWER_HEIGHT_GAP) {
            towerTicks++;
            if (towerTicks >= TOWER_TRIGGER_TICKS) {
                beginHiding(target);
                // Returning here skips the bite and movement on the tick hiding starts.
                return;
            }
        } else {
            towerTicks = 0;
        }

        // bite
        if (hitCooldown > 0) hitCooldown--;
        if (this.m_20280_(target) <= HIT_RANGE_SQ && hitCooldown <= 0) {
            target.m_6469_(littleJohnDamage(), DAMAGE_PER_HIT);
            applyTinyKnockback(target);
            hitCooldown = HIT_COOLDOWN_TICKS;
        }

        // Movement comes after the bite, so range is tested against the position reached on the
        // previous tick.
        moveSmart(target);
    }

    /**
     * A new source is built for every bite, with this entity attached as its source.
     */
    private net.minecraft.world.damagesource.DamageSource littleJohnDamage() {
        return new net.minecraft.world.damagesource.DamageSource(
                this.m_9236_().m_9598_().m_175515_(net.minecraft.core.registries.Registries.f_268580_)
                        .m_246971_(DAMAGE_LITTLEJOHN),
                this);
    }

    /**
     * Collision was already turned off by beginAggro and stays off here, which is why tickHiding
     * keeps clearing motion.
     */
    private void beginHiding(Player target) {
        setState(State.HIDING);
        hideTicks = 0;
        // server-authoritative invisibility, synced to clients
        setVisibleSync(false);
        this.m_21573_().m_26573_();
        this.m_21051_(Attributes.f_22279_).m_22100_(0.0D);
    }

    private void tickHiding(Player target) {
        hideTicks++;
        // Clear motion each tick so gravity cannot carry it through blocks while collision is off.
        this.m_20334_(0, 0, 0);

        // Evaluated once per tick against this entity's current height, which does not change
        // while hiding because navigation is stopped, speed is zero and motion is cleared.
        boolean stillTowering = target.m_20186_() - this.m_20186_() >= TOWER_HEIGHT_GAP;

        // Example: if the target is still 10+ blocks up when hideTicks reaches 300, the mob is
        // removed; if the target drops below the gap at tick 50, it reveals at once.
        if (hideTicks >= TOWER_HIDE_TICKS) {
            if (stillTowering) {
                // target stayed up for the whole hide time: vanish
                this.m_146870_();
            } else {
                // hide time is up naturally: reveal + endlag
                beginEndlag(target);
            }
            return;
        }

        // target finally comes down early: reveal immediately
        if (!stillTowering) {
            beginEndlag(target);
        }
    }

    /**
     * If findGroundNear finds nothing, the mob reappears where it hid. The packet and sound go
     * only to the target.
     */
    private void beginEndlag(Player target) {
        setState(State.ENDLAG);
        endlagTicks = 0;
        becomingVisible = true;

        // reappear on the ground near the target
        setVisibleSync(true);
        Vec3 ground = findGroundNear(target);
        if (ground != null) this.m_6034_(ground.f_82479_, ground.f_82480_, ground.f_82481_);

        if (target instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(sp, new JumpscarePacket());
            playToPlayer(sp, ModSounds.LITTLEJOHN_AWAKE.get(), 1.2F);
        }
    }

    private void tickEndlag(Player target) {
        faceTarget(target);
        // Standing still with collision off, so motion is cleared as while hiding.
        this.m_20334_(0, 0, 0);

        // small endlag: stand briefly, then dash
        endlagTicks++;
        // Returning to AGGRO here leaves chaseTicks, towerTicks, hitCooldown and lastPos as they
        // were. A towerTicks value still at 100 or more means the mob hides again on its first
        // chase tick if the target is still 10+ blocks up.
        if (endlagTicks >= PHASE_ENDLAG_TICKS) {
            setState(State.AGGRO);
            this.f_19794_ = true;
            this.m_21051_(Attributes.f_22279_).m_22100_(CHASE_SPEED);
        }
    }

    /* ====================== SMART AABB-ASSISTED MOVEMENT ====================== */

    private void moveSmart(Player target) {
        Vec3 pos = this.m_20182_();

        // stuck detection: count ticks with barely any movement
        if (pos.m_82557_(lastPos) < STUCK_DIST_SQ) {
            stuckTicks++;
        } else {
            stuckTicks = 0;
        }
        lastPos = pos;

        Vec3 toTarget = target.m_20182_().m_82546_(pos);
        double hLen = Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_);
        // When the target is straight above or below, there is no horizontal direction, so the mob
        // does not move this tick.
        if (hLen < 0.001) return;

        // pure horizontal velocity at CHASE_SPEED
        double nx = (toTarget.f_82479_ / hLen) * CHASE_SPEED;
        double nz = (toTarget.f_82481_ / hLen) * CHASE_SPEED;
        double nextX = pos.f_82479_ + nx;
        double nextZ = pos.f_82481_ + nz;

        // target relative height
        double dyToTarget = target.m_20186_() - pos.f_82480_;

        double nextY;
        // A gap of 10 or more is left to the tower logic, so the mob does not float toward a
        // towering target and follows the terrain instead.
        if (dyToTarget > STEP_UP_MAX && dyToTarget < TOWER_HEIGHT_GAP) {
            // FLOAT UP toward target height so AABB can slide over the pillar
            nextY = pos.f_82480_ + Math.min(dyToTarget, FLOAT_UP_SPEED);
        } else {
            // stair-step ahead via terrain sample
            double groundY = floorYAt(nextX, pos.f_82480_, nextZ);
            if (!Double.isNaN(groundY)) {
                double rise = groundY - pos.f_82480_;
                // floorYAt can return up to four blocks above the current height; a rise above 2
                // keeps the height unchanged, and the mob still moves forward through the block
                // because collision is off.
                if (rise > STEP_UP_MAX) {
                    // too tall → treat as wall, stop vertical change
                    nextY = pos.f_82480_;
                } else {
                    nextY = groundY;
                }
            } else {
                nextY = pos.f_82480_; // no floor found ahead: keep current height
            }
        }

        // Position is set directly and motion is zeroed, so no physics or gravity adds to the
        // step.
        this.m_6034_(nextX, nextY, nextZ);
        this.m_20334_(0, 0, 0);
        this.f_19812_ = true;
    }

    /** Find a solid floor Y at (x, z) near currentY, scanning down from a few blocks above. */
    private double floorYAt(double x, double fromY, double z) {
        Level level = this.m_9236_();
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        int startY = Mth.m_14107_(fromY) + 3;
        int minY   = startY - 9;
        // scan top-down so we find the topmost surface
        for (int y = startY; y >= minY; y--) {
            BlockPos bp = new BlockPos(bx, y, bz);
            if (level.m_8055_(bp).m_280555_() && !level.m_8055_(bp.m_7494_()).m_280555_()) {
                return (double) y + 1.0D;
            }
        }
        return Double.NaN;
    }

    private void applyTinyKnockback(Player target) {
        Vec3 dir = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        // Pushes the target horizontally away from the mob, scaled to 0.06, with a fixed 0.01
        // lift.
        target.m_5997_(dir.f_82479_ * KNOCKBACK_STRENGTH, 0.01D, dir.f_82481_ * KNOCKBACK_STRENGTH);
        target.f_19864_ = true;
    }

    /* ============================ HELPERS ============================ */

    private void faceTarget(Player target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // atan2 measures from +X, and subtracting 90 turns that into yaw where 0 faces +Z.
        // Example: a target due +Z gives atan2 90, so yaw is 0; a target due +X gives -90.
        float yaw = (float) (Math.atan2(dz, dx) * (180F / Math.PI)) - 90F;
        this.m_146922_(yaw);
        // The same yaw goes into all four rotation fields so body and head turn together with the
        // entity.
        this.f_20883_ = yaw;
        this.f_20884_ = yaw;
        this.f_20885_ = yaw;
    }

    private boolean isPlayerStaringAtMe(Player player) {
        Vec3 eye  = player.m_146892_();
        Vec3 look = player.m_20154_();
        // Aims at the mob's mid-height rather than its feet.
        Vec3 toMe = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D).m_82546_(eye);
        double dist = toMe.m_82553_();
        if (dist > 48.0D) return false;
        double dot = look.m_82526_(toMe.m_82541_());
        if (dot < LOOK_DOT_THRESHOLD) return false;

        // The ray follows the player's own look direction out to the mob's distance, not the line
        // to the mob itself.
        Vec3 end = eye.m_82549_(look.m_82490_(dist));
        BlockHitResult clip = this.m_9236_().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A stare counts when nothing blocks that ray or the first hit is within half a block of
        // the mob's distance.
        return clip.m_6662_() == HitResult.Type.MISS
                || clip.m_82450_().m_82554_(eye) >= dist - 0.5D;
    }

    /**
     * Starts at the target's block and checks seven levels down to six below, returning the centre
     * of the first open block that sits on a block passing m_280555_. Returns null if none match.
     */
    private Vec3 findGroundNear(Player target) {
        Level level = this.m_9236_();
        BlockPos bp = target.m_20183_();
        for (int dy = 0; dy >= -6; dy--) {
            BlockPos check = bp.m_7918_(0, dy, 0);
            if (level.m_8055_(check.m_7495_()).m_280555_() && !level.m_8055_(check).m_280555_()) {
                return new Vec3(check.m_123341_() + 0.5D, check.m_123342_(), check.m_123343_() + 0.5D);
            }
        }
        return null;
    }

    private void playToPlayer(ServerPlayer sp, net.minecraft.sounds.SoundEvent ev, float pitch) {
        // The packet goes only to this player, so no one else hears it. It plays at the mob's
        // position with volume 1.2, the given pitch and a random seed.
        sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
                net.minecraft.core.registries.BuiltInRegistries.f_256894_.m_263177_(ev),
                SoundSource.HOSTILE,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                1.2F, pitch,
                this.m_9236_().f_46441_.m_188505_()));
    }

    /* ============================ SOUND CUE ============================ */

    public void playAmbientCue(Player target) {
        // no-op: ambient sound is driven client-side by LittleJohnSound
    }

    @Override
    public void m_142687_(net.minecraft.world.entity.Entity.RemovalReason reason) {
        // Clearing by UUID on the client stops the looping sound that LittleJohnSound.update keeps
        // for this mob.
        if (this.m_9236_().m_5776_()) {
            LittleJohnSound.clear(this.m_20148_());
        }
        super.m_142687_(reason);
    }
}
