package com.talvelor.belowland.entity.decaworker;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.item.DecaworkerSproutData;
import com.talvelor.belowland.item.DecaworkerSproutHandler;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Owner-bound flying companion.
 *
 * <p>It follows its owner at a point beside them, holds position in front of a
 * gliding owner, senses treasure in the liminal dimension, and has its own stamina
 * which drains while the owner rises and is restored by apples.
 */
public class DecaworkerSproutEntity extends PathfinderMob implements GeoEntity {

    /**
     * Synced owner UUID; empty until setOwner is called or loaded from NBT.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.m_135353_(DecaworkerSproutEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Synced copy of stamina, used by clients for the tired animation; the server keeps the
     * authoritative float field.
     */
    private static final EntityDataAccessor<Float> DATA_STAMINA =
            SynchedEntityData.m_135353_(DecaworkerSproutEntity.class, EntityDataSerializers.f_135029_);
    /** Synced flag: the owner is currently gliding (drives the carry animation). */
    private static final EntityDataAccessor<Boolean> DATA_GLIDING =
            SynchedEntityData.m_135353_(DecaworkerSproutEntity.class, EntityDataSerializers.f_135035_);

    // ---- Follow / carry tuning -------------------------------------------------

    /** Lateral offset from the owner, perpendicular to their facing. */
    private static final double SIDE_OFFSET = 0.95;
    /** Hover height above the owner's feet. */
    private static final double HOVER_HEIGHT = 1.15;
    /** Velocity lerp factor toward the follow point each tick (higher = snappier). */
    private static final double FOLLOW_LERP = 0.2;
    /** Max blocks moved per tick while following — caps speed so it reads like flight. */
    private static final double MAX_STEP = 0.55;
    /** Hover bob amplitude while following. */
    private static final double BOB_AMPL = 0.1;

    /** Max heading change in degrees per tick while turning toward the owner. */
    private static final float TURN_RATE = 12;

    /** Beyond this squared distance (40 blocks) the drone teleports back beside its owner. */
    private static final double TELEPORT_DIST_SQ = 1600D;

    /** Owner-motion epsilon (squared blocks/tick) below which the drone holds still in satellite mode. */
    private static final double MOVE_EPS_SQ = 0.0009D;

    /** While carrying: blocks in front of the eye. */
    public static final double CARRY_DIST = 1.15D;
    /** While carrying: lift above eye level. */
    public static final double CARRY_UP = 0.55D;
    /** Snappiness of carrying-yaw tracking (low = graceful arc). */
    private static final float CARRY_TURN = 0.2F;

    // ---- Stamina -----------------------------------------------------------------

    /** Stamina drained per tick while the owner rises. */
    private static final float RISE_DRAIN = 1.5F;
    /** Stamina restored by one apple. */
    private static final float APPLE_RESTORE = 100.0F;

    // ---- Treasure awareness (dimension only) -----------------------------------

    /** Radius (blocks) scanned for loot containers in the dimension. */
    private static final int TREASURE_RADIUS = 100;
    /** Server ticks between treasure scans (5s). */
    private static final int TREASURE_SCAN_INTERVAL = 100;
    /** Server ticks before scanning again after a find (10s). */
    private static final int TREASURE_PING_COOLDOWN = 200;

    /**
     * GeckoLib animation state for this entity.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // -- runtime state -------------------------------------------------------------

    private float stamina = 200.0F;
    /**
     * The first treasure scan happens only after a full interval, not on spawn.
     */
    private int treasureCooldown = TREASURE_SCAN_INTERVAL;

    /**
     * Cached owner, refreshed once it has been removed; see getOwner.
     */
    private Player cachedOwner;
    /** Last-tick owner position — only used to detect owner motion for satellite mode. */
    private double prevOwnerX;
    private double prevOwnerZ;
    /**
     * False until the first sample, so the first tick never counts as motion.
     */
    private boolean hasPrevOwnerPos = false;

    // -- sound timers (not saved) ----------------------------------------------------

    private int idleLoopCooldown = 40;
    /**
     * Sound timers start offset, so the idle loop plays well before the first talk cue.
     */
    private int talkCooldown = 200;
    /**
     * Edge detector so the out-of-stamina cue plays once per emptying, not every tick.
     */
    private boolean wasStaminaEmpty = false;

    public DecaworkerSproutEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Free flight: pass through blocks, no gravity.
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20331_(true);
        // Always render, even when off-screen.
        this.f_19811_ = true;
        // Marked persistent, so it is never despawned for distance.
        this.m_21530_();
    }

    /**
     * Max health 8, movement speed 0.3 and follow range 64; health matters little because hurt
     * always returns false.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults match the field initializers: no owner and full stamina of 200.
        this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
        this.f_19804_.m_135372_(DATA_STAMINA, 200.0F);
        this.f_19804_.m_135372_(DATA_GLIDING, false);
    }

    // ---- Owner -------------------------------------------------------------

    public void setOwner(UUID uuid) {
        // A null UUID clears the owner; the next tick then discards the entity.
        this.f_19804_.m_135381_(DATA_OWNER, Optional.ofNullable(uuid));
    }

    public Optional<UUID> getOwnerUUID() {
        return this.f_19804_.m_135370_(DATA_OWNER);
    }

    public Player getOwner() {
        // The cached player is reused only while not removed, so after a relog the owner is looked
        // up by UUID again.
        if (this.cachedOwner != null && !this.cachedOwner.m_213877_()) {
            return this.cachedOwner;
        }
        Optional<UUID> id = getOwnerUUID();
        if (id.isEmpty()) return null;
        // Looks up only players in this level, so an owner in another dimension resolves to null.
        this.cachedOwner = this.m_9236_().m_46003_(id.get());
        return this.cachedOwner;
    }

    // ---- Stamina -----------------------------------------------------------

    public void setStamina(float value) {
        // Clamped to 0..200, so apples can overfill and draining cannot go negative; both stores
        // stay equal.
        this.stamina = Mth.m_14036_(value, 0F, 200.0F);
        this.f_19804_.m_135381_(DATA_STAMINA, this.stamina);
    }

    public float getStamina() {
        return this.stamina;
    }

    /** Synced stamina as a 0-1 fraction — drives the tired animation. */
    public float getStaminaFraction() {
        // Reads the synced value, so it is correct on clients where the stamina field is never
        // updated.
        return this.f_19804_.m_135370_(DATA_STAMINA) / 200.0F;
    }

    public boolean isGliding() {
        return this.f_19804_.m_135370_(DATA_GLIDING);
    }

    // ---- Invulnerability / persistence ------------------------------------------

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // All damage is rejected.
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6785_(double distanceSq) {
        return false;
    }

    public boolean m_8023_() {
        return true;
    }

    public boolean m_6072_() {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    protected boolean m_8028_() {
        return false;
    }

    /** Never spawns naturally. */
    public boolean m_5545_(LevelAccessor level, MobSpawnType spawnType) {
        return false;
    }

    // ---- Interaction -------------------------------------------------------

    /*
     * Anyone can feed it:
     *  - Apple: restores APPLE_RESTORE stamina.
     *  - Golden apple (plain or enchanted): a full stamina fill.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        boolean golden = stack.m_150930_(Items.f_42436_) || stack.m_150930_(Items.f_42437_);
        if (stack.m_150930_(Items.f_42410_) || golden) {
            // Only the server changes stamina and uses up the item; the client just reports
            // success.
            if (!this.m_9236_().f_46443_) {
                // Golden apples fill to the 200 cap; a plain apple adds 100, so 150 becomes 200
                // after clamping.
                setStamina(golden
                        ? 200.0F
                        : this.stamina + APPLE_RESTORE);
                // Creative players keep their item.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                playCue(ModSounds.randomTalk(this.f_19796_), 0.9F, 1.15F);
            }
            // Success on both sides, so the hand swings and no other interaction runs.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        return super.m_6071_(player, hand);
    }

    // ---- Tick --------------------------------------------------------------

    @Override
    protected void m_8024_() {
        super.m_8024_();

        Player owner = getOwner();
        // With no owner present in this level the sprout removes itself rather than wandering.
        if (owner == null) {
            this.m_146870_();
            return;
        }

        UUID ownerUuid = getOwnerUUID().orElse(null);
        // Gliding and rising come from DecaworkerSproutHandler by owner UUID.
        boolean gliding = ownerUuid != null && DecaworkerSproutHandler.isGliding(ownerUuid);

        // Synced so clients can play the carry animation.
        this.f_19804_.m_135381_(DATA_GLIDING, gliding);

        // Too far behind: jump straight to the follow point.
        if (!gliding && m_20280_(owner) > TELEPORT_DIST_SQ) {
            Vec3 side = sidePoint(owner);
            m_6034_(side.f_82479_, side.f_82480_, side.f_82481_);
            // Zero velocity so leftover speed does not throw it past the new point.
            m_20256_(Vec3.f_82478_);
        }

        // Mode priority: carrying over following over hovering.
        if (gliding) {
            carryInFront(owner);
        } else if (ownerIsMoving(owner)) {
            // Following: fly to the side point and face the owner's heading.
            followOwner(owner);
            faceForward(owner);
        } else {
            // Satellite mode: the owner is stationary, so slow to a hover with a gentle bob
            // and turn toward the owner.
            holdStill();
            faceOwner(owner);
        }

        // Run every tick in every mode.
        tickStamina();
        tickTreasureSense();
        tickSounds();
    }

    // ---- Sounds (idle loop / occasional talk) -------------------------------

    private void tickSounds() {
        // First idle cue after 40 ticks, then every 200.
        if (--this.idleLoopCooldown <= 0) {
            this.idleLoopCooldown = 200; // ~10s loop
            playCue(ModSounds.DECAWORKER_IDLE.get(), 0.5F, 1.0F);
        }
        if (--this.talkCooldown <= 0) {
            // Next talk 200 to 399 ticks away, since nextInt(200) gives 0..199.
            this.talkCooldown = 200 + this.f_19796_.m_188503_(200); // ~10-20s
            playCue(ModSounds.randomTalk(this.f_19796_), 0.8F, 1.0F);
        }
    }

    private void playCue(SoundEvent sound, float volume, float pitch) {
        // A null player means the sound is sent to every nearby player.
        this.m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                sound, SoundSource.NEUTRAL, volume, pitch);
    }

    /** True when the owner moved horizontally since last tick (XZ only). */
    private boolean ownerIsMoving(Player owner) {
        double ox = owner.m_20185_();
        double oz = owner.m_20189_();
        boolean moving = false;
        if (this.hasPrevOwnerPos) {
            double dx = ox - this.prevOwnerX;
            double dz = oz - this.prevOwnerZ;
            // The threshold 0.0009 is 0.03 blocks per tick squared; height changes are ignored, so
            // pure rising counts as still.
            moving = dx * dx + dz * dz > MOVE_EPS_SQ;
        }
        // Updated on every call, so it must be called exactly once per tick for the delta to span
        // one tick.
        this.prevOwnerX = ox;
        this.prevOwnerZ = oz;
        this.hasPrevOwnerPos = true;
        return moving;
    }

    /** The point beside the owner: SIDE_OFFSET along their yaw-derived side axis + HOVER_HEIGHT, with a soft bob. */
    private Vec3 sidePoint(Player owner) {
        // cos and sin of yaw point to the player's side, perpendicular to the forward (-sin, cos).
        float yawRad = owner.m_146908_() * ((float) Math.PI / 180F);
        double rightX = Mth.m_14089_(yawRad);
        double rightZ = Mth.m_14031_(yawRad);
        // Bob of ±0.1 blocks with a period of about 42 ticks (2π/0.15).
        double bob = Math.sin(this.f_19797_ * 0.15D) * BOB_AMPL;
        return new Vec3(
                owner.m_20185_() + rightX * SIDE_OFFSET,
                owner.m_20186_() + HOVER_HEIGHT + bob,
                owner.m_20189_() + rightZ * SIDE_OFFSET);
    }

    private void followOwner(Player owner) {
        Vec3 to = sidePoint(owner).m_82546_(m_20182_());
        double dist = to.m_82553_();
        Vec3 wanted;
        // Avoids dividing by a near-zero length when already at the point.
        if (dist < 0.0001D) {
            wanted = Vec3.f_82478_;
        } else {
            // steer toward the side point at a capped speed — slide in, don't snap.
            wanted = to.m_82490_(Math.min(MAX_STEP, dist) / dist);
        }
        Vec3 cur = m_20184_();
        // Velocity eases 20% of the way to the target each tick, so speed rises smoothly.
        m_20334_(
                cur.f_82479_ + (wanted.f_82479_ - cur.f_82479_) * FOLLOW_LERP,
                cur.f_82480_ + (wanted.f_82480_ - cur.f_82480_) * FOLLOW_LERP,
                cur.f_82481_ + (wanted.f_82481_ - cur.f_82481_) * FOLLOW_LERP);
        // Marks the motion for sending to clients.
        this.f_19812_ = true; // mark the velocity change
    }

    /** Turn toward the target yaw, at most TURN_RATE degrees per tick. */
    private void face(float targetYaw) {
        // Wrap first so the turn takes the short way: from 170 to -170 is +20, clamped to +12.
        float diff = Mth.m_14036_(Mth.m_14177_(targetYaw - this.f_20883_), -TURN_RATE, TURN_RATE);
        float newYaw = Mth.m_14177_(this.f_20883_ + diff);
        // Body, head and entity yaw are set together so the model does not twist.
        m_146922_(newYaw);
        m_5618_(newYaw);
        m_5616_(newYaw);
    }

    /** Face the owner's heading while following. */
    private void faceForward(Player owner) {
        float yaw = owner.m_146908_();
        m_146922_(yaw);
        m_5618_(yaw);
        m_5616_(yaw);
    }

    /** Face the owner when stationary, clamped to TURN_RATE/tick. */
    private void faceOwner(Player owner) {
        double dx = owner.m_20185_() - m_20185_();
        double dz = owner.m_20189_() - m_20189_();
        // Skips when directly above or below the owner, where the angle is undefined.
        if (dx * dx + dz * dz < 1.0E-6D) return;
        // Minecraft yaw convention: 0 = +Z (south), 90 = -X (west); forward = (-sin, +cos).
        face((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }

    /** Carrying: a rigid offset {@link #CARRY_DIST} ahead of (+{@link #CARRY_UP} above) the owner's eye. */
    private void carryInFront(Player owner) {
        // Placed directly by the look vector each tick with no smoothing; only the yaw eases.
        Vec3 eye = owner.m_146892_();
        Vec3 look = owner.m_20252_(1.0F);
        m_6034_(
                eye.f_82479_ + look.f_82479_ * CARRY_DIST,
                eye.f_82480_ + look.f_82480_ * CARRY_DIST + CARRY_UP,
                eye.f_82481_ + look.f_82481_ * CARRY_DIST);
        m_20256_(Vec3.f_82478_);
        // Ease the yaw toward the owner's facing.
        float newYaw = Mth.m_14189_(CARRY_TURN, this.f_20883_, owner.m_146908_());
        m_146922_(newYaw);
        m_5618_(newYaw);
        m_5616_(newYaw);
    }

    /** Satellite mode: glide to a stop and bob gently in place. */
    private void holdStill() {
        Vec3 cur = m_20184_();
        // Horizontal speed halves each tick; vertical speed is a small sine of ±0.008, which gives
        // the bob.
        m_20334_(cur.f_82479_ * 0.5D, Math.sin(this.f_19797_ * 0.12D) * 0.008D, cur.f_82481_ * 0.5D);
    }

    // ---- Stamina drain ------------------------------------------------------

    /** Stamina drains {@link #RISE_DRAIN}/tick while the owner rises; a cue plays when it runs out. */
    private void tickStamina() {
        UUID id = getOwnerUUID().orElse(null);
        // Draining only while above zero; the clamp floors it at 0.
        if (id != null && DecaworkerSproutHandler.isRising(id) && this.stamina > 0F) {
            setStamina(this.stamina - RISE_DRAIN);
        }
        boolean empty = this.stamina <= 0F;
        if (empty && !this.wasStaminaEmpty) {
            playCue(ModSounds.randomTalk(this.f_19796_), 0.9F, 0.9F);
        }
        this.wasStaminaEmpty = empty;
    }

    // ---- Treasure awareness (dimension only) --------------------------------

    /**
     * In the liminal dimension, periodically scan nearby loaded chunks for a loot
     * container holding a non-common or valuable item. When one is found, play one
     * excited cue and wait longer before the next scan.
     */
    private void tickTreasureSense() {
        // Outside the liminal dimension the cooldown stays frozen.
        if (!ModDimensions.isLiminalDimension(this.m_9236_().m_46472_())) return;

        if (this.treasureCooldown > 0) {
            this.treasureCooldown--;
            return;
        }
        // Reset before scanning, so a miss waits 100 ticks and a find then lengthens it to 200.
        this.treasureCooldown = TREASURE_SCAN_INTERVAL;

        if (!sensesTreasure()) return;

        playCue(ModSounds.randomTalk(this.f_19796_), 1.0F, 1.35F);
        this.treasureCooldown = TREASURE_PING_COOLDOWN;
    }

    private boolean sensesTreasure() {
        int r = TREASURE_RADIUS;
        // Shift by 4 turns block coordinates into chunk coordinates, flooring negatives: ±100
        // around x=0 covers chunks -7..6.
        int cx0 = (m_146903_() - r) >> 4;
        int cx1 = (m_146903_() + r) >> 4;
        int cz0 = (m_146907_() - r) >> 4;
        int cz1 = (m_146907_() + r) >> 4;
        // The chunk box is square, so containers in its corners beyond 100 blocks are filtered out
        // below.
        double rSq = (double) r * r;
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                // Only chunks already loaded in full are returned.
                LevelChunk chunk = this.m_9236_().m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue; // a scan never loads chunks
                for (Map.Entry<BlockPos, BlockEntity> e
                        : chunk.m_62954_().entrySet()) {
                    if (!(e.getValue() instanceof RandomizableContainerBlockEntity container)) continue;
                    BlockPos p = e.getKey();
                    // Distance is measured to the block's center.
                    if (m_20275_(p.m_123341_() + 0.5D, p.m_123342_() + 0.5D,
                            p.m_123343_() + 0.5D) > rSq) continue;
                    // Stops at the first valuable container.
                    if (containerIsValuable(container)) return true;
                }
            }
        }
        return false;
    }

    /** A container is treasure if any held stack is non-common or one of the hand-picked {@link #VALUABLES}. */
    private static boolean containerIsValuable(RandomizableContainerBlockEntity container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            // Any rarity above COMMON counts on its own, so VALUABLES matters only for common
            // items.
            if (stack.m_41791_() != Rarity.COMMON) return true;
            if (VALUABLES.contains(stack.m_41720_())) return true;
        }
        return false;
    }

    /** Hand-picked items that count as treasure regardless of rarity. */
    private static final Set<Item> VALUABLES = Set.of(
            Items.f_42415_, Items.f_41959_, Items.f_42616_, Items.f_42110_,
            Items.f_42418_, Items.f_42419_, Items.f_42791_, Items.f_42792_,
            Items.f_42417_, Items.f_41912_, Items.f_42437_, Items.f_42436_,
            Items.f_42686_, Items.f_42690_, Items.f_42747_, Items.f_42716_);

    // ---- Recall -------------------------------------------------------------

    /** Returns the sprout to its owner as an item (keeping its stamina) and removes the entity. */
    public void recallToOwner() {
        if (this.m_9236_().f_46443_) return;
        Player owner = getOwner();
        // When the owner is not a ServerPlayer nothing is given back, but the entity is still
        // removed.
        if (owner instanceof ServerPlayer sp) {
            // Stamina is saved to the owner's data so redeploying can resume it.
            DecaworkerSproutData.setDeployed(sp, false, this.stamina);
            ItemStack stack = DecaworkerSproutData.newStack();
            // A full inventory drops the item at the player instead.
            if (!sp.m_150109_().m_36054_(stack)) {
                sp.m_36176_(stack, false);
            }
        }
        this.m_146870_();
    }

    // ---- GeckoLib ----------------------------------------------------------

    private static final RawAnimation FLYLOOP = RawAnimation.begin().thenLoop("moth_entity_flyloop");
    private static final RawAnimation FLYCARRY = RawAnimation.begin().thenLoop("moth_entity_flycarry");
    private static final RawAnimation FLYTIRED = RawAnimation.begin().thenLoop("moth_entity_flytired");

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar reg) {
        // Blend of 5 ticks between clips; low stamina wins over carrying.
        reg.add(new AnimationController<>(this, "main", 5, state -> {
            // Below 20% means under 40 stamina.
            if (getStaminaFraction() < 0.2f) {
                state.getController().setAnimation(FLYTIRED);
            } else if (isGliding()) {
                state.getController().setAnimation(FLYCARRY);
            } else {
                state.getController().setAnimation(FLYLOOP);
            }
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    // ---- NBT ----------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner is written only when set, and loading checks for the key.
        getOwnerUUID().ifPresent(id -> tag.m_128362_("Owner", id));
        tag.m_128350_("Stamina", this.stamina);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            setOwner(tag.m_128342_("Owner"));
        }
        // A missing "Stamina" key reads as 0, so such a sprout loads exhausted.
        setStamina(tag.m_128457_("Stamina"));
    }
}
