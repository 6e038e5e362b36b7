package com.talvelor.belowland.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.event.GoodMemoriesTimer;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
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
 * Split — GeckoLib animated entity. Lifecycle:
 *
 * <ol>
 *   <li>STALK — stands still facing the player; when the player comes within
 *       20 blocks it teleports to a spot 25–38 blocks out, off to the side of
 *       the player's facing direction.</li>
 *   <li>WALK_REVEAL — walks straight toward the player, breaking blocks ahead,
 *       until it comes within ~3.5 blocks.</li>
 *   <li>EXPOSE — stands still while the "expose" clip plays.</li>
 *   <li>CHASE — flies at the player, smashing blocks in its path, until it
 *       touches a player — that sends the player home and removes the entity.</li>
 * </ol>
 *
 * All AI logic is handcoded (not {@code goalSelector}-driven); {@link #registerControllers}
 * only animates the clips (idle, walk, and the triggered expose/chasing clips).
 */
public class SplitEntity extends PathfinderMob implements GeoEntity {

    public enum Phase { STALK, WALK_REVEAL, EXPOSE, CHASE, DONE }

    /** Stand still while stalking / exposing. */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation CHASING = RawAnimation.begin().thenLoop("chasing");
    /** One-shot expose clip, fired through triggerAnim. */
    private static final RawAnimation EXPOSE_A = RawAnimation.begin().thenPlay("expose");

    private static final EntityDataAccessor<Integer> DATA_PHASE =
        SynchedEntityData.m_135353_(SplitEntity.class, EntityDataSerializers.f_135028_);

    /** Horizontal distance band for stalk spots, and the distance under which it repositions. */
    private static final double STALK_MIN_DIST = 25.0;
    private static final double STALK_MAX_DIST = 38.0;
    private static final double STALK_DESPAWN_DIST = 20.0;
    /** Direction band relative to the player's facing: mostly sideways, slightly forward. */
    private static final double PERI_DOT_MIN = 0.05;
    private static final double PERI_DOT_MAX = 0.45;
    /** Ticks between reposition re-rolls while stalking (3s at 20tps). */
    private static final int STALK_REPOSITION_COOLDOWN = 60;
    /** Horizontal speed (blocks/tick) while walking toward the player to expose. */
    private static final double WALK_REVEAL_SPEED_PT = 0.65;
    /** Squared distance to the player at which WALK_REVEAL hands off to EXPOSE. */
    private static final double EXPOSE_TRIGGER_DIST_SQ = 12.0;
    /** Ticks EXPOSE holds still for the expose clip to finish before CHASE. */
    private static final int EXPOSE_DURATION_TICKS = 26;
    /** Chase flight speed (blocks/tick). */
    private static final double FLY_SPEED = 1.5;
    /** Squared distance at which CHASE treats itself as "touching" the player (3 blocks). */
    private static final double CONTACT_DIST_SQ = 9.0;
    /** Break blocks every N ticks during WALK_REVEAL/CHASE. */
    private static final int BREAK_SCAN_INTERVAL = 2;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private UUID targetUUID;
    private int phaseTicks = 0;
    private int repositionCooldown = 0;
    private boolean exposeTriggered = false;
    private boolean chaseTriggered = false;

    public SplitEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Set before navigation setup so the entity passes through blocks; movement is driven by
        // velocity, not pathfinding.
        this.f_19811_ = true; // no block collision
        if (this.m_21573_() instanceof GroundPathNavigation gp) {
            gp.m_148214_(true);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 1000.0)
            .m_22268_(Attributes.f_22279_, 0.36)
            .m_22268_(Attributes.f_22277_, 256.0)
            .m_22268_(Attributes.f_22278_, 1.0);
    }

    // --- synced phase ---

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, Phase.STALK.ordinal());
    }

    public Phase getPhase() {
        // Indexes by ordinal with no bounds check, so the synced value must always come from a
        // Phase ordinal (setPhase, the default in m_8097_, or a saved ordinal).
        return Phase.values()[this.f_19804_.m_135370_(DATA_PHASE)];
    }

    private void setPhase(Phase phase) {
        this.f_19804_.m_135381_(DATA_PHASE, phase.ordinal());
        phaseTicks = 0;
    }

    // --- target tracking ---

    public void bindTo(ServerPlayer player) {
        this.targetUUID = player.m_20148_();
    }

    public UUID getTargetUUID() {
        return targetUUID;
    }

    /** Null if bound player left / isn't online anymore — caller must handle. */
    private ServerPlayer resolveBound() {
        if (targetUUID == null || !(this.m_9236_() instanceof ServerLevel sl)) return null;
        return sl.m_7654_() == null ? null : sl.m_7654_().m_6846_().m_11259_(targetUUID);
    }

    /** Closest non-creative, non-spectator player of this level who is in GoodMemories. */
    private ServerPlayer resolveClosestInDim() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return null;
        ServerPlayer closest = null;
        double bestSq = Double.MAX_VALUE;
        for (ServerPlayer p : sl.m_6907_()) {
            if (!p.m_9236_().m_46472_().equals(ModDimensions.BELOWLAND_GOODMEMORIES)) continue;
            if (p.m_5833_() || p.m_7500_()) continue;
            double d = this.m_20280_(p);
            if (d < bestSq) { bestSq = d; closest = p; }
        }
        return closest;
    }

    // --- invulnerable ---

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Any damage is refused and m_6673_ reports invulnerable to all sources, so only the AI's
        // own removal ends the entity.
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_5825_() {
        return true;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6785_(double distance) {
        return false; // despawn is handled explicitly by the AI below, not by vanilla distance culling
    }

    // --- AI tick ---

    @Override
    protected void m_8024_() {
        super.m_8024_();

        ServerPlayer nearest = resolveClosestInDim();
        // Creative and spectator players are excluded, so the entity is removed even if such
        // players remain in the dimension.
        if (nearest == null) {
            // Nobody left in goodmemories (including the bound player) — quietly go away.
            this.m_146870_();
            return;
        }
        // Stalking follows the bound player while they are in GoodMemories;
        // every other phase uses the nearest qualifying player.
        ServerPlayer bound = resolveBound();
        // The bound player is used only while still in GoodMemories; otherwise stalking falls back
        // to the nearest qualifying player, like the other phases.
        ServerPlayer stalkTarget = (bound != null && bound.m_9236_().m_46472_().equals(ModDimensions.BELOWLAND_GOODMEMORIES))
            ? bound : nearest;
        phaseTicks++;

        switch (getPhase()) {
            case STALK -> stalkTick(stalkTarget);
            case WALK_REVEAL -> walkRevealTick(nearest);
            case EXPOSE -> exposeTick(nearest);
            case CHASE -> chaseTick(nearest);
            case DONE -> this.m_146870_();
        }
    }

    /** Stands still facing the player; repositions when the player gets too close. */
    private void stalkTick(ServerPlayer target) {
        // SCREENSHOT MODE — see ScreenshotMode.java; skips the stalk logic while it handles the tick.
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;

        // Freeze in place before anything else so it doesn't slide.
        this.m_21573_().m_26573_();
        this.m_20334_(0, this.m_20184_().f_82480_, 0);

        this.m_21563_().m_24960_(target, 60f, 60f);

        if (repositionCooldown > 0) {
            repositionCooldown--;
        } else if (this.m_20280_(target) < STALK_DESPAWN_DIST * STALK_DESPAWN_DIST) {
            repositionInPeripheral(target);
            repositionCooldown = STALK_REPOSITION_COOLDOWN;
        }
    }

    /** Walks straight toward the player at a fixed speed, breaking blocks ahead. */
    private void walkRevealTick(ServerPlayer target) {
        // SCREENSHOT MODE — see ScreenshotMode.java; skips the approach while it handles the tick.
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;

        this.m_21573_().m_26573_();

        Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 horiz = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_);
        // Compares a squared horizontal length with a squared threshold; 12 gives about 3.46
        // blocks (the "~3.5"), and height difference is ignored so a player directly above or
        // below still triggers EXPOSE.
        if (horiz.m_82556_() <= EXPOSE_TRIGGER_DIST_SQ) {
            beginExpose();
            return;
        }

        // Normalizing is safe here because the length is above sqrt(12) at this point; a zero
        // vector never reaches m_82541_.
        Vec3 step = horiz.m_82541_().m_82490_(WALK_REVEAL_SPEED_PT);
        this.m_20334_(step.f_82479_, this.m_20184_().f_82480_, step.f_82481_);
        // Minecraft yaw has 0 facing +Z and grows toward -X, hence atan2(-x, z); for horiz = (1,
        // 0, 0) this gives -90 degrees.
        float toYaw = (float) Math.toDegrees(Math.atan2(-horiz.f_82479_, horiz.f_82481_));
        this.m_146922_(toYaw);
        this.m_5618_(toYaw);
        this.m_5616_(toYaw);

        breakBlocksInFront();
    }

    /** Forces the walk-toward-player stage; only works from STALK. */
    public void beginWalkReveal() {
        if (getPhase() != Phase.STALK) return;
        setPhase(Phase.WALK_REVEAL);
        this.m_274367_(1.5f);
    }

    public void beginExpose() {
        // Ordinal comparison relies on declaration order: EXPOSE, CHASE and DONE all rank at or
        // above EXPOSE, so this is a no-op once exposing has started and the sound never replays.
        if (getPhase().ordinal() >= Phase.EXPOSE.ordinal()) return;
        setPhase(Phase.EXPOSE);
        exposeTriggered = false;
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, this.m_20183_(), ModSounds.SPLITGORE.get(), SoundSource.HOSTILE, 1.4f, 1.0f);
        }
    }

    /** Still in place while the expose clip plays, then hands off to CHASE. */
    private void exposeTick(ServerPlayer target) {
        // SCREENSHOT MODE — see ScreenshotMode.java; holds EXPOSE while it handles the tick.
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;

        this.m_21573_().m_26573_();
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        this.m_21563_().m_24960_(target, 60f, 60f);

        if (!exposeTriggered) {
            triggerAnim("controller", "expose");
            exposeTriggered = true;
        }

        // phaseTicks was reset by setPhase when EXPOSE began, so this waits 26 ticks from entering
        // EXPOSE regardless of how the clip is timed.
        if (phaseTicks >= EXPOSE_DURATION_TICKS) {
            setPhase(Phase.CHASE);
            chaseTriggered = false;
        }
    }

    private void chaseTick(ServerPlayer target) {
        // noPhysics ghosts straight through walls; fly.
        this.m_20242_(true);
        this.m_21563_().m_24960_(target, 90f, 90f);

        if (!chaseTriggered) {
            triggerAnim("controller", "chasing");
            chaseTriggered = true;
            if (this.m_9236_() instanceof ServerLevel sl) {
                sl.m_5594_(null, this.m_20183_(), ModSounds.SPLITSCREAM.get(), SoundSource.HOSTILE, 1.8f, 1.0f);
            }
        }

        // Aims one block above the player's feet; velocity is replaced, not added, each tick, so
        // speed stays exactly FLY_SPEED.
        Vec3 toward = target.m_20182_().m_82520_(0, 1.0, 0).m_82546_(this.m_20182_()).m_82541_();
        this.m_20256_(toward.m_82490_(FLY_SPEED));
        breakBlocksAround();

        // Contact check against every qualifying player in GoodMemories.
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (!p.m_9236_().m_46472_().equals(ModDimensions.BELOWLAND_GOODMEMORIES)) continue;
                if (p.m_5833_() || p.m_7500_()) continue;
                // Contact can hit any qualifying player in range, not only the chase target; after
                // the first match the phase becomes DONE and the next AI tick removes the entity.
                if (this.m_20280_(p) <= CONTACT_DIST_SQ) {
                    tpToBed(p);
                    setPhase(Phase.DONE);
                    return;
                }
            }
        }
    }

    /** Breaks every breakable block around Split's body along its motion, every BREAK_SCAN_INTERVAL ticks. */
    private void breakBlocksAround() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // Uses the entity's own tick counter, so with an interval of 2 only every other tick
        // scans; at 1.5 blocks/tick the stretched box still has to cover the skipped tick's
        // travel.
        if (this.f_19797_ % BREAK_SCAN_INTERVAL != 0) return;

        // Inflates by 0.35 and stretches along this tick's velocity, so at FLY_SPEED 1.5 the box
        // covers the whole 1.5-block step and blocks are cleared before the body passes through
        // them.
        AABB box = this.m_20191_().m_82400_(0.35).m_82369_(this.m_20184_());
        BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_), BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_)).forEach(pos -> {
            BlockState state = sl.m_8055_(pos);
            if (state.m_60795_()) return;
            float hardness = state.m_60800_(sl, pos);
            // Negative hardness marks unbreakable blocks; anything harder than 50 is also skipped,
            // so chase and walk can be stopped only by those blocks.
            if (hardness < 0 || hardness > 50) return; // leave unbreakable and very hard blocks alone
            sl.m_46953_(pos.m_7949_(), false, this);
        });
    }

    /** Breaks every breakable block in the slice of space directly ahead of Split's body. */
    private void breakBlocksInFront() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        if (this.f_19797_ % BREAK_SCAN_INTERVAL != 0) return;

        double yawRad = Math.toRadians(this.m_146908_());
        // Inverse of the yaw formula used when walking: yaw 0 maps to (0, 0, 1) and yaw -90 to (1,
        // 0, 0).
        Vec3 fwd = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
        Vec3 forward = fwd.m_82490_(0.7);
        // Shifts the hitbox 0.7 forward then stretches it another 0.65 the same way, so the
        // scanned slice begins at the body's front and reaches about 0.65 blocks past it.
        AABB ahead = this.m_20191_().m_82386_(forward.f_82479_, 0, forward.f_82481_).m_82363_(fwd.f_82479_ * 0.65, 0, fwd.f_82481_ * 0.65);

        BlockPos.m_121940_(BlockPos.m_274561_(ahead.f_82288_, ahead.f_82289_, ahead.f_82290_), BlockPos.m_274561_(ahead.f_82291_, ahead.f_82292_, ahead.f_82293_)).forEach(pos -> {
            BlockState state = sl.m_8055_(pos);
            if (state.m_60795_()) return;
            float hardness = state.m_60800_(sl, pos);
            if (hardness < 0 || hardness > 50) return; // leave unbreakable and very hard blocks alone
            sl.m_46953_(pos.m_7949_(), false, this);
        });
    }

    /** Picks a fresh standable spot in the peripheral band around the player and teleports there. */
    private void repositionInPeripheral(ServerPlayer target) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 spot = findPeripheralSpot(sl, target);
        if (spot != null) {
            this.m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
        }
    }

    /**
     * A random standable spot 25-38 blocks out, in a direction mostly sideways
     * to the player's HORIZONTAL facing direction (pitch ignored), never dead ahead.
     *
     * @return the spot, or {@code null} if none was found within the attempt budget
     */
    public static Vec3 findPeripheralSpot(ServerLevel level, ServerPlayer player) {
        // Drops the vertical part of the look vector; looking straight up or down leaves almost
        // nothing, so +Z is used instead to avoid normalizing a near-zero vector.
        Vec3 look = player.m_20154_().m_82542_(1, 0, 1);
        if (look.m_82556_() < 0.01) {
            look = new Vec3(0, 0, 1);
        }
        look = look.m_82541_();

        // Each attempt draws a random angle and is thrown away if outside the dot band, so all 40
        // attempts can fail and null is returned; the caller then stays put.
        for (int attempt = 0; attempt < 40; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            Vec3 dir = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            double dot = look.m_82526_(dir);
            // Keeps directions whose cosine to the facing is 0.05 to 0.45, roughly 63 to 87
            // degrees off the look direction on either side: beside the player and slightly ahead,
            // never behind or dead ahead.
            if (dot < PERI_DOT_MIN || dot > PERI_DOT_MAX) continue;

            double dist = STALK_MIN_DIST + level.f_46441_.m_188500_() * (STALK_MAX_DIST - STALK_MIN_DIST);
            BlockPos around = BlockPos.m_274446_(player.m_20182_().m_82549_(dir.m_82490_(dist)));
            // Scan from 4 below to 6 above the probe point for two air blocks over solid ground.
            for (int dy = -4; dy <= 6; dy++) {
                BlockPos check = around.m_7918_(0, dy, 0);
                // Needs air at the spot and the block above for a two-high body, and a non-air
                // block below to stand on; the lowest match in the -4..6 range wins.
                if (level.m_8055_(check).m_60795_() && level.m_8055_(check.m_7494_()).m_60795_() && !level.m_8055_(check.m_7495_()).m_60795_()) {
                    return Vec3.m_82539_(check);
                }
            }
        }
        return null;
    }

    /** Sends the player to their Overworld respawn bed, or to the Overworld spawn. */
    private void tpToBed(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        BlockPos bed = player.m_8961_();
        ResourceKey<Level> bedDim = player.m_8963_();
        // The bed is used only when the respawn point is in the Overworld and a safe standing spot
        // is found next to it; otherwise the world spawn is used, centered on the block.
        if (bed != null && Level.f_46428_.equals(bedDim)) {
            Optional<Vec3> safe = Player.m_36130_(overworld, bed, player.m_8962_(), true, true);
            if (safe.isPresent()) {
                player.m_8999_(overworld, safe.get().f_82479_, safe.get().f_82480_, safe.get().f_82481_, player.m_8962_(), 0);
                // The GoodMemories timer is cleared on both exits, so the player is not returned
                // by it after being sent home.
                GoodMemoriesTimer.clear(player.m_20148_());
                Belowland.LOGGER.info("split sent {} home (bed)", player.m_7755_().getString());
                return;
            }
        }
        BlockPos ws = overworld.m_220360_();
        player.m_8999_(overworld, ws.m_123341_() + 0.5, ws.m_123342_(), ws.m_123343_() + 0.5, 0, 0);
        GoodMemoriesTimer.clear(player.m_20148_());
        Belowland.LOGGER.info("split sent {} home (no bed, world spawn)", player.m_7755_().getString());
    }

    // --- persistence ---

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Target and phaseTicks are saved, but the expose/chase trigger flags are not, so after a
        // reload the clip and scream for the current phase play again.
        if (targetUUID != null) tag.m_128362_("targetUUID", targetUUID);
        tag.m_128405_("phase", getPhase().ordinal());
        tag.m_128405_("phaseTicks", phaseTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("targetUUID")) targetUUID = tag.m_128342_("targetUUID");
        // The phase is stored and synced as an ordinal, so reordering or inserting Phase constants
        // changes what saved entities load as; an out-of-range value makes getPhase throw.
        this.f_19804_.m_135381_(DATA_PHASE, tag.m_128451_("phase"));
        this.phaseTicks = tag.m_128451_("phaseTicks");
    }

    // --- animation ---

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(
            new AnimationController<>(this, "controller", 4, this::predicate)
                .triggerableAnim("expose", EXPOSE_A)
                .triggerableAnim("chasing", CHASING));
    }

    private PlayState predicate(AnimationState<SplitEntity> state) {
        Phase phase = getPhase();
        // While stalking, walk plays only if the entity moves (such as while being pushed); CHASE
        // and DONE set nothing here because chasing runs as a triggered clip.
        if (phase == Phase.WALK_REVEAL || (phase == Phase.STALK && state.isMoving())) {
            state.getController().setAnimation(WALK);
        } else if (phase == Phase.STALK || phase == Phase.EXPOSE) {
            state.getController().setAnimation(IDLE);
        }
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
