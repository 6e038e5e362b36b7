package com.talvelor.belowland.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.entity.client.HallucinationClientFx;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * The stalker — three behaviours, one entity class:
 *  <ul>
 *    <li><b>HIDE</b> - peeks from a wall-tucked spot ~13-18 blocks from the
 *        player and stays there. It retreats into the wall and vanishes once a
 *        player comes within 10 blocks, looks right at it, or its lifetime runs out.</li>
 *    <li><b>SEEK</b> - spawns at a similar peek spot; when a player looks at it,
 *        it blinks in close behind that player, and vanishes if it is looked at
 *        again after a short grace, or when its lifetime runs out.</li>
 *    <li><b>CHASE</b> - spawns far behind the player and closes in to a fixed
 *        standoff distance behind them, speeding up over its life; it vanishes
 *        once it has been seen for long enough.</li>
 *  </ul>
 *
 * Mode, hiding state and wall facing are synced to the client through the data
 * tracker. Invulnerable, no AI goals, relocates by setting position.
 */
public class HallucinationEntity extends Monster {

    public enum Mode { HIDE, SEEK, CHASE }

    // ── Synced state ─────────────────────────────────────────────────────────
    /** Current {@link Mode}, as an ordinal. */
    private static final EntityDataAccessor<Integer> DATA_MODE =
            SynchedEntityData.m_135353_(HallucinationEntity.class,
                    EntityDataSerializers.f_135028_);
    /** Set once the entity begins its retreat. */
    private static final EntityDataAccessor<Boolean> DATA_HIDING =
            SynchedEntityData.m_135353_(HallucinationEntity.class,
                    EntityDataSerializers.f_135035_);
    /** {@link Direction} of the wall the stalker is tucked against, as an index; -1 = none. */
    private static final EntityDataAccessor<Integer> DATA_WALL_DIR =
            SynchedEntityData.m_135353_(HallucinationEntity.class,
                    EntityDataSerializers.f_135028_);

    // ── Tunables ─────────────────────────────────────────────────────────────
    /** Max SEEK lifetime (~10 s) before it vanishes on its own. */
    public static final int SEEK_LIFETIME_TICKS    = 200;
    /** Max HIDE lifetime (~60 s) safety net so a peek doesn't linger forever. */
    public static final int HIDE_LIFETIME_SAFETY   = 1200;
    /** Ticks spent retreating into the wall before vanishing (~0.15 s). */
    public static final int HIDE_RETREAT_TICKS     = 3;
    /** Blocks moved toward the wall per retreat tick. */
    public static final double HIDE_RETREAT_STEP   = 0.5;
    /** Within this radius a player pops the entity regardless of line of sight. */
    public static final double DESPAWN_PROXIMITY          = 10.0D;
    public static final double DESPAWN_PROXIMITY_SQ       = DESPAWN_PROXIMITY * DESPAWN_PROXIMITY;
    /** Player must be looking within this dot of the entity to count as looking at it. */
    public static final double LOOK_DOT_THRESHOLD         = 0.50D;
    /** Spawn distance band from the watched player. */
    public static final double SPAWN_MIN_DIST             = 13.0D;
    public static final double SPAWN_MAX_DIST             = 18.0D;
    public static final int    SPAWN_SEARCH_ATTEMPTS      = 60;
    /** SEEK blinks in this close behind its player, then has a few grace ticks before it can be caught. */
    public static final double SEEK_TELEPORT_DIST          = 3.5D;
    public static final int    SEEK_TELEPORT_GRACE         = 5;
    public static final double PEEK_WALL_TUCK = 0.45D;

    // ── CHASE tunables ──────────────────────────────────────────────────────
    /** A CHASE stalker appears this far directly behind its summoner (in blocks). */
    public static final double CHASE_SPAWN_DIST     = 30.0D;
    /** Max CHASE lifetime (~30 s) before it vanishes on its own. */
    public static final int    CHASE_LIFETIME_TICKS = 600;
    /** How many ticks the player must have the entity in their view before it vanishes. */
    public static final int    CHASE_SEEN_LIMIT     = 6;
    /**
     * The CHASE entity heads for a point this many blocks of horizontal
     * distance behind its summoner.
     */
    public static final double CHASE_HOLD_DIST    = 2.5D;
    /** CHASE start speed, blocks/tick (walking pace), accelerating over its life. */
    public static final double CHASE_BASE_SPEED   = 0.15D;
    /** Per-tick speed gain, so the stalker visibly tightens the gap as it lingers. */
    public static final double CHASE_ACCEL_PER_TICK = 0.0012D;
    /** Hard sprint cap, blocks/tick (~12 blocks/s), reached ~19 s into the chase. */
    public static final double CHASE_MAX_SPEED    = 0.6D;

    // ── CHASE line-of-sight: a wider cone than LOOK_DOT_THRESHOLD, so a stalker
    // near the edge of the player's view still counts as seen.
    /** Player's look must be within this dot of the stalker to count as "seen" (~70 deg from the crosshair). */
    public static final double CHASE_SEEN_DOT = 0.35D;

    private UUID summonerUuid;
    private int  lifetimeTicks;
    /** Ticks spent retreating after the retreat began. */
    private int  retreatTicks = 0;
    /** Whether the SEEK blink behind a looking player has already happened. */
    private boolean seeked = false;
    /** Remaining grace ticks after a SEEK teleport before it can be caught. */
    private int  seekGrace = 0;
    /** Ticks a player has had it in view so far (CHASE only). */
    private int seenTicks = 0;

    public HallucinationEntity(EntityType<? extends HallucinationEntity> type, Level level) {
        super(type, level);
        // Persistence keeps the stalker from being removed by natural despawning; only its own
        // logic removes it.
        this.m_21530_();
        // noPhysics lets it be placed partly inside walls and slide into them during retreat;
        // without gravity it also keeps the height it was placed at instead of sinking through them.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /** Huge health and zero movement speed - it never walks on its own. */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1000.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_MODE,     Mode.HIDE.ordinal());
        this.f_19804_.m_135372_(DATA_HIDING,   false);
        this.f_19804_.m_135372_(DATA_WALL_DIR, -1);
    }

    @Override protected void m_8099_() { /* no AI goals */ }

    // ── Synced accessors (server sets, client reads - all via data tracker) ─

    public Mode getMode() {
        int o = this.f_19804_.m_135370_(DATA_MODE);
        // The stored ordinal is range-checked so an out-of-range value synced or loaded falls back
        // to HIDE instead of throwing.
        return (o >= 0 && o < Mode.values().length) ? Mode.values()[o] : Mode.HIDE;
    }
    public void setMode(Mode m) { this.f_19804_.m_135381_(DATA_MODE, m.ordinal()); }

    public boolean isHiding() { return this.f_19804_.m_135370_(DATA_HIDING); }
    public void setHiding(boolean v) { this.f_19804_.m_135381_(DATA_HIDING, v); }

    public Direction getWallDirection() {
        int idx = this.f_19804_.m_135370_(DATA_WALL_DIR);
        // Only indices 0-3 map to a wall; -1 and any other value read as no wall, so tickRetreat
        // skips its slide.
        return (idx >= 0 && idx < 4) ? Direction.m_122407_(idx) : null;
    }
    public void setWallDirection(Direction d) {
        this.f_19804_.m_135381_(DATA_WALL_DIR, d == null ? -1 : d.m_122416_());
    }

    public void setSummoner(ServerPlayer p) { this.summonerUuid = p.m_20148_(); }

    public ServerPlayer getSummoner() {
        if (summonerUuid == null) return null;
        if (this.m_9236_() instanceof ServerLevel sl) {
            return sl.m_7654_().m_6846_().m_11259_(summonerUuid);
        }
        return null;
    }

    // ── Invulnerability, and no vanilla effects of any kind ─────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // All damage is refused, so nothing can kill it; only its own logic removes it.
        return false;
    }

    // ── Frozen in place: it teleports itself, never walks ───────────────────

    @Override
    public boolean m_7301_(MobEffectInstance effect) { return false; }
    @Override public boolean m_5825_()    { return true; }
    @Override public boolean m_6051_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override protected void m_7324_(Entity entity) {}
    @Override public boolean m_5829_() { return false; }

    /**
     * Never despawns by distance; removal is left to the tick logic.
     */
    @Override public boolean m_6785_(double distance) { return false; }
    @Override public boolean m_21532_() { return true; }
    @Override protected boolean m_6107_() { return true; }

    // ── Server tick ──────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        // Screenshot mode may take over this tick entirely.
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;

        super.m_8119_();
        // Client-side entities only run visual effects; all lifetime and despawn decisions happen
        // on the server.
        if (this.m_9236_().f_46443_) {
            // Client: visual fx only - never stalk logic itself.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> HallucinationClientFx.update(this));
            return;
        }
        // lifetimeTicks only advances on the server, so the synced client copy never uses it.
        lifetimeTicks++;

        // Once retreating, mode logic is skipped so a retreat in progress cannot be restarted or
        // interrupted.
        if (isHiding()) { tickRetreat(); return; }

        // Keep eyes on the summoner.
        ServerPlayer s = getSummoner();
        if (s != null) {
            this.m_21563_().m_24960_(s, 30.0F, 30.0F);
        }

        switch (getMode()) {
            case HIDE   -> tickHide();
            case SEEK   -> tickSeek();
            case CHASE  -> tickChase();
        }
    }

    private void tickHide() {
        // A player coming close, or looking right at it, makes it retreat.
        if (anyPlayerWithin(DESPAWN_PROXIMITY_SQ)) { beginRetreat(); return; }
        if (findLookerOrNull() != null) { beginRetreat(); return; }
        // Safety net: retreat after a while so an abandoned peek doesn't linger.
        if (lifetimeTicks > HIDE_LIFETIME_SAFETY) beginRetreat();
    }

    private void tickSeek() {
        if (!seeked) {
            // Before the blink-in: a close player pops it, a looking player triggers the blink.
            if (anyPlayerWithin(DESPAWN_PROXIMITY_SQ)) { m_146870_(); return; }
            ServerPlayer looker = findLookerOrNull();
            // teleportBehind may remove the entity; the lifetime check below still runs harmlessly
            // on a removed entity.
            if (looker != null) teleportBehind(looker);
        } else if (seekGrace > 0) {
            seekGrace--;
        } else if (findLookerOrNull() != null) {
            m_146870_();
            return;
        }

        // Vanish once the SEEK lifetime is over.
        if (lifetimeTicks > SEEK_LIFETIME_TICKS) m_146870_();
    }

    private void teleportBehind(ServerPlayer looker) {
        // Just behind the player's back - where they can't see us.
        Vec3 backDir = looker.m_20252_(1.0f).m_82542_(1, 0, 1).m_82541_().m_82490_(-1);
        // Looking straight up or down flattens the look vector to near zero; fall back to +Z so
        // the spot is still a finite distance away.
        if (backDir.m_82556_() < 0.01) backDir = new Vec3(0, 0, 1);
        Vec3 spot = looker.m_20182_().m_82549_(backDir.m_82490_(SEEK_TELEPORT_DIST));
        BlockPos ground = this.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.m_274561_(spot.f_82479_, 0, spot.f_82481_));
        // Give up if the ground there is far from the player's own height; otherwise
        // land there facing along the player's look.
        if (Math.abs(ground.m_123342_() - looker.m_20186_()) > 6.0) { m_146870_(); return; }
        this.m_7678_(spot.f_82479_, ground.m_123342_(), spot.f_82481_, looker.m_146908_(), 0f);
        // The looker becomes the summoner, so later head-tracking follows whoever triggered the
        // blink.
        this.summonerUuid = looker.m_20148_();
        this.seeked = true;
        // Grace keeps the looker, who is still turning, from catching it on the same ticks it
        // appeared.
        this.seekGrace = SEEK_TELEPORT_GRACE;
    }

    private void tickChase() {
        ServerPlayer target = getSummoner();
        if (target == null || target.m_213877_() || target.m_9236_() != this.m_9236_()) {
            m_146870_(); return;
        }
        // Head for a point CHASE_HOLD_DIST blocks behind the target's look direction.
        Vec3 backDir = target.m_20252_(1.0f).m_82542_(1, 0, 1).m_82541_().m_82490_(-1);
        // Same near-zero guard as teleportBehind for a player looking straight up or down.
        if (backDir.m_82556_() < 0.01) backDir = new Vec3(0, 0, 1);
        Vec3 hold = target.m_20182_().m_82549_(backDir.m_82490_(CHASE_HOLD_DIST));
        // Move toward it at a speed that ramps up over the chase's life.
        double speed = Math.min(CHASE_MAX_SPEED,
                CHASE_BASE_SPEED + lifetimeTicks * CHASE_ACCEL_PER_TICK);
        Vec3 to = new Vec3(hold.f_82479_ - this.m_20185_(), 0, hold.f_82481_ - this.m_20189_());
        double dist = to.m_82553_();
        double nx, nz;
        // Snapping to the hold point when it is within one step avoids overshooting and jittering
        // around it.
        if (dist <= speed) {
            nx = hold.f_82479_; nz = hold.f_82481_;
        } else {
            // Scales the horizontal offset to exactly speed blocks, keeping motion in the XZ
            // plane.
            Vec3 step = to.m_82490_(speed / dist);
            nx = this.m_20185_() + step.f_82479_;
            nz = this.m_20189_() + step.f_82481_;
        }
        BlockPos ground = this.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.m_274561_(nx, 0, nz));
        // Stand on the ground there if it is within 6 blocks of the target's height,
        // otherwise stay at the target's height.
        double ny = Math.abs(ground.m_123342_() - target.m_20186_()) <= 6.0
                ? ground.m_123342_() : target.m_20186_();
        this.m_6034_(nx, ny, nz);
        // Every tick spent in a player's view counts; enough of them and it vanishes.
        if (isSeenByAnyPlayer() && ++seenTicks >= CHASE_SEEN_LIMIT) {
            m_146870_();
            return;
        }
        // Checked after the seen test so a stalker removed for being seen does not reach this
        // line.
        if (lifetimeTicks > CHASE_LIFETIME_TICKS) m_146870_();
    }

    private void beginRetreat() {
        setHiding(true);
        retreatTicks = 0;
    }

    /** Slide toward the wall a fixed amount per tick, then vanish. */
    private void tickRetreat() {
        // The counter runs before the move, so with HIDE_RETREAT_TICKS = 3 the entity slides on
        // two ticks (1.0 block) and is removed on the third.
        if (++retreatTicks >= HIDE_RETREAT_TICKS) { m_146870_(); return; }
        Direction d = getWallDirection();
        // Without a wall direction it just waits in place until the counter removes it.
        if (d == null) return;
        Vec3 step = Vec3.m_82528_(d.m_122436_()).m_82490_(HIDE_RETREAT_STEP);
        this.m_6034_(this.m_20185_() + step.f_82479_,
                     this.m_20186_() + step.f_82480_,
                     this.m_20189_() + step.f_82481_);
    }

    private boolean anyPlayerWithin(double radiusSq) {
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (this.m_20280_(p) <= radiusSq) return true;
            }
        }
        return false;
    }

    /** Any player looking at us with line of sight, regardless of distance. */
    private boolean isAnyPlayerLookingAt() {
        return findLookerOrNull() != null;
    }

    /**
     * CHASE sight gate: true if any player in the level has the entity within
     * the wider {@link #CHASE_SEEN_DOT} cone and in line of sight.
     */
    private boolean isSeenByAnyPlayer() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (isLookingAt(p, CHASE_SEEN_DOT)) return true;
            }
        }
        return false;
    }

    private ServerPlayer findLookerOrNull() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (isLookingAt(p, LOOK_DOT_THRESHOLD)) return p;
            }
        }
        return null;
    }

    /** Player's look dot toward the entity's centre, plus line of sight. */
    private boolean isLookingAt(Player player, double dotThreshold) {
        Vec3 look = player.m_20252_(1.0f).m_82541_();
        // Aims at the entity's mid-height rather than its feet, so a player looking at its body
        // counts.
        Vec3 toMe = this.m_20182_().m_82520_(0, m_20206_() / 2.0, 0)
                .m_82546_(player.m_146892_()).m_82541_();
        // The cheap dot test runs first; the line-of-sight ray trace only runs for players already
        // facing the entity.
        return look.m_82526_(toMe) > dotThreshold && player.m_142582_(this);
    }

    // ── Persistence ─────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Mode", getMode().ordinal());
        tag.m_128379_("Hiding", isHiding());
        Direction d = getWallDirection();
        tag.m_128405_("WallDir", d == null ? -1 : d.m_122416_());
        tag.m_128405_("LifetimeTicks", lifetimeTicks);
        tag.m_128405_("RetreatTicks", retreatTicks);
        // seekGrace is not saved, so a SEEK stalker reloaded after its blink can be caught on the
        // first tick.
        tag.m_128379_("Teleported", seeked);
        tag.m_128405_("SeenTicks", seenTicks);
        if (summonerUuid != null) tag.m_128362_("Summoner", summonerUuid);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        int mode = tag.m_128451_("Mode");
        // Mirrors getMode's range check so a corrupt or out-of-range Mode tag loads as HIDE.
        setMode(mode >= 0 && mode < Mode.values().length ? Mode.values()[mode] : Mode.HIDE);
        setHiding(tag.m_128471_("Hiding"));
        // A tag without WallDir yields -1, which leaves the wall direction at its default of none.
        int wallIdx = tag.m_128441_("WallDir") ? tag.m_128451_("WallDir") : -1;
        if (wallIdx >= 0 && wallIdx < 4) setWallDirection(Direction.m_122407_(wallIdx));
        lifetimeTicks = tag.m_128451_("LifetimeTicks");
        retreatTicks  = tag.m_128451_("RetreatTicks");
        seeked        = tag.m_128471_("Teleported");
        seenTicks     = tag.m_128451_("SeenTicks");
        // Tags without a Summoner UUID leave summonerUuid null, so getSummoner returns null and a
        // CHASE stalker vanishes on its next tick.
        if (tag.m_128403_("Summoner")) summonerUuid = tag.m_128342_("Summoner");
    }

    // ── Spawning & Placement ────────────────────────────────────────────────

    private record PeekSpot(Vec3 pos, Direction wallDir) {}

    public static HallucinationEntity spawn(EntityType<HallucinationEntity> type,
                                            ServerLevel level, ServerPlayer target, Mode mode) {
        // CHASE drops in far behind the player rather than popping up at a
        // nearby wall-tucked peek spot like the other two modes.
        if (mode == Mode.CHASE) return spawnChase(type, level, target);
        PeekSpot spot = findPeekSpot(level, target);
        if (spot == null) {
            Belowland.LOGGER.info("[Hallucination] {} for {} aborted - no peek spot found near {}",
                    mode, target.m_7755_().getString(), target.m_20183_());
            return null;
        }
        HallucinationEntity h = type.m_20615_(level);
        if (h == null) return null;
        h.m_7678_(spot.pos.f_82479_, spot.pos.f_82480_, spot.pos.f_82481_, 0f, 0f);
        h.setMode(mode);
        h.setSummoner(target);
        h.setWallDirection(spot.wallDir);
        level.m_7967_(h);
        Belowland.LOGGER.info("[Hallucination] {} spawned for {} at {} (wall {})",
                mode, target.m_7755_().getString(), h.m_20183_(), spot.wallDir);
        return h;
    }

    /**
     * CHASE spawn: a fixed {@link #CHASE_SPAWN_DIST} behind the player's facing
     * direction, on the ground directly under that spot. Aborts if that ground
     * is more than 12 blocks from the player's height.
     */
    private static HallucinationEntity spawnChase(EntityType<HallucinationEntity> type,
                                                  ServerLevel level, ServerPlayer target) {
        Vec3 backDir = target.m_20252_(1.0f).m_82542_(1, 0, 1).m_82541_().m_82490_(-1);
        if (backDir.m_82556_() < 0.01) backDir = new Vec3(0, 0, 1);
        Vec3 spot = target.m_20182_().m_82549_(backDir.m_82490_(CHASE_SPAWN_DIST));
        BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.m_274561_(spot.f_82479_, 0, spot.f_82481_));
        // CHASE tolerates a 12-block height gap at spawn, wider than the 6 blocks used when moving
        // or blinking.
        if (Math.abs(ground.m_123342_() - target.m_20186_()) > 12.0) {
            Belowland.LOGGER.info("[Hallucination] CHASE for {} aborted - no ground behind them",
                    target.m_7755_().getString());
            return null;
        }
        HallucinationEntity h = type.m_20615_(level);
        if (h == null) return null;
        h.m_7678_(spot.f_82479_, ground.m_123342_(), spot.f_82481_, target.m_146908_(), 0f);
        h.setMode(Mode.CHASE);
        h.setSummoner(target);
        level.m_7967_(h);
        Belowland.LOGGER.info("[Hallucination] CHASE spawned for {} at {}", target.m_7755_().getString(), h.m_20183_());
        return h;
    }

    private static PeekSpot findPeekSpot(ServerLevel level, ServerPlayer player) {
        Random rng = new Random();
        Vec3 playerEye = player.m_146892_();
        // Rejection counters so a complete failure is diagnosable instead of silent.
        int rejHeight = 0, rejAir = 0, rejWall = 0, rejLos = 0;
        for (int attempt = 0; attempt < SPAWN_SEARCH_ATTEMPTS; attempt++) {
            double angle = rng.nextDouble() * Math.PI * 2;
            // Distance is uniform in [13, 18) blocks and angle uniform over a full circle around
            // the player.
            double dist  = SPAWN_MIN_DIST + rng.nextDouble() * (SPAWN_MAX_DIST - SPAWN_MIN_DIST);
            BlockPos col = BlockPos.m_274561_(
                    player.m_20185_() + Math.cos(angle) * dist, 0,
                    player.m_20189_() + Math.sin(angle) * dist);
            BlockPos pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col);
            // Rejects columns whose surface is more than 6 blocks above or below the player, such
            // as cliff tops or pits.
            if (Math.abs(pos.m_123342_() - player.m_20186_()) > 6.0) { rejHeight++; continue; }

            pos = resolveStandableSpot(level, pos);
            if (pos == null) { rejAir++; continue; }

            // Must be tucked against a wall (a solid or leaf block beside both feet and head).
            Direction wallDir = null;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockState side1 = level.m_8055_(pos.m_121945_(d));
                BlockState side2 = level.m_8055_(pos.m_7494_().m_121945_(d));
                // Leaves count as cover, but at least one of the two must be a real solid block.
                boolean s1Solid = side1.m_60815_() || side1.m_204336_(BlockTags.f_13035_);
                boolean s2Solid = side2.m_60815_() || side2.m_204336_(BlockTags.f_13035_);
                // Both the feet and head sides must give cover, and at least one of them must be a
                // full solid block, so an all-leaf wall does not qualify.
                if ((side1.m_60815_() || side2.m_60815_()) && s1Solid && s2Solid) {
                    wallDir = d;
                    break;
                }
            }
            if (wallDir == null) { rejWall++; continue; }

            // The player's eye must have a line of sight to the spot (leaves may be in between).
            if (!hasClearSightThroughCanopy(level, Vec3.m_82512_(pos.m_7494_()), playerEye)) { rejLos++; continue; }

            // Tuck 0.45 blocks from the block centre toward the wall, standing on the ground.
            Vec3 tucked = new Vec3(
                    pos.m_123341_() + 0.5 + wallDir.m_122429_() * PEEK_WALL_TUCK,
                    pos.m_123342_(),
                    pos.m_123343_() + 0.5 + wallDir.m_122431_() * PEEK_WALL_TUCK);
            // The first spot passing every check is used; there is no scoring among candidates.
            return new PeekSpot(tucked, wallDir);
        }
        Belowland.LOGGER.info("[Hallucination] findPeekSpot exhausted {} attempts near {} - height={} air={} wall={} los={}",
                SPAWN_SEARCH_ATTEMPTS, player.m_20183_(), rejHeight, rejAir, rejWall, rejLos);
        return null;
    }

    /**
     * Walks the surface candidate down, up to 4 blocks, to the first position
     * whose feet and head blocks are both air.
     */
    private static BlockPos resolveStandableSpot(ServerLevel level, BlockPos pos) {
        for (int i = 0; i < 4; i++) {
            // The heightmap position is the first free block above the surface; walking down
            // handles a heightmap that lands above an overhang.
            if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_()) return pos;
            pos = pos.m_7495_();
        }
        return null;
    }

    /**
     * Ray-traces from {@code from} to {@code to}, passing through leaf blocks
     * (up to 8 hits). True if the ray gets through; false on any other block
     * or if the hit limit runs out.
     */
    private static boolean hasClearSightThroughCanopy(ServerLevel level, Vec3 from, Vec3 to){
        Vec3 origin = from;
        for (int i = 0; i < 8; i++) {
            BlockHitResult hit = level.m_45547_(
                    new ClipContext(origin, to,
                            ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, null));
            if (hit.m_6662_() == HitResult.Type.MISS) return true;
            if (!level.m_8055_(hit.m_82425_()).m_204336_(BlockTags.f_13035_)) return false;
            // Restarts the ray just past the far side of the leaf block along the remaining
            // direction, so the next clip does not hit the same leaf again.
            Vec3 step = to.m_82546_(origin).m_82541_().m_82490_(0.05);
            origin = hit.m_82450_().m_82549_(step);
            while (BlockPos.m_274561_(origin.f_82479_, origin.f_82480_, origin.f_82481_).equals(hit.m_82425_())) {
                origin = origin.m_82549_(step);
            }
        }
        // More than 8 leaf hits counts as blocked, which bounds the cost through thick canopy.
        return false;
    }
}
