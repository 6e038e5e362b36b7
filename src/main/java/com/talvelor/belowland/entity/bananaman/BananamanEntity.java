/*
 * Defines a hostile mob that crawls toward and kills players, animated through GeckoLib with one
 * looping crawl clip. Its single goal, ChaseGoal, asks nearestPlayer for a target on each call,
 * re-paths on a countdown, and deals Float.MAX_VALUE damage once the target is within 1.5 blocks.
 * The entity also holds a region ticket of radius LOAD_RADIUS on its current chunk. The ticket
 * moves when the entity changes chunk and is released in the removal override, with forcedChunk
 * recording which chunk currently holds it.
 */
package com.talvelor.belowland.entity.bananaman;

import com.talvelor.belowland.dimension.catacombs.CatacombsDamage;
import com.talvelor.belowland.entity.ModSounds;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BananamanEntity extends Monster implements GeoEntity {

    private static final RawAnimation CRAWL = RawAnimation.begin().thenLoop("crawl");

    // Keeps the chunks around the Bananaman loaded while it roams
    private static final TicketType<ChunkPos> TICKET = TicketType.m_9462_("belowland_bananaman",
            Comparator.comparingLong(ChunkPos::m_45588_));
    /**
     * The same radius is passed when adding and when removing, so each removal matches the ticket
     * added earlier.
     */
    private static final int LOAD_RADIUS = 2;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Null until the first ticket is added, and again after the removal override releases it.
     */
    private ChunkPos forcedChunk = null;

    public BananamanEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_20331_(true);
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.08)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 0.0);
    }

    @Override
    protected void m_8099_() {
        // The only goal, registered at priority 0.
        this.f_21345_.m_25352_(0, new ChaseGoal(this));
    }

    @Override
    public boolean m_6785_(double dist) {
        return false;
    }

    // Moves the chunk ticket along with the entity whenever it enters a new chunk
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_() instanceof ServerLevel sl) {
            ChunkPos cp = this.m_146902_();
            // On the first call forcedChunk is null, so this differs and the first ticket is
            // added. Moving from chunk (3,5) to (4,5) drops the (3,5) ticket and adds one at
            // (4,5).
            if (!cp.equals(forcedChunk)) {
                if (forcedChunk != null) {
                    // Releasing the old ticket first keeps at most one ticket held, so chunks
                    // behind the entity are not left loaded.
                    sl.m_7726_().removeRegionTicket(TICKET, forcedChunk, LOAD_RADIUS, forcedChunk, true);
                }
                sl.m_7726_().addRegionTicket(TICKET, cp, LOAD_RADIUS, cp, true);
                forcedChunk = cp;
            }
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The ticket is released before the superclass call, and forcedChunk is cleared so a
        // repeated call does not remove it twice.
        if (this.m_9236_() instanceof ServerLevel sl && forcedChunk != null) {
            sl.m_7726_().removeRegionTicket(TICKET, forcedChunk, LOAD_RADIUS, forcedChunk, true);
            forcedChunk = null;
        }
        super.m_142687_(reason);
    }

    /**
     * Compares squared distances and returns null when no player passes the checks on the next
     * lines. On a tie the earlier player in the list wins, because the comparison is strict.
     */
    public Player nearestPlayer() {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : m_9236_().m_6907_()) {
            if (!p.m_6084_() || p.m_5833_() || p.m_7500_()) continue;
            double d = this.m_20280_(p);
            if (d < bestSq) { bestSq = d; best = p; }
        }
        return best;
    }

    // Contact kill: lethal damage plus the kill sound.
    private void killTarget(Player p) {
        // Returns before any damage or sound when the level's f_46443_ flag is set.
        if (this.m_9236_().f_46443_) return;
        p.m_6469_(CatacombsDamage.source(this.m_9236_(), CatacombsDamage.BANANAMAN), Float.MAX_VALUE);
        this.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                ModSounds.CATACOMBS_GENERIC_KILL.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    // silent: no ambient, hurt or death sounds
    @Override
    protected SoundEvent m_7515_() { return null; }
    @Override
    protected SoundEvent m_7975_(DamageSource s) { return null; }
    @Override
    protected SoundEvent m_5592_() { return null; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "crawl", 0, this::locomotion));
    }

    private PlayState locomotion(AnimationState<BananamanEntity> state) {
        // always crawl; never switches to an idle clip
        state.getController().setAnimation(CRAWL);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    // Chases the nearest player; distant targets are approached through intermediate waypoints.
    private static class ChaseGoal extends Goal {

        /**
         * 48² = 2304, compared against squared distances so no square root is needed.
         */
        private static final double NEAR_SQ = 48.0 * 48.0;
        private static final int NEAR_REPATH = 10;   // ~0.5s
        private static final int FAR_REPATH = 30;   // ~1.5s
        private static final double WAYPOINT_STEP = 24.0;

        private final BananamanEntity banana;
        /**
         * Starts at 0, so the first decrement yields -1 and a path is issued on the very first
         * call.
         */
        private int repath;

        ChaseGoal(BananamanEntity banana) {
            this.banana = banana;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Start and continue share one condition, so the goal ends as soon as nearestPlayer
            // finds no one.
            return banana.nearestPlayer() != null;
        }

        @Override
        public boolean m_8045_() {
            return banana.nearestPlayer() != null;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            Player target = banana.nearestPlayer();
            if (target == null) return;

            banana.m_21563_().m_24960_(target, 30.0F, 30.0F);

            double distSqr = banana.m_20280_(target);
            boolean far = distSqr > NEAR_SQ;

            // A far target leaves repath at up to 30. If the player closes within 48 blocks while
            // repath is 25, it is clamped to 10, so the direct path comes sooner.
            if (!far && repath > NEAR_REPATH) repath = NEAR_REPATH; // re-tighten once the target is close
            if (--repath <= 0) {
                if (far) {
                    repath = FAR_REPATH;
                    // The offset is scaled to length WAYPOINT_STEP. For a target 100 blocks east,
                    // the waypoint lies 24 blocks east. Its length is never zero here, because far
                    // means more than 48 blocks.
                    Vec3 toward = target.m_20182_().m_82546_(banana.m_20182_());
                    Vec3 wp = banana.m_20182_().m_82549_(
                            toward.m_82490_(WAYPOINT_STEP / toward.m_82553_()));
                    banana.m_21573_().m_26519_(wp.f_82479_, wp.f_82480_, wp.f_82481_, 1.0);
                } else {
                    repath = NEAR_REPATH;
                    banana.m_21573_().m_5624_(target, 1.0);
                }
            }

            // 2.25 is 1.5². This check runs on every call, independent of the repath countdown.
            if (distSqr <= 2.25) { // ~1.5 blocks
                banana.killTarget(target);
            }
        }

        @Override
        public void m_8041_() {
            // Stops the current navigation when the goal ends, so the last path is not followed
            // after the target is gone.
            banana.m_21573_().m_26573_();
        }
    }
}
