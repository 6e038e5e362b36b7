package com.talvelor.belowland.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Flying stalker. It homes in on the nearest survival player, accelerates once that player comes
 * within aggro range, and sends a player it reaches to the stairs dimension. It despawns when no
 * valid target is around for a while or when its lifetime runs out.
 */
public class CrowGuyEntity extends Monster {
    private static final double CRUISE_SPEED = 0.13;
    /**
     * Cap for the accelerating aggro speed; from CRUISE_SPEED at +0.012 per tick it takes about
     * 102 ticks to reach.
     */
    private static final double MAX_SPEED = 1.35;
    private static final double ACCEL = 0.012;
    /**
     * Squared distances, compared against m_20280_: aggro at 30 blocks, grab at 2.2 blocks.
     */
    private static final double AGGRO_RANGE_SQ = 30.0 * 30.0;
    private static final double GRAB_RANGE_SQ = 2.2 * 2.2;
    private static final double TARGET_RANGE = 160.0;
    private static final double TURN_RATE = 0.2;
    private static final int NO_TARGET_TIMEOUT = 100;      // despawns fast when no valid player is near
    private static final int LIFETIME = 1200;              // safety cleanup

    private static final EntityDataAccessor<Boolean> DATA_AGGRO =
            SynchedEntityData.m_135353_(CrowGuyEntity.class, EntityDataSerializers.f_135035_);

    private double flySpeed = CRUISE_SPEED;
    private boolean aggro;
    private int noTargetTicks;
    private int lifeTicks;

    public CrowGuyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_20242_(true);        // no gravity
        // Marks it persistent so the normal despawn rules do not apply; LIFETIME and
        // NO_TARGET_TIMEOUT handle removal.
        this.m_21530_();
        // Drops no experience.
        this.f_21364_ = 0;
    }

    @Override
    /**
     * Registers the synced aggro flag.
     */
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_AGGRO, false);
    }

    /**
     * Indicates whether aggro.
     */
    public boolean isAggro() {
        return this.f_19804_.m_135370_(DATA_AGGRO);
    }

    /**
     * Creates the attributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.1)
                .m_22268_(Attributes.f_22277_, 160.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8099_() { /* no goals; movement is driven from the tick */ }

    @Override
    /**
     * Default travel is skipped; movement is applied in the tick.
     */
    public void m_7023_(Vec3 input) {
        // flying, no ground friction
    }

    @Override
    /**
     * Server-side homing flight and grab logic.
     */
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // Hard cap: removed after 1200 ticks regardless of whether it has a target.
        if (++this.lifeTicks > LIFETIME) { this.m_146870_(); return; }

        Player target = this.nearestTarget();
        if (target == null) {
            this.m_20256_(this.m_20184_().m_82490_(0.90)); // bleed off speed when nobody to hunt
            // Moves manually because m_7023_ is a no-op; without this call it would not move at
            // all.
            this.m_6478_(MoverType.SELF, this.m_20184_());
            // The counter resets whenever a target is found, so only 100 consecutive empty ticks
            // remove it.
            if (++this.noTargetTicks > NO_TARGET_TIMEOUT) this.m_146870_();
            return;
        }
        this.noTargetTicks = 0;

        double d = this.m_20280_(target);
        // The grab only applies to server players; the crow stays in the world after the transfer.
        if (d <= GRAB_RANGE_SQ && target instanceof ServerPlayer sp) {
            this.sendToStairs(sp);
            return;
        }

        // Once a player comes within aggro range the crow stays aggroed and accelerates up to MAX_SPEED.
        if (d <= AGGRO_RANGE_SQ) this.aggro = true;
        // Synced every tick so clients can read isAggro.
        this.f_19804_.m_135381_(DATA_AGGRO, this.aggro);
        // While not aggroed the speed is held at cruise, so the build-up always starts from 0.13.
        this.flySpeed = this.aggro ? Math.min(MAX_SPEED, this.flySpeed + ACCEL) : CRUISE_SPEED;

        Vec3 toTarget = new Vec3(target.m_20185_() - this.m_20185_(),
                target.m_20188_() - this.m_20186_(),   // aim at the eyes
                target.m_20189_() - this.m_20189_());
        // Guards the normalize call against a zero-length vector when positions coincide.
        if (toTarget.m_82556_() > 1e-4) {
            Vec3 desired = toTarget.m_82541_().m_82490_(this.flySpeed);
            // Blends 80% of the old velocity with 20% of the desired one, then rescales to
            // flySpeed so turning never slows it.
            Vec3 vel = this.m_20184_().m_82490_(1.0 - TURN_RATE).m_82549_(desired.m_82490_(TURN_RATE));
            if (vel.m_82556_() > 1e-6) vel = vel.m_82541_().m_82490_(this.flySpeed);
            this.m_20256_(vel);
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
    }

    /**
     * Nearest living, non-spectator, non-creative player within the target range.
     */
    private Player nearestTarget() {
        Player best = null;
        // The starting bound excludes players at 160 blocks or more; equal distances keep the
        // first player found.
        double bestD = TARGET_RANGE * TARGET_RANGE;
        for (Player p : this.m_9236_().m_6907_()) {
            if (p.m_6084_() && !p.m_5833_() && !p.m_7500_()) {
                double dd = this.m_20280_(p);
                if (dd < bestD) { bestD = dd; best = p; }
            }
        }
        return best;
    }

    /**
     * Sends the grabbed player to the stairs dimension.
     */
    private void sendToStairs(net.minecraft.server.level.ServerPlayer sp) {
        net.minecraft.server.MinecraftServer server = sp.m_20194_();
        // Transfer is skipped when the server is unavailable.
        if (server == null) return;
        net.minecraft.server.level.ServerLevel stairs = server.m_129880_(com.talvelor.belowland.event.StairsDimensionWorldGen.STAIRS_DIM);
        // The player only moves if the stairs level exists, yet the log line below is still
        // written when it does not.
        if (stairs != null) sp.m_8999_(stairs, 0.5, 50.0, 30.5, 180f, 0f);
        com.talvelor.belowland.Belowland.LOGGER.info("[Belowland] Crowguy took {} to the stairs.", sp.m_36316_().getName());
    }

    @Override
    /**
     * Only damage carrying the bypass tag is applied.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        // Only sources with this tag get through to the normal damage handling; everything else is
        // ignored and reports no damage dealt.
        if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    @Override
    /**
     * Invulnerable to everything except damage carrying the bypass tag.
     */
    public boolean m_6673_(DamageSource source) {
        if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) {
            return super.m_6673_(source);
        }
        return true;
    }

    @Override
    /**
     * Starts the looping idle sound when the entity joins a client world.
     */
    @OnlyIn(Dist.CLIENT)
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // The sound is only queued on the client world, since it is the client sound manager.
        if (this.m_9236_().f_46443_) {
            Minecraft.m_91087_().m_91106_()
                    .m_120367_(new com.talvelor.belowland.entity.client.CrowGuyIdleSound(this));
        }
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    /**
     * Never removed for being far from players.
     */
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }


}
