/*
 * Controls a chest-bound chaser through three states stored as an enum ordinal in synced entity
 * data, so client animation and visibility follow the server. A DORMANT entity waits at chestPos
 * until triggerComingOut, which opens the lid, moves it beside the chest and alerts nearby
 * players. After COMINGOUT_TICKS of facing the opener it switches to CHASING. In that state it
 * flies straight at the nearest catchable player within 50 blocks, faster with distance. Each hit
 * lowers the player toward a floor of TWO_HEARTS, and the third hit on the same player sends them
 * to the Stairs dimension, after which the entity keeps chasing others or removes itself.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.entity.client.DistortedBreathingSound;
import com.talvelor.belowland.event.StairsDimensionWorldGen;
import com.talvelor.belowland.network.DistortedChaseStartPacket;
import com.talvelor.belowland.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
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

// ---------------------------------------------------------------------------
//  Geckolib Distorted Entity — Chest-Appearing Sprint Chaser.
//
//  Hides invisibly in a chest until it is opened, comes out of the chest,
//  plays the comingout animation, then starts sprinting. Sprint uses a
//  distance-based speed curve: the farther from the player, the faster.
// ---------------------------------------------------------------------------
public class DistortedEntity extends Mob implements GeoEntity {

    /**
     * States are stored and synced by ordinal, so reordering these constants changes the meaning
     * of saved and synced values.
     */
    public enum State { DORMANT, COMINGOUT, CHASING }

    /**
     * An integer ordinal rather than the enum itself; getState turns it back, and the client reads
     * it for animation and m_20145_.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(DistortedEntity.class, EntityDataSerializers.f_135028_);

    /** Base sprint speed in blocks per tick. */
    public static final double SPRINT_BPT = 0.2806;

    /** Near/far multipliers for the distance-based sprint curve. */
    private static final double SPEED_NEAR_MULT = 2.0;
    /**
     * Speed is SPRINT_BPT times a multiplier between these two values; for example, at 27.5 blocks
     * frac is 0.5, the multiplier is 3.25 and the speed is about 0.912 per tick.
     */
    private static final double SPEED_FAR_MULT  = 4.5;
    /**
     * At 10 blocks or closer the speed is 0.5612 per tick, and at 45 blocks or farther it is
     * 1.2627; frac ramps linearly between the two distances.
     */
    private static final double SPEED_RAMP_NEAR = 10.0;
    private static final double SPEED_RAMP_FAR  = 45.0;

    /** Comingout lasts 6 s. */
    private static final int COMINGOUT_TICKS = 120;

    /** Players within 50 blocks can be chased. */
    private static final double CATCH_RADIUS = 50.0;

    /** Give up 3 s after losing the target. */
    private static final int GIVE_UP_TICKS = 60;

    /** Hits-before-teleport escalation. */
    private static final int HITS_BEFORE_TELEPORT = 3;
    /**
     * Worked case: at 20, hits take the value to 14 and then 8, and the third hit cuts it to 4 and
     * teleports. At 7, a normal hit only removes 3.
     */
    private static final float DAMAGE_PER_HIT = 6.0f;
    private static final float TWO_HEARTS = 4.0f;
    /**
     * Twenty ticks between hits; the countdown only advances in tickChasing on ticks that have a
     * target.
     */
    private static final int HIT_COOLDOWN = 20;
    /**
     * A squared value, so hits need the player within 2 blocks.
     */
    private static final double HIT_RANGE_SQ = 4.0;

    // --- Geckolib caches ---------------------------------------------------
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // --- State -------------------------------------------------------------
    private BlockPos chestPos;
    /**
     * None of the fields below are saved, so after a reload hits, the target and the timers start
     * from zero.
     */
    private UUID targetId;
    private int comingoutTicks = 0;
    private int lostTargetTicks = 0;
    private int hits = 0;
    private int hitCooldown = 0;

    // --- Animation ---------------------------------------------------------
    private static final RawAnimation IDLE_ANIM =
            RawAnimation.begin().thenLoop("idle");
    /**
     * Held on its last frame until the state changes and the predicate picks another animation.
     */
    private static final RawAnimation COMINGOUT_ANIM =
            RawAnimation.begin().thenPlayAndHold("comingout");
    private static final RawAnimation RUN_ANIM =
            RawAnimation.begin().thenLoop("running");

    // ----------------------------------------------------------------------
    //  Construction
    // ----------------------------------------------------------------------
    public DistortedEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_21557_(false);
    }

    /**
     * tickChasing computes velocity from the SPRINT_BPT constant directly, so this attribute value
     * does not set the chase speed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 200.0)
                .m_22268_(Attributes.f_22279_, SPRINT_BPT)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // New entities start DORMANT and so are reported invisible until triggered.
        this.f_19804_.m_135372_(DATA_STATE, State.DORMANT.ordinal());
    }

    public State getState() {
        // A synced ordinal outside the enum's range would throw here.
        return State.values()[this.f_19804_.m_135370_(DATA_STATE)];
    }
    public void setState(State state) { this.f_19804_.m_135381_(DATA_STATE, state.ordinal()); }

    public void setChestPos(BlockPos pos) { this.chestPos = pos; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("DistortedState", this.getState().ordinal());
        // The position is packed into one long and unpacked by BlockPos.m_122022_ on load. If it
        // is absent, chestPos stays null and tickDormant switches straight to CHASING.
        if (this.chestPos != null) tag.m_128356_("ChestPos", this.chestPos.m_121878_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A saved ordinal is used as an index without a range check. An entity reloaded in
        // COMINGOUT has comingoutTicks 0, so its first tick counts down to -1 and it starts
        // chasing at once.
        if (tag.m_128441_("DistortedState")) this.setState(State.values()[tag.m_128451_("DistortedState")]);
        if (tag.m_128441_("ChestPos")) this.chestPos = BlockPos.m_122022_(tag.m_128454_("ChestPos"));
    }

    public void setTargetPlayer(Player p) { this.targetId = p.m_20148_(); }

    @Override public boolean m_6785_(double dist) { return false; }
    @Override public boolean m_142391_() { return false; }

    /**
     * Play the Distorted looped breathing SoundInstance whenever this
     * entity is added to the client level.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public void onAddedToWorld() {
        super.onAddedToWorld();
        if (this.m_9236_().f_46443_) {
            // A new DistortedBreathingSound is created on each addition to a level where f_46443_
            // is true.
            Minecraft.m_91087_().m_91106_().m_120367_(
                    new DistortedBreathingSound(this));
        }
    }

    /** Distorted is unkillable. */
    @Override public boolean m_6469_(DamageSource src, float amount) { return false; }

    @Override public boolean m_6673_(DamageSource src) { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_5829_() { return false; }

    /** Invisible until it comes out of the chest. */
    @Override
    public boolean m_20145_() {
        // DORMANT forces true whatever the base class reports; in the other states the base result
        // stands.
        return this.getState() == State.DORMANT || super.m_20145_();
    }

    @Override public boolean m_6087_() { return false; }
    @Override protected void m_6138_() {}

    // ----------------------------------------------------------------------
    //  Spawn animation trigger — called with the player who opened the
    //  chest. Starts the 6-second comingout clock.
    // ----------------------------------------------------------------------
    public void triggerComingOut(Player opener) {
        // Only the first opening has an effect; later calls while COMINGOUT or CHASING return at
        // once.
        if (this.getState() != State.DORMANT) return;
        this.setTargetPlayer(opener);
        this.setState(State.COMINGOUT);
        this.comingoutTicks = COMINGOUT_TICKS;

        // Open the chest's lid, step out of the chest toward the opener,
        // and play the chest-open and comingout sounds.
        Level level = this.m_9236_();
        // This position is only used for the sounds below, which play at the chest even though the
        // entity moves next.
        BlockPos chest = this.chestPos != null ? this.chestPos : this.m_20183_();
        openChestLid(level);
        // The entity is moved before the broadcast below, so the 50-block check is measured from
        // its new spot beside the chest.
        emergeFromChest(opener);
        level.m_5594_(null, chest, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.6f, 0.8f);
        level.m_5594_(null, chest, ModSounds.DISTORTED_COMINGOUT.get(),
                SoundSource.HOSTILE, 1.0f, 1.0f);

        // Tell every player within 50 blocks that the chase has started.
        if (level instanceof ServerLevel sl) {
            // Each qualifying player receives a DistortedChaseStartPacket through ModNetworking.
            for (ServerPlayer sp : sl.m_6907_()) {
                if (sp.m_20280_(this) <= CATCH_RADIUS * CATCH_RADIUS) {
                    ModNetworking.sendToPlayer(sp,
                            new DistortedChaseStartPacket());
                }
            }
        }
    }

    /**
     * Instant-emerge: pick a non-solid spot above or beside the chest
     * that's closest to the opener, then move Distorted there.
     */
    private void emergeFromChest(Player opener) {
        // Without a chest the entity stays where it is.
        if (this.chestPos == null) return;
        Level level = this.m_9236_();
        List<BlockPos> cands = new ArrayList<>();
        // Nine candidates in all: the block above the chest, plus, for each of the four horizontal
        // directions, the side block and the block above it.
        cands.add(this.chestPos.m_7494_());
        for (Direction d : Direction.Plane.HORIZONTAL) {
            cands.add(this.chestPos.m_121945_(d));
            cands.add(this.chestPos.m_121945_(d).m_7494_());
        }
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        for (BlockPos c : cands) {
            // Candidates whose state reports true for m_280555_ are dropped.
            if (level.m_8055_(c).m_280555_()) continue;
            // With no opener every distance is 0, so strict less-than keeps the first passable
            // candidate, the block above the chest; ties also keep list order.
            double d = (opener != null) ? c.m_123331_(opener.m_20183_()) : 0;
            if (d < bestD) { bestD = d; best = c; }
        }
        // If all nine are rejected, the entity is still placed above the chest.
        if (best == null) best = this.chestPos.m_7494_();
        // The entity is centred in the block horizontally, placed at the block's base height,
        // keeps its current yaw and has pitch reset to 0.
        this.m_7678_(best.m_123341_() + 0.5, best.m_123342_(),
                best.m_123343_() + 0.5, this.m_146908_(), 0.0f);
    }

    // ----------------------------------------------------------------------
    //  Tick
    // ----------------------------------------------------------------------
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // Runs on the server only; the synced state then drives the client's animation and
        // visibility.
        switch (this.getState()) {
            case DORMANT     -> tickDormant();
            case COMINGOUT   -> tickComingOut();
            case CHASING     -> tickChasing();
        }
    }

    private void tickDormant() {
        // No chest: start chasing at once. Chest broken: vanish.
        if (this.chestPos == null) { setState(State.CHASING); return; }
        // Any block other than a ChestBlock at the saved position removes the entity, including
        // after the chest is broken or replaced.
        if (!(this.m_9236_().m_8055_(this.chestPos).m_60734_() instanceof ChestBlock)) {
            this.m_146870_();
            return;
        }
        // Stand still while hidden.
        this.m_21573_().m_26573_();
        // Horizontal movement is zeroed each tick, but the current vertical component is kept.
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
    }

    private void tickComingOut() {
        // Stand still and face opener while animation plays.
        this.m_21573_().m_26573_();
        this.m_20334_(0, this.m_20184_().f_82480_, 0);

        Player p = getTarget0();
        // The look target turns by at most 30 degrees per tick on each axis.
        if (p != null) this.m_21563_().m_24960_(p, 30.0f, 30.0f);

        // Keep the chest lid open while the animation plays.
        if (this.chestPos != null) openChestLid(this.m_9236_());

        // The lid is closed just before the switch to CHASING.
        if (--comingoutTicks <= 0) {
            if (this.chestPos != null) closeChestLid(this.m_9236_());
            setState(State.CHASING);
        }
    }

    private void tickChasing() {
        Player p = pickTarget();
        if (p == null) {
            // The tick that reaches 60 calls m_146870_, but f_19794_ is still reset below on that
            // tick.
            if (++lostTargetTicks >= GIVE_UP_TICKS) this.m_146870_();
            this.f_19794_ = false;
            return;
        }
        lostTargetTicks = 0;
        // A change of target resets the hit count, so every player needs three fresh hits before a
        // teleport.
        if (!p.m_20148_().equals(targetId)) { targetId = p.m_20148_(); hits = 0; }
        if (hitCooldown > 0) hitCooldown--;

        // Fly through blocks without gravity, faster the farther the target is.
        this.f_19794_ = true;
        this.m_20242_(true);

        double d = Math.sqrt(this.m_20280_(p));
        // frac is the distance mapped from the 10–45 range onto 0..1 and clamped, so the
        // multiplier cannot go outside the near and far values.
        double frac = Mth.m_14008_((d - SPEED_RAMP_NEAR) / (SPEED_RAMP_FAR - SPEED_RAMP_NEAR), 0, 1);
        double speed = SPRINT_BPT * Mth.m_14139_(frac, SPEED_NEAR_MULT, SPEED_FAR_MULT);

        // 3D velocity toward the target's body center.
        Vec3 aim = p.m_20182_().m_82520_(0, p.m_20206_() * 0.5, 0).m_82546_(this.m_20182_());
        // If the squared length is 1.0E-4 or less (within 0.01 blocks), normalising is skipped and
        // the previous velocity is kept.
        if (aim.m_82556_() > 1.0E-4) {
            this.m_20256_(aim.m_82541_().m_82490_(speed));
        }
        this.m_21563_().m_24960_(p, 30.0f, 30.0f);
        // The range check uses squared distance, like every other distance test here.
        if (this.m_20280_(p) <= HIT_RANGE_SQ) this.tryHit(p);
    }

    private void tryHit(Player player) {
        if (hitCooldown > 0) return;
        hits++;
        DamageSource src = this.m_269291_().m_269333_(this);

        // Escalation first deals whatever exceeds TWO_HEARTS. It then sets the value to TWO_HEARTS
        // if the damage left it higher, so the floor is reached even when the damage call removes
        // less than asked.
        if (hits >= HITS_BEFORE_TELEPORT) {
            float over = player.m_21223_() - TWO_HEARTS;
            if (over > 0) player.m_6469_(src, over);
            if (player.m_21223_() > TWO_HEARTS) player.m_21153_(TWO_HEARTS);
            boolean moved = this.teleportToStairs(player);
            // State is reset before the removal check so that pickTarget searches from scratch;
            // the entity removes itself if the teleport failed or no other catchable player is
            // within 50 blocks.
            hits = 0; targetId = null; hitCooldown = HIT_COOLDOWN;
            if (!moved || pickTarget() == null) this.m_146870_();
            return;
        }
        // Damage is capped so that m_21223_ is never pushed below TWO_HEARTS; at or below the
        // floor dmg is 0, yet the hit still counts and the cooldown still starts.
        float dmg = Math.min(DAMAGE_PER_HIT,
                Math.max(0f, player.m_21223_() - TWO_HEARTS));
        if (dmg > 0) player.m_6469_(src, dmg);
        hitCooldown = HIT_COOLDOWN;
    }

    /** Send the player to Stairs on teleport-escalation. */
    private boolean teleportToStairs(Player player) {
        // Returns false, with no teleport, for a non-ServerPlayer, a non-server level or a missing
        // Stairs level.
        if (!(player instanceof ServerPlayer sp)) return false;
        if (!(this.m_9236_() instanceof ServerLevel src)) return false;
        ServerLevel stairs = src.m_7654_().m_129880_(StairsDimensionWorldGen.STAIRS_DIM);
        if (stairs == null) return false;
        // The arrival point is always the fixed coordinates 0.5, 50, 30.5 in that level, with yaw
        // 180 and pitch 0.
        sp.m_8999_(stairs, 0.5, 50.0, 30.5, 180.0f, 0);
        return true;
    }

    /**
     * Prefers the current target while it stays catchable and within 50 blocks, even if another
     * player is nearer. Only otherwise does it pick the nearest catchable player in range, and it
     * returns null if none is found.
     */
    private Player pickTarget() {
        final double leashSq = CATCH_RADIUS * CATCH_RADIUS;
        if (targetId != null) {
            Player cur = this.m_9236_().m_46003_(targetId);
            if (isCatchable(cur) && this.m_20280_(cur) <= leashSq) return cur;
        }
        Player best = null; double bestSq = Double.MAX_VALUE;
        for (Player pl : this.m_9236_().m_6907_()) {
            if (!isCatchable(pl)) continue;
            double dSq = this.m_20280_(pl);
            if (dSq <= leashSq && dSq < bestSq) { bestSq = dSq; best = pl; }
        }
        return best;
    }

    private boolean isCatchable(Player p) {
        // Null-safe, so a stale targetId that no longer resolves to a player just fails the check.
        return p != null && p.m_6084_() && !p.m_7500_() && !p.m_5833_();
    }

    private Player getTarget0() {
        // When there is no id, or the id is not found in this level, it falls back to m_45930_
        // with a 64-block range; tickComingOut only uses the result for looking.
        if (targetId == null) return this.m_9236_().m_45930_(this, 64.0);
        Player p = this.m_9236_().m_46003_(targetId);
        return p != null ? p : this.m_9236_().m_45930_(this, 64.0);
    }

    // ----------------------------------------------------------------------
    //  Chest lid helpers — send the chest's block event so the lid
    //  animates open/closed client-side.
    // ----------------------------------------------------------------------
    private void openChestLid(Level level) {
        setChestLid(level, true);
    }

    private void closeChestLid(Level level) {
        setChestLid(level, false);
    }

    /**
     * Does nothing unless the block at chestPos is a ChestBlock.
     */
    private void setChestLid(Level level, boolean open) {
        BlockState state = level.m_8055_(this.chestPos);
        if (!(state.m_60734_() instanceof ChestBlock)) return;
        // Block event 1 carries the chest's viewer count; 1 opens the lid,
        // 0 closes it.
        level.m_7696_(this.chestPos, state.m_60734_(), 1, open ? 1 : 0);
        // Double chests have two halves that both have to be toggled.
        if (state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            // For a double chest, the second half is found by stepping from chestPos in the
            // direction given by ChestBlock.m_51584_.
            BlockPos other = this.chestPos.m_121945_(ChestBlock.m_51584_(state));
            BlockState os = level.m_8055_(other);
            if (os.m_60734_() instanceof ChestBlock) {
                level.m_7696_(other, os.m_60734_(), 1, open ? 1 : 0);
            }
        }
    }

    /** Compute the chest's world-space center, accounting for double-chest offset. */
    public static Vec3 chestCenter(Level level, BlockPos pos) {
        // Starts at the block's horizontal centre and base height. For a double chest it moves
        // half a block toward the other half: a chest at 10, 64, 20 whose partner lies one block
        // along positive x gives 11.0, 64, 20.5.
        BlockState state = level.m_8055_(pos);
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_();
        double cz = pos.m_123343_() + 0.5;
        if (state.m_60734_() instanceof ChestBlock
                && state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            Direction d = ChestBlock.m_51584_(state);
            cx += d.m_122429_() * 0.5;
            cz += d.m_122431_() * 0.5;
        }
        return new Vec3(cx, cy, cz);
    }

    // ----------------------------------------------------------------------
    //  Animation
    // ----------------------------------------------------------------------
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition time of 0 makes state changes switch animations with no blending.
        controllers.add(new AnimationController<>(this, "main", 0, this::animationPredicate));
    }

    private PlayState animationPredicate(AnimationState<DistortedEntity> state) {
        // Reads the synced state, so the client shows the animation that matches the server's
        // state.
        switch (this.getState()) {
            case DORMANT -> state.setAnimation(IDLE_ANIM);
            case COMINGOUT -> state.setAnimation(COMINGOUT_ANIM);
            case CHASING -> state.setAnimation(RUN_ANIM);
        }
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
}
