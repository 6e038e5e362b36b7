/*
 * Runs a server-side state machine whose phase lives in synced entity data, so the client-side
 * animation predicate can pick the matching GeckoLib animation. Each server tick dispatches on
 * that phase: LURE waits and chats, OPEN counts down, and WALK chases one player at a time from
 * the frozen set. The frozen set is shared by beginOpen, walkTick, capture and unlockAll. Every
 * UUID added to it gets a lock packet, and its unlock comes from either capture or unlockAll. The
 * static ACTIVE_OWNERS set is filled in setOwner or on the first server tick after loading, and it
 * is emptied for this owner on removal.
 */
package com.talvelor.belowland.entity.mimicer;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.network.InputLockPacket;
import com.talvelor.belowland.network.ModNetworking;

import java.util.ArrayDeque;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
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

/**
 * Mimicer mob.
 *
 * Phase state machine:
 *   LURE (0)  — cycles the "please help me" chat lines. When a player comes
 *               within {@link #APPROACH_TRIGGER} it freezes every player within
 *               {@link #FREEZE_RADIUS} and starts OPEN.
 *   OPEN (1)  — plays the SFX and the open animation, "i love you" spam.
 *               After {@link #OPEN_DURATION_TICKS} it flips to WALK (2).
 *   WALK (2)  — slow creep toward the nearest frozen player; coming within
 *               {@link #REACH} horizontally unlocks that player and sends them
 *               to the stairs dimension.
 *
 * WALK despawns + unfreezes everything when no frozen player remains.
 *
 * Owners with a live mimicer are tracked so callers can dedupe spawns via
 * {@link #hasActiveOwner(UUID)}.
 */
public class MimicerEntity extends Mob implements GeoEntity {

    /**
     * Any phase value other than 1 or 2 falls into the default branch of both serverTick and
     * predicate, so it behaves as LURE.
     */
    public static final int PHASE_LURE   = 0;
    public static final int PHASE_OPEN   = 1;
    public static final int PHASE_WALK   = 2;

    /**
     * At 20 ticks per second, OPEN lasts 0.8 s and WALK covers about 0.9 blocks per second. REACH
     * is checked on horizontal distance only, while FREEZE_RADIUS and APPROACH_TRIGGER are
     * compared squared (400 and 9) against full 3D distance.
     */
    private static final int    OPEN_DURATION_TICKS  = 16;
    private static final double WALK_SPEED           = 0.045;
    private static final double REACH                = 1.6;
    private static final double FREEZE_RADIUS        = 20.0;
    private static final double APPROACH_TRIGGER     = 3.0;

    /** Ticks the owner must stay asleep before the mimicer despawns. 3 seconds = 60 ticks. */
    private static final int    SETTLE_TICKS         = 60;

    /** "i love you" repeat interval once the OPEN phase starts. */
    private static final int    LOVE_INTERVAL        = 30;

    /** Ambient line interval (randomized between these ticks). */
    private static final int    MSG_MIN              = 400;
    /**
     * The next interval is MSG_MIN plus nextInt(401), which gives 400 to 800 ticks inclusive.
     */
    private static final int    MSG_MAX              = 800;
    /** First ambient line fires this many ticks after spawn. */
    private static final int    FIRST_MSG_DELAY      = 60;

    /**
     * Entries are chosen by index, and recentLines holds the last two indexes used so sayRandom
     * can steer away from them.
     */
    private static final String[] LINES = {
            "please help me",
            "can i stay in your house",
            "i'm scared",
            "im sorry just please trust me i'm nice",
            "please it all hurts so bad",
    };

    /**
     * Kept in synced data rather than a plain field because the client-side predicate must read it
     * to choose the animation.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.m_135353_(MimicerEntity.class, EntityDataSerializers.f_135028_);

    /** In-memory set of owners who currently have a mimicer in the world. */
    private static final Set<UUID> ACTIVE_OWNERS = ConcurrentHashMap.newKeySet();

    // The phase drives which animation runs.
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation OPEN = RawAnimation.begin().thenPlayAndHold("open");
    private static final RawAnimation OPENWALK = RawAnimation.begin().thenLoop("openwalk");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private UUID ownerUUID;
    private boolean ownerRegistered = false;
    /**
     * Holds the UUIDs of players who were sent a lock packet and still await their unlock. It is
     * not saved to NBT.
     */
    private final Set<UUID> frozen = ConcurrentHashMap.newKeySet();
    /**
     * Holds the sticky chase target, which resolveTarget keeps until that player leaves the level,
     * dies or stops being frozen.
     */
    private UUID currentTarget;
    private int messageTimer = FIRST_MSG_DELAY;
    private final ArrayDeque<Integer> recentLines = new ArrayDeque<>();
    /**
     * Counts down only in OPEN and WALK, through loveSpam.
     */
    private int loveTimer = 0;
    private int openTicks = 0;

    /** Consecutive ticks the owner has been asleep. Reset when the owner wakes. */
    private int settleTicks = 0;

    public MimicerEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21364_ = 0; // drops no experience
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 64.0);
    }

    /** Public static check used by the spawn path to dedupe per owner. */
    public static boolean hasActiveOwner(UUID u) {
        // A null UUID always counts as having no active mimicer.
        return u != null && ACTIVE_OWNERS.contains(u);
    }

    public void setOwner(UUID u) {
        this.ownerUUID = u;
        if (u != null) {
            ACTIVE_OWNERS.add(u);
            this.ownerRegistered = true;
        }
    }

    public int getPhase() { return this.f_19804_.m_135370_(PHASE); }
    public void setPhase(int p) { this.f_19804_.m_135381_(PHASE, p); }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(PHASE, PHASE_LURE);
    }

    @Override public boolean m_6785_(double dist) { return false; }
    @Override public boolean m_8023_() { return true; }
    @Override public boolean m_6673_(DamageSource src) {
        // Only damage that bypasses invulnerability gets through.
        if (src.m_269533_(DamageTypeTags.f_268738_)) return false;
        return true;
    }
    @Override public boolean m_6094_() { return false; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All phase logic runs on the server only, which is what makes the ServerLevel casts below
        // hold.
        if (this.m_9236_().f_46443_) return;
        serverTick();
    }

    private void serverTick() {
        // An entity loaded from NBT has ownerUUID set but the flag false, so the owner is
        // re-registered here on its first tick.
        if (!ownerRegistered && ownerUUID != null) {
            ACTIVE_OWNERS.add(ownerUUID);
            ownerRegistered = true;
        }
        switch (getPhase()) {
            case PHASE_OPEN -> openTick();
            case PHASE_WALK -> walkTick();
            default         -> lureTick();
        }
    }

    // ─── LURE ──────────────────────────────────────────────────────────────

    private void lureTick() {
        this.f_19794_ = false;
        ServerPlayer owner = getOwnerPlayer();
        if (owner != null && owner.m_5803_()) {
            // Owner is asleep. Count up; after SETTLE_TICKS consecutive sleeping ticks
            // the mimic despawns on its own.
            if (++settleTicks >= SETTLE_TICKS) { this.m_146870_(); return; }
        } else {
            settleTicks = 0;
        }

        // Because messageTimer starts at FIRST_MSG_DELAY, the first line is sent on tick 60 and
        // each later line follows a random 400 to 800 tick wait.
        if (--messageTimer <= 0) {
            sayRandom();
            messageTimer = MSG_MIN + this.f_19796_.m_188503_(MSG_MAX - MSG_MIN + 1);
        }

        // This check runs every LURE tick, so if beginOpen returns early it is simply retried on
        // the next tick.
        ServerPlayer near = nearestPlayerWithin(APPROACH_TRIGGER);
        if (near != null) beginOpen(near);
    }

    private void beginOpen(ServerPlayer approacher) {
        frozen.clear();
        // Only players in this mob's own level are considered, so players in other dimensions are
        // never frozen.
        for (ServerPlayer p : ((ServerLevel) m_9236_()).m_6907_()) {
            if (p.m_20280_(this) <= FREEZE_RADIUS * FREEZE_RADIUS) {
                frozen.add(p.m_20148_());
                ModNetworking.sendToPlayer(p, new InputLockPacket(true));
            }
        }
        // The approacher is within 3 blocks and therefore inside the 20 block radius, so in
        // practice this return only guards against an empty set.
        if (frozen.isEmpty()) return; // nobody in range; stay in lure
        faceTarget(approacher);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                ModSounds.MIMICER_ILOVEYOU_RIP.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        setPhase(PHASE_OPEN);
        openTicks = 0;
        // loveSpam decrements before it tests, so a start value of 10 sends the first line on the
        // 10th OPEN tick and then one every 30 ticks.
        loveTimer = 10; // first "i love you" comes quickly
        currentTarget = null;
    }

    // ─── OPEN ──────────────────────────────────────────────────────────────

    private void openTick() {
        this.f_19794_ = false;
        loveSpam();
        // openTicks reaches 16 on the 16th OPEN tick, and the phase becomes WALK on that same
        // tick.
        if (++openTicks >= OPEN_DURATION_TICKS) {
            setPhase(PHASE_WALK);
            currentTarget = null;
        }
    }

    // ─── WALK ──────────────────────────────────────────────────────────────

    private void walkTick() {
        this.f_19794_ = true;
        loveSpam();
        ServerPlayer target = resolveTarget();
        // Once no frozen player in this level is alive, every remaining frozen player who is still
        // reachable by UUID is unlocked and the mob removes itself.
        if (target == null) { finishCapture(); return; }

        faceTarget(target);
        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        // Worked example: with the target 3 blocks east and 4 north, horiz is 5 and inv is 0.2.
        // The step is then 0.027 in x and 0.036 in z, which is exactly 0.045 long.
        double horiz = Math.sqrt(dx * dx + dz * dz);
        if (horiz <= REACH) {
            capture(target);
            currentTarget = null;
            return;
        }
        double inv = 1.0 / horiz;
        double ny = target.m_20186_() - m_20186_();
        // Vertical movement is clamped separately, so a target 1 block above raises the mob by
        // only 0.045 per tick.
        double stepY = Mth.m_14008_(ny, -WALK_SPEED, WALK_SPEED);
        m_6034_(m_20185_() + dx * inv * WALK_SPEED,
                m_20186_() + stepY,
                m_20189_() + dz * inv * WALK_SPEED);
        // Velocity is zeroed because the position is set directly, and leftover motion would add
        // drift.
        m_20256_(Vec3.f_82478_);
    }

    private ServerPlayer resolveTarget() {
        if (currentTarget != null) {
            ServerPlayer cur = toServerPlayer(currentTarget);
            if (cur != null && frozen.contains(currentTarget)
                    && cur.m_9236_() == m_9236_() && cur.m_6084_()) {
                return cur;
            }
            currentTarget = null;
        }
        ServerPlayer best = null;
        double bestSq = Double.MAX_VALUE;
        // Distance here is 3D squared. Players who are skipped, for being offline, elsewhere or
        // dead, stay in the frozen set.
        for (UUID u : frozen) {
            ServerPlayer p = toServerPlayer(u);
            if (p == null || p.m_9236_() != m_9236_() || !p.m_6084_()) continue;
            double d = p.m_20280_(this);
            if (d < bestSq) { bestSq = d; best = p; }
        }
        if (best != null) currentTarget = best.m_20148_();
        return best;
    }

    private void capture(ServerPlayer p) {
        // The unlock packet is sent before the dimension change, and the UUID is removed last so
        // resolveTarget cannot pick this player again.
        ModNetworking.sendToPlayer(p, new InputLockPacket(false));
        ModDimensions.enterStairsDim(p);
        frozen.remove(p.m_20148_());
    }

    private void finishCapture() {
        unlockAll();
        this.m_146870_();
    }

    /**
     * Players not found in this level get no packet, yet the whole set is still cleared.
     */
    private void unlockAll() {
        for (UUID u : frozen) {
            ServerPlayer p = toServerPlayer(u);
            if (p != null) ModNetworking.sendToPlayer(p, new InputLockPacket(false));
        }
        frozen.clear();
    }

    // ─── Chat ──────────────────────────────────────────────────────────────

    private void loveSpam() {
        if (--loveTimer <= 0) {
            broadcast("i love you");
            loveTimer = LOVE_INTERVAL;
        }
    }

    /**
     * With 5 lines and 2 recent ones, each draw repeats a recent line with chance 2/5. After 20
     * draws the last pick is used even if it is a repeat.
     */
    private void sayRandom() {
        int guard = 0;
        int i;
        do {
            i = this.f_19796_.m_188503_(LINES.length);
            guard++;
        } while (recentLines.contains(i) && guard < 20);
        recentLines.addLast(i);
        while (recentLines.size() > 2) recentLines.removeFirst();
        broadcast(LINES[i]);
    }

    private void broadcast(String line) {
        Component c = Component.m_237113_("<pinewren27> " + line);
        // Sends to every player in this level, frozen or not.
        for (ServerPlayer p : ((ServerLevel) m_9236_()).m_6907_()) {
            p.m_213846_(c);
        }
    }

    private void faceTarget(Entity t) {
        double dx = t.m_20185_() - m_20185_();
        double dz = t.m_20189_() - m_20189_();
        // atan2(dz, dx) in degrees, minus 90, converts to game yaw. For a target straight along
        // +z, atan2 gives 90 and the yaw is 0.
        float yaw = (float)(Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        this.m_146922_(yaw);
        // The same yaw is copied into the other rotation fields so the turn shows at once rather
        // than being interpolated.
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20884_ = yaw;
        this.f_20885_ = yaw;
        this.f_20886_ = yaw;
    }

    private ServerPlayer nearestPlayerWithin(double r) {
        ServerPlayer best = null;
        // Seeding with r squared and using <= means a player exactly at distance r counts. The
        // method returns null when no player is that close.
        double bestSq = r * r;
        for (ServerPlayer p : ((ServerLevel) m_9236_()).m_6907_()) {
            double d = p.m_20280_(this);
            if (d <= bestSq) { bestSq = d; best = p; }
        }
        return best;
    }

    private ServerPlayer getOwnerPlayer() {
        return ownerUUID == null ? null : toServerPlayer(ownerUUID);
    }

    private ServerPlayer toServerPlayer(UUID u) {
        // Looks the player up only in this entity's level, so a player who has changed dimension
        // yields null.
        Player p = m_9236_().m_46003_(u);
        return p instanceof ServerPlayer sp ? sp : null;
    }

    // ─── NBT / cleanup ─────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only the phase and the owner are saved. A mimicer reloaded in WALK has an empty frozen
        // set, so its first WALK tick calls finishCapture.
        super.m_7380_(tag);
        tag.m_128405_("Phase", getPhase());
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Phase")) setPhase(tag.m_128451_("Phase"));
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // This runs for every removal path on the server, including the settle despawn,
        // finishCapture and death.
        if (m_9236_() != null && !m_9236_().f_46443_) {
            // Also clear any frozen state in case we were removed mid-chase.
            if (ownerUUID != null) ACTIVE_OWNERS.remove(ownerUUID);
            unlockAll();
        }
        super.m_142687_(reason);
    }

    // ─── GeckoLib ──────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches animations instantly when the phase changes.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<MimicerEntity> state) {
        switch (getPhase()) {
            // OPEN plays once and holds its last frame, while OPENWALK and IDLE loop.
            case PHASE_OPEN -> state.setAndContinue(OPEN);
            case PHASE_WALK -> state.setAndContinue(OPENWALK);
            default         -> state.setAndContinue(IDLE);
        }
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
