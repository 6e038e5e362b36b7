/*
 * Implements a flying pursuer that is bound to one player by UUID and runs through the phases
 * HELLO, CHASE and DONE. The current phase is kept in synced entity data, and the phase's tick
 * count is kept in phaseTicks. Each m_8024_ call resolves the bound player and removes the entity
 * if that player is gone or in another level. Otherwise it runs the current phase: first a short
 * stationary greeting with a sound, then an accelerating flight toward the player that
 * periodically posts a chat-style goodbye line. On contact or timeout the player is moved to
 * STAIRS_DIM, their NetherTimer entry is cleared and the entity ends.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.event.NetherTimer;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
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

public class UmbrellamanEntity extends PathfinderMob implements GeoEntity {

    /**
     * DONE is terminal, and m_8024_ removes the entity as soon as it reads it.
     */
    public enum Phase { HELLO, CHASE, DONE }

    // 循环播放 json 中名为 umbrella 的动画
    private static final RawAnimation UMBRELLA =
            RawAnimation.begin().thenLoop("umbrella");

    /**
     * Holds a Phase ordinal, so only the values 0 to 2 can be mapped back by getPhase.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(UmbrellamanEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Durations count m_8024_ calls, since phaseTicks grows by one per call.
     */
    private static final int HELLO_DURATION_TICKS = 5;
    private static final int CHASE_DURATION_TICKS = 120;
    private static final int FORCED_CHATS = 9;
    private static final double CHASE_BASE_SPEED = 0.2;
    /**
     * Speed is 0.2 + 6.0 * progress^2.5: at tick 60 of 120 this is 0.2 + 6.0 * 0.177 ≈ 1.26, and
     * at the end it is 6.2.
     */
    private static final double CHASE_PEAK_BONUS = 6.0;
    private static final double CHASE_CURVE_EXP = 2.5;
    private static final double CONTACT_DIST_SQ = 1.5;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Stays null until bindTo is called; an unbound entity removes itself on its first m_8024_
     * call.
     */
    private UUID targetUUID;
    private int phaseTicks = 0;
    private int chatsSent = 0;
    /**
     * These flags are not written by m_7380_, so after loading they start false again and the
     * matching sound is sent once more.
     */
    private boolean helloPlayed = false;
    private boolean chasePlayed = false;

    public UmbrellamanEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1000.0D)
                .m_22268_(Attributes.f_22279_, 0.5D)
                .m_22268_(Attributes.f_22277_, 256.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, Phase.HELLO.ordinal());
    }

    public Phase getPhase() {
        return Phase.values()[this.f_19804_.m_135370_(DATA_PHASE)];
    }

    /**
     * Resetting phaseTicks makes each phase's duration count from its own start.
     */
    private void setPhase(Phase p) {
        this.f_19804_.m_135381_(DATA_PHASE, p.ordinal());
        this.phaseTicks = 0;
    }

    public void bindTo(ServerPlayer player) {
        this.targetUUID = player.m_20148_();
    }

    public UUID getTargetUUID() { return this.targetUUID; }

    /**
     * Returns null when the entity is unbound, the level is not a ServerLevel, no server is
     * attached, or no player is found for the UUID; the caller removes the entity on any null.
     */
    private ServerPlayer resolveTarget() {
        if (this.targetUUID == null || !(this.m_9236_() instanceof ServerLevel sl)) return null;
        if (sl.m_7654_() == null) return null;
        return sl.m_7654_().m_6846_().m_11259_(this.targetUUID);
    }

    @Override public boolean m_6469_(DamageSource source, float amt) { return false; }
    @Override public boolean m_6673_(DamageSource source) { return true; }
    public boolean m_6094_() { return false; }
    public boolean m_6063_() { return false; }
    public boolean m_5825_() { return true; }
    public boolean m_5829_() { return false; }
    public boolean m_6785_(double d) { return false; }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (getPhase() == Phase.DONE) {
            this.m_146870_();
            return;
        }
        ServerPlayer target = resolveTarget();
        if (target == null) {
            this.m_146870_();
            return;
        }
        // The chase stays within one level: if the m_46472_ values of the two levels differ, the
        // entity is removed instead of following.
        if (!target.m_9236_().m_46472_().equals(this.m_9236_().m_46472_())) {
            this.m_146870_();
            return;
        }
        // The counter is incremented before dispatch, so the first phase call already sees 1, and
        // HELLO switches after exactly five calls.
        phaseTicks++;
        switch (getPhase()) {
            case HELLO -> helloTick(target);
            case CHASE -> chaseTick(target);
            case DONE -> this.m_146870_();
        }
    }

    private void helloTick(ServerPlayer target) {
        // Zero velocity and looking at the target keep the entity still and facing the player
        // during the greeting.
        this.m_20256_(Vec3.f_82478_);
        this.m_21563_().m_148051_(target);
        if (!helloPlayed) {
            sendSoundTo(target, ModSounds.UMBRELLAMAN_HELLO.get(), 1.6f);
            helloPlayed = true;
        }
        if (phaseTicks >= HELLO_DURATION_TICKS) {
            setPhase(Phase.CHASE);
        }
    }

    private void chaseTick(ServerPlayer target) {
        if (!chasePlayed) {
            sendSoundTo(target, ModSounds.UMBRELLAMAN_CHASE.get(), 2.0f);
            chasePlayed = true;
        }

        // Progress rises linearly by 1/120 per call and is capped at 1, so speed stays at 6.2 past
        // the duration.
        double progress = Math.min(1.0, phaseTicks / (double) CHASE_DURATION_TICKS);
        double speed = CHASE_BASE_SPEED + CHASE_PEAK_BONUS * Math.pow(progress, CHASE_CURVE_EXP);

        // 朝玩家位置上方 1 格飞, 单 tick 位移不超过剩余距离
        Vec3 toward = target.m_20182_().m_82520_(0, 1.0, 0).m_82546_(this.m_20182_());
        // len is used as a squared distance whose root is the true distance; below 1e-4 (distance
        // 0.01) the entity simply stops.
        double len = toward.m_82556_();
        if (len < 1e-4) {
            this.m_20256_(Vec3.f_82478_);
        } else {
            double lenSqrt = Math.sqrt(len);
            // Capping the step at the remaining distance prevents overshoot: at 0.8 away with
            // speed 1.26, the velocity is scaled to length 0.8.
            double actual = Math.min(speed, lenSqrt);
            this.m_20256_(toward.m_82490_(actual / lenSqrt));
        }

        // 每 13 tick 发一次, 最多 FORCED_CHATS 次
        int interval = 13;
        // Fires at phaseTicks 13, 26, … 117, which is nine times before tick 120, so the cap and
        // the timeout agree.
        if (chatsSent < FORCED_CHATS && phaseTicks > 0 && phaseTicks % interval == 0) {
            forceGoodbyeChat(target);
            chatsSent++;
        }

        // setPhase(DONE) runs even if tpToStairsDim returned early, so the entity is still removed
        // on its next call.
        if (this.m_20280_(target) <= CONTACT_DIST_SQ || phaseTicks >= CHASE_DURATION_TICKS) {
            tpToStairsDim(target);
            setPhase(Phase.DONE);
        }
    }

    private void sendSoundTo(ServerPlayer target, SoundEvent sound, float volume) {
        if (this.m_9236_() instanceof ServerLevel sl) {
            long seed = sl.f_46441_.m_188505_();
            target.f_8906_.m_9829_(new ClientboundSoundPacket(
                    Holder.m_205709_(sound), SoundSource.HOSTILE,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    volume, 1.0f, seed));
            // Besides the direct packet to the target, the sound is also played through the level
            // at the entity's block position.
            sl.m_5594_(target, this.m_20183_(), sound, SoundSource.HOSTILE, volume, 1.0f);
        }
    }

    private void forceGoodbyeChat(ServerPlayer target) {
        MinecraftServer server = target.m_20194_();
        if (server == null) return;
        // The text is built as "<name> goodbye" from the target's own display name, so it reads
        // like a chat line from that player.
        Component fake = Component.m_237113_("<" + target.m_7755_().getString() + "> goodbye");
        server.m_6846_().m_240416_(fake, false);
    }

    private void tpToStairsDim(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        ServerLevel targetLevel = server.m_129880_(ModDimensions.STAIRS_DIM);
        // If STAIRS_DIM is not loaded, the player stays put, only a warning is logged, and their
        // NetherTimer entry is kept.
        if (targetLevel == null) {
            Belowland.LOGGER.warn("stairs_dim not loaded, umbrellaman can't tp {}",
                    player.m_7755_().getString());
            return;
        }
        // The arrival point is fixed at (0.5, 50, 30.5), with yaw 180 and pitch 0.
        player.m_8999_(targetLevel, 0.5, 50.0, 30.5, 180f, 0f);
        // 清除该玩家的地狱计时
        NetherTimer.clear(player.m_20148_());
        Belowland.LOGGER.info("umbrellaman caught {}, sent to stairs_dim",
                player.m_7755_().getString());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The UUID is written only when the entity is bound and read back only when the key
        // exists, so an unbound entity stays unbound.
        if (this.targetUUID != null) tag.m_128362_("targetUUID", this.targetUUID);
        tag.m_128405_("phase", getPhase().ordinal());
        tag.m_128405_("phaseTicks", phaseTicks);
        tag.m_128405_("chatsSent", chatsSent);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("targetUUID")) this.targetUUID = tag.m_128342_("targetUUID");
        // The ordinal goes straight into synced data, and getPhase indexes Phase.values() with it,
        // so it must be 0 to 2.
        this.f_19804_.m_135381_(DATA_PHASE, tag.m_128451_("phase"));
        // Restoring phaseTicks and chatsSent resumes the chase at the same point on the speed
        // curve and the chat schedule.
        this.phaseTicks = tag.m_128451_("phaseTicks");
        this.chatsSent = tag.m_128451_("chatsSent");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        registrar.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<UmbrellamanEntity> state) {
        // Each call sets the same looping clip, so the umbrella animation plays in every phase.
        state.getController().setAnimation(UMBRELLA);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
