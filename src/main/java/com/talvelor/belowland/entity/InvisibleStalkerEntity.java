/*
 * Defines a server-driven mob that walks toward one chosen player and removes itself on contact,
 * after a fixed lifetime, or once that player can no longer be found. The target's UUID is kept in
 * synced entity data: setTargetPlayer writes it, and getTargetPlayer turns it back into a Player
 * for both the per-tick update and the inner movement goal. Fixed overrides refuse damage and
 * return null sounds, and the tick keeps a potion effect topped up.
 */
package com.talvelor.belowland.entity;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class InvisibleStalkerEntity extends PathfinderMob {

    public static final int LIFETIME_TICKS = 1200; // 60 sec
    public static final double TOUCH_RANGE = 1.5;
    public static final double WALK_SPEED = 0.22;

    /**
     * Optional, so an entity can exist with no target; m_8097_ registers the empty default.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_TARGET_PLAYER =
            SynchedEntityData.m_135353_(InvisibleStalkerEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Counts only the ticks that pass the m_5776_ check in m_8119_.
     */
    private int aliveTicks = 0;

    public InvisibleStalkerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1024.0D)
                .m_22268_(Attributes.f_22279_, WALK_SPEED)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new ApproachTargetGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defining the key here with an empty value lets getTargetPlayer read it before any player
        // has been set.
        f_19804_.m_135372_(DATA_TARGET_PLAYER, Optional.empty());
    }

    public void setTargetPlayer(Player player) {
        // Stores only the UUID, not the Player, so the target is looked up again on every read; a
        // null player throws here.
        f_19804_.m_135381_(DATA_TARGET_PLAYER, Optional.of(player.m_20148_()));
    }

    public Player getTargetPlayer() {
        Optional<UUID> id = f_19804_.m_135370_(DATA_TARGET_PLAYER);
        if (id.isEmpty()) return null;

        // Only a ServerLevel is searched; any other level yields null even when a UUID is stored.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            return serverLevel.m_46003_(id.get());
        }
        return null;
    }

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource src) {
        return true;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6052_() {
        return false;
    }

    @Override
    public boolean m_20145_() {
        return true;
    }

    @Override
    protected SoundEvent m_7515_() {
        return null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    @Override
    protected SoundEvent m_5592_() {
        return null;
    }

    @Override
    protected float m_6121_() {
        return 1.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return;

        // Reapplied for 200 ticks only when absent, so the effect is refreshed after it lapses
        // rather than on every tick.
        if (!this.m_21023_(MobEffects.f_19609_)) {
            this.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 200, 0, false, false));
        }

        aliveTicks++;
        // With the limit of 1200, the entity is removed on the 1200th counted tick.
        if (aliveTicks >= LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        Player target = getTargetPlayer();
        if (target == null) {
            this.m_146870_();
            return;
        }

        // A target 1.4 away ends the stalker here, while one 1.6 away lets it keep walking.
        if (this.m_20270_(target) <= TOUCH_RANGE) {
            this.m_146870_();
        }
    }

    /**
     * Moves the stalker along a path to its target and claims only the MOVE flag.
     */
    private static class ApproachTargetGoal extends Goal {
        private final InvisibleStalkerEntity stalker;
        private int recalcCooldown = 0;

        ApproachTargetGoal(InvisibleStalkerEntity stalker) {
            this.stalker = stalker;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return stalker.getTargetPlayer() != null;
        }

        @Override
        public boolean m_8045_() {
            // Stays active exactly as long as a target still resolves.
            return m_8036_();
        }

        @Override
        public void m_8037_() {
            Player target = stalker.getTargetPlayer();
            if (target == null) return;

            // Post-decrement: starting at 0, the first call recomputes the path, then the reset to
            // 10 skips the next ten calls, so the path is rebuilt once every eleven calls.
            if (recalcCooldown-- <= 0) {
                stalker.m_21573_().m_5624_(target, 1.0D);
                recalcCooldown = 10;
            }
        }
    }
}
