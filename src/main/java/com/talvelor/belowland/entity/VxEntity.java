package com.talvelor.belowland.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.command.ScreenshotMode;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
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
 * Vx – a mode-driven lore entity that cannot be hurt.
 *
 * <ul>
 *   <li><b>STALK</b> – spawns 50 blocks away on the ground, stands still and
 *       stares at the summoner; disappears if any player gets within 20
 *       blocks, someone looks at her for 25 seconds, or after 5 minutes.</li>
 *   <li><b>SKY_STALK</b> – same, but floats 35 blocks above the player's
 *       height at 50 blocks horizontal distance.</li>
 *   <li><b>DIALOGUE</b> – sends ten chat lines to the summoner, 140 ticks
 *       apart. After the last line she lingers 40 ticks, sets the world
 *       flag in {@link VxState} and despawns.</li>
 *   <li><b>CHASE</b> – spawns 25 blocks away and walks at the summoner;
 *       stops and stares while looked at; on touch she teleports the player
 *       to the stairs dimension and despawns. Gives up after 30 seconds.</li>
 * </ul>
 */
public class VxEntity extends Monster implements GeoEntity {

    /**
     * Stored over the network as its ordinal, so reordering or inserting constants changes the
     * meaning of saved and synched values.
     */
    public enum Mode {
        STALK,
        SKY_STALK,
        DIALOGUE,
        CHASE;

        private static final Mode[] VALUES = values();
        /**
         * Any out-of-range id, such as a corrupt or newer save, falls back to STALK rather than
         * throwing.
         */
        public static Mode byId(int id) {
            return (id >= 0 && id < VALUES.length) ? VALUES[id] : STALK;
        }
    }

    /** Synched entity data accessor for {@link #getMode()}. */
    private static final EntityDataAccessor<Integer> DATA_MODE =
            SynchedEntityData.m_135353_(VxEntity.class, EntityDataSerializers.f_135028_);

    // --- Animations --------------------------------------------------------

    private static final RawAnimation STARE_ANIM     = RawAnimation.begin().thenLoop("stare ");     // trailing space is part of the animation name
    private static final RawAnimation STARE_SKY_ANIM = RawAnimation.begin().thenLoop("stare sky");
    private static final RawAnimation WALK_ANIM     = RawAnimation.begin().thenLoop("walk");

    // --- Tuning ------------------------------------------------------------

    /** Horizontal spawn offset from the player (spawn circle radius). */
    public static final int STALK_SPAWN_DIST = 50;
    public static final int CHASE_SPAWN_DIST = 25;

    /** Y offset above the player's height for SKY_STALK mode. */
    public static final int SKY_HEIGHT_OFFSET = 35;

    /** When a player is within this distance (SQUARED) Vx despawns. 20.0 → sq 400.0. */
    public static final double DESPAWN_PROXIMITY_SQ = 400.0;
    /** Ticks a player's gaze must have rested on Vx before she despawns. */
    public static final int LOOKED_AT_DESPAWN_TICKS = 500;
    /** Silent safety-cap — if Vx's been alive this long without other trigger, despawn. */
    public static final int STALK_LIFETIME_SAFETY_CAP = 20 * 60 * 5; // 5 minutes

    /** Ticks between dialogue lines. 7 seconds. */
    public static final int DIALOGUE_LINE_INTERVAL = 20 * 7;
    /** Ticks to linger silently after the final line before despawning. */
    public static final int DIALOGUE_LINGER_AFTER = 20 * 2;

    /** Ticks Vx can chase before she gives up (if player never lets her close). 30 s. */
    public static final int CHASE_LIFETIME_TICKS = 20 * 30;
    /** Chase navigation speed multiplier. */
    public static final double CHASE_SPEED = 1.2;

    /** Touch radius for the Vx → stairs dimension teleport. */
    public static final double CHASE_TOUCH_RADIUS = 1.6;

    /**
     * Minimum dot-product threshold between a player's look vector and the
     * vector from the player to Vx for the player to be considered "looking
     * at" her. ~60° half-angle.
     */
    public static final double LOOK_DOT_THRESHOLD = 0.5;

    // --- Dialogue text -----------------------------------------------------
    //
    // Lines sent to the summoner in order during DIALOGUE mode. Any `%s` is
    // replaced with the player's name.
    public static final List<String> DIALOGUE_LINES = List.of(
            "<zxkmnv> i know you're already in here",
            "<zxkmnv> you are not welcome here",
            "<zxkmnv> i don't want to take you out of this place, but this is for your own good",
            "<zxkmnv> he wants to see you",
            "<zxkmnv> we were all just kids until that thing came for us, transformed us",
            "<zxkmnv> trust me this once",
            "<zxkmnv> leave",
            "<zxkmnv> i can't control myself any longer",
            "<zxkmnv> so please leave while you can",
            "<zxkmnv> i'm sorry"
    );

    // --- Dimension / teleport targets --------------------------------------

    /** Dimension ResourceKey for the chase teleport target. We look up the {@link ServerLevel}
     *  at runtime via the server's level map rather than caching a reference at boot. */
    private static final ResourceKey<Level> STAIRS_DIM = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("belowland", "stairs_dim"));

    // --- Data --------------------------------------------------------------

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** Player who summoned this Vx (owns the dialogue / chase). */
    private UUID summonerUuid;

    /** Total ticks spent alive; used for safety-cap despawn. */
    private int lifetimeTicks;
    /** Consecutive ticks with a player actively looking at Vx — feeds the 25s despawn. */
    private int lookedAtTicks;

    /** Countdown to next dialogue line; counts below zero during the post-dialogue linger. */
    private int dialogueCooldown;
    /**
     * Index of the next line to send; equals the list size once every line has gone out.
     */
    private int dialogueIndex;
    /** True once the final dialogue line has been shown. Vx stays alive for
     *  {@link #DIALOGUE_LINGER_AFTER} more ticks (silent), then despawns. */
    private boolean dialogueComplete;

    /**
     * Every Vx is created through this constructor, so the call below applies to spawned and
     * loaded instances alike.
     */
    public VxEntity(EntityType<? extends VxEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1_000.0)     // tank big to avoid accidental deaths
                .m_22268_(Attributes.f_22279_, 0.7)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 64.0);
    }

    /**
     * Registers the synched mode with STALK as its default; setMode must only run after this,
     * which the constructor guarantees.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_MODE, Mode.STALK.ordinal());
    }

    /**
     * Left empty so no vanilla goals ever run; all behaviour comes from the per-mode tick methods
     * below.
     */
    @Override protected void m_8099_() { /* no goals — mode-driven rather than vanilla-AI */ }

    // --- Accessors ---------------------------------------------------------

    public Mode getMode() {
        return Mode.byId(this.f_19804_.m_135370_(DATA_MODE));
    }

    /**
     * Gravity is reset here on every mode change, so a loaded SKY_STALK floats again without
     * separate saved state.
     */
    public void setMode(Mode mode) {
        this.f_19804_.m_135381_(DATA_MODE, mode.ordinal());
        // SKY_STALK floats: no gravity in that mode.
        this.m_20242_(mode == Mode.SKY_STALK);
    }

    public void setSummoner(ServerPlayer player) {
        this.summonerUuid = player.m_20148_();
    }

    public UUID getSummonerUuid() {
        return summonerUuid;
    }

    /**
     * Returns null when the summoner is offline or was never set; callers treat null as a reason
     * to stop or despawn.
     */
    public ServerPlayer getSummoner() {
        if (summonerUuid == null) return null;
        if (this.m_9236_() instanceof ServerLevel sl) {
            return sl.m_7654_().m_6846_().m_11259_(summonerUuid);
        }
        return null;
    }

    // --- Immunity / unhittable ---------------------------------------------

    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * Together these overrides make Vx immune to damage and effects, unpushable, not pickable and
     * never despawned by distance.
     */
    @Override public boolean m_7301_(MobEffectInstance effect) { return false; }
    @Override public boolean m_5825_() { return true; }
    @Override public boolean m_6051_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override protected void m_7324_(Entity entity) { /* no collision knockback */ }
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override public boolean m_21532_() { return true; }

    // Held immobile in every mode except CHASE.
    @Override protected boolean m_6107_() {
        // Movement is blocked in every mode except CHASE, so only CHASE's navigation can move her.
        Mode m = getMode();
        return super.m_6107_() || m == Mode.STALK || m == Mode.SKY_STALK || m == Mode.DIALOGUE;
    }

    /** Vx is always "staring" on client-side. */
    public boolean shouldStareAtClient() { return true; }

    /**
     * Runs the vanilla tick before the mode logic; the mode logic runs only on the server, and
     * lifetimeTicks counts server ticks across all modes.
     */
    @Override
    public void m_8119_() {
        // Screenshot mode may take over the tick; skip all logic when it does.
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;

        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        lifetimeTicks++;
        switch (getMode()) {
            case STALK      -> tickStalk();
            case SKY_STALK  -> tickSkyStalk();
            case DIALOGUE   -> tickDialogue();
            case CHASE      -> tickChase();
        }
    }

    /**
     * Check order matters: proximity wins over gaze, and gaze over the lifetime cap, and each
     * despawn returns early so the later checks never see a removed entity.
     */
    private void tickStalk() {
        // Face the summoner.
        ServerPlayer s = getSummoner();
        if (s != null) {
            this.m_21563_().m_24960_(s, 30.0f, 30.0f);
        }

        // ANY player within 20 blocks (400.0 squared) → despawn (any player, not just summoner).
        if (anyPlayerWithin(DESPAWN_PROXIMITY_SQ)) {
            this.m_146870_();
            return;
        }

        // Player staring at Vx for 25s → despawn.
        if (isAnyPlayerLookingAt()) {
            // The gaze must be continuous: any tick without a watcher resets the count, so 500
            // ticks means 25 unbroken seconds.
            lookedAtTicks++;
            if (lookedAtTicks >= LOOKED_AT_DESPAWN_TICKS) {
                this.m_146870_();
                return;
            }
        } else {
            lookedAtTicks = 0;
        }

        // Safety-cap — don't hang around forever if nobody notices her.
        if (lifetimeTicks > STALK_LIFETIME_SAFETY_CAP) {
            this.m_146870_();
        }
    }

    /**
     * Repeats the STALK checks; a change to one despawn rule should be mirrored in both methods.
     */
    private void tickSkyStalk() {
        // Floats in place (no gravity): velocity is zeroed every tick. Vx
        // stares at the summoner but doesn't move.
        this.m_20256_(Vec3.f_82478_);
        ServerPlayer s = getSummoner();
        if (s != null) {
            this.m_21563_().m_24960_(s, 30.0f, 30.0f);
        }
        if (anyPlayerWithin(DESPAWN_PROXIMITY_SQ)) {
            this.m_146870_();
            return;
        }
        if (isAnyPlayerLookingAt()) {
            lookedAtTicks++;
            if (lookedAtTicks >= LOOKED_AT_DESPAWN_TICKS) {
                this.m_146870_();
                return;
            }
        } else {
            lookedAtTicks = 0;
        }
        if (lifetimeTicks > STALK_LIFETIME_SAFETY_CAP) {
            this.m_146870_();
        }
    }

    private void tickDialogue() {
        ServerPlayer s = getSummoner();
        // Dialogue ends silently if the summoner leaves, dies or changes dimension; the world flag
        // is then never set.
        if (s == null || !s.m_6084_() || s.m_9236_() != this.m_9236_()) {
            this.m_146870_();
            return;
        }
        this.m_21563_().m_24960_(s, 30.0f, 30.0f);

        // Post-dialogue: silent linger, then clean exit (mark server state, discard).
        if (dialogueComplete) {
            dialogueCooldown--;
            if (dialogueCooldown <= -DIALOGUE_LINGER_AFTER) {
                markDialogueShown();
                this.m_146870_();
            }
            return;
        }

        // Mid-dialogue: fire a line every DIALOGUE_LINE_INTERVAL ticks until
        // all lines are sent, then switch to the linger phase.
        if (--dialogueCooldown <= 0) {
            if (dialogueIndex < DIALOGUE_LINES.size()) {
                String template = DIALOGUE_LINES.get(dialogueIndex);
                String text = template.replace("%s", s.m_7755_().getString());
                Component msg = Component.m_237113_(text);
                s.m_213846_(msg);
                dialogueIndex++;
                dialogueCooldown = DIALOGUE_LINE_INTERVAL;
            } else {
                // Reached one interval after the tenth line, so the linger starts 140 ticks after
                // that line.
                dialogueComplete = true;
                dialogueCooldown = 0;
            }
        }
    }

    /**
     * Writes the flag to the dimension where Vx stood, so each dimension keeps its own flag.
     */
    private void markDialogueShown() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            VxState st = VxState.get(sl);
            st.dialogueShown = true;
            st.m_77762_();
            Belowland.LOGGER.info("[VX] Dialogue completed for {}; world flag set.", summonerUuid);
        }
    }

    private void tickChase() {
        // The limit uses total lifetime, so a chase Vx reloaded from NBT keeps the time it has
        // already used.
        if (lifetimeTicks > CHASE_LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }
        ServerPlayer target = getSummoner();
        if (target == null || !target.m_6084_() || target.m_9236_() != this.m_9236_()) {
            this.m_146870_();
            return;
        }
        // Touch check — if Vx has reached the player, teleport to the stairs dimension and despawn.
        if (this.m_20280_(target) < CHASE_TOUCH_RADIUS * CHASE_TOUCH_RADIUS
                || this.m_20191_().m_82381_(target.m_20191_())) {
            teleportToStairsDim(target);
            this.m_146870_();
            return;
        }
        // Move toward the player via the navigation API at 1.2× speed.
        if (isAnyPlayerLookingAt()) {
            // Stare / stop when observed.
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
            this.m_21563_().m_24960_(target, 30.0f, 30.0f);
        } else {
            this.m_21573_().m_5624_(target, CHASE_SPEED);
            this.m_21563_().m_24960_(target, 30.0f, 30.0f);
        }
    }

    private void teleportToStairsDim(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        // If the dimension is missing, the player is sent to the overworld shared spawn instead of
        // the teleport being dropped.
        ServerLevel target = server.m_129880_(STAIRS_DIM);
        if (target == null) {
            Belowland.LOGGER.warn("[VX] stairs_dim ({}) not registered; falling back to overworld spawn",
                    STAIRS_DIM.m_135782_());
            target = server.m_129783_();
        }
        BlockPos sp = target.m_220360_();
        player.m_8999_(target,
                sp.m_123341_() + 0.5, sp.m_123342_(), sp.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        // Fall distance is cleared so a long drop before the teleport causes no fall damage on
        // arrival.
        player.f_19789_ = 0f;
    }

    // --- Helpers -----------------------------------------------------------

    private boolean anyPlayerWithin(double radiusSq) {
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (this.m_20280_(p) <= radiusSq) return true;
            }
        }
        return false;
    }

    private boolean isAnyPlayerLookingAt() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.m_6907_()) {
                if (isLookingAt(p)) return true;
            }
        }
        return false;
    }

    /**
     * True if Vx's mid-height point lies inside the player's look cone
     * AND the player has line of sight to her.
     */
    private boolean isLookingAt(Player player) {
        // Both vectors are normalised, so the dot product is the cosine of the angle; 0.5 means
        // within 60 degrees.
        Vec3 look = player.m_20252_(1f).m_82541_();
        Vec3 toMe = this.m_20182_().m_82520_(0, this.m_20206_() / 2.0, 0)
                .m_82546_(player.m_146892_()).m_82541_();
        // The cheap cone test runs before the line-of-sight raycast, so the raycast only runs for
        // players facing her.
        if (look.m_82526_(toMe) <= LOOK_DOT_THRESHOLD) return false;
        return player.m_142582_(this);
    }

    // --- NBT ---------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Mode", getMode().ordinal());
        if (summonerUuid != null) tag.m_128362_("Summoner", summonerUuid);
        tag.m_128405_("LifetimeTicks", lifetimeTicks);
        tag.m_128405_("LookedAtTicks", lookedAtTicks);
        tag.m_128405_("DialogueCooldown", dialogueCooldown);
        tag.m_128405_("DialogueIndex", dialogueIndex);
        tag.m_128379_("DialogueComplete", dialogueComplete);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // setMode is used rather than writing the field, so the gravity flag follows the loaded
        // mode.
        setMode(Mode.byId(tag.m_128451_("Mode")));
        // Keeps the existing summoner when the tag has none; a missing summoner makes DIALOGUE and
        // CHASE despawn on their next tick.
        if (tag.m_128403_("Summoner")) summonerUuid = tag.m_128342_("Summoner");
        lifetimeTicks = tag.m_128451_("LifetimeTicks");
        lookedAtTicks = tag.m_128451_("LookedAtTicks");
        dialogueCooldown = tag.m_128451_("DialogueCooldown");
        dialogueIndex = tag.m_128451_("DialogueIndex");
        dialogueComplete = tag.m_128471_("DialogueComplete");
    }

    // --- Spawn factories ---------------------------------------------------

    /** Spawn a fresh STALK Vx at {@code STALK_SPAWN_DIST} blocks from the player. */
    public static VxEntity spawnStalk(EntityType<VxEntity> type, ServerLevel level, ServerPlayer target) {
        BlockPos pos = pickGroundSpawn(level, target, STALK_SPAWN_DIST);
        return create(type, level, pos, Mode.STALK, target);
    }

    /**
     * Spawn a fresh SKY_STALK Vx — appears {@link #STALK_SPAWN_DIST} blocks
     * from the player in a random direction, floating 35 blocks above the
     * player's height.
     */
    public static VxEntity spawnSkyStalk(EntityType<VxEntity> type, ServerLevel level, ServerPlayer target) {
        Random rng = new Random();
        double angle = rng.nextDouble() * Math.PI * 2.0;
        // The height is not snapped to the ground, so a SKY_STALK Vx can end up inside terrain.
        BlockPos pos = BlockPos.m_274561_(
                target.m_20185_() + Math.cos(angle) * STALK_SPAWN_DIST,
                target.m_20186_() + SKY_HEIGHT_OFFSET,
                target.m_20189_() + Math.sin(angle) * STALK_SPAWN_DIST);
        return create(type, level, pos, Mode.SKY_STALK, target);
    }

    /** Spawn the dialogue Vx at {@code STALK_SPAWN_DIST} blocks from the player. */
    public static VxEntity spawnDialogue(EntityType<VxEntity> type, ServerLevel level, ServerPlayer target) {
        BlockPos pos = pickGroundSpawn(level, target, STALK_SPAWN_DIST);
        return create(type, level, pos, Mode.DIALOGUE, target);
    }

    /** Spawn the chase Vx at {@code CHASE_SPAWN_DIST} blocks from the player. */
    public static VxEntity spawnChase(EntityType<VxEntity> type, ServerLevel level, ServerPlayer target) {
        BlockPos pos = pickGroundSpawn(level, target, CHASE_SPAWN_DIST);
        return create(type, level, pos, Mode.CHASE, target);
    }

    private static VxEntity create(EntityType<VxEntity> type, ServerLevel level, BlockPos pos, Mode mode, ServerPlayer summoner) {
        VxEntity vx = type.m_20615_(level);
        // Returns null if the type cannot be created; callers must handle a null result.
        if (vx == null) return null;
        // Centres her on the block; the rotation starts at zero and the look control turns her
        // toward the summoner.
        vx.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0f, 0f);
        vx.setMode(mode);
        vx.setSummoner(summoner);
        level.m_7967_(vx);
        Belowland.LOGGER.info("[VX] Spawned {} for {} at {}", mode, summoner.m_7755_().getString(), pos);
        return vx;
    }

    // Tries up to 10 random points on the circle whose ground height is within 20 blocks
    // of the player's; otherwise falls back to a fixed offset at the player's height.
    private static BlockPos pickGroundSpawn(ServerLevel level, ServerPlayer target, double distance) {
        Random rng = new Random();
        // Heightmap lookups on unloaded columns can give extreme heights; the 20-block test
        // rejects those samples.
        for (int i = 0; i < 10; i++) {
            double angle = rng.nextDouble() * Math.PI * 2.0;
            BlockPos col = BlockPos.m_274561_(
                    target.m_20185_() + Math.cos(angle) * distance,
                    0,
                    target.m_20189_() + Math.sin(angle) * distance);
            BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, col);
            // The ground block can be up to 19 blocks above or below the player.
            if (Math.abs(ground.m_123342_() - target.m_20186_()) < 20) return ground;
        }
        // The fallback is always due +X at the player's own height and is not ground-checked.
        return BlockPos.m_274561_(target.m_20185_() + distance, target.m_20186_(), target.m_20189_());
    }

    // --- GeckoLib ---------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 4-tick transition time blends the switch between walk and stare.
        controllers.add(new AnimationController<>(this, "controller", 4, this::predicate));
    }

    private <T extends GeoEntity> PlayState predicate(AnimationState<T> state) {
        Mode m = getMode();
        switch (m) {
            case SKY_STALK -> state.getController().setAnimation(STARE_SKY_ANIM);
            case STALK, DIALOGUE -> state.getController().setAnimation(STARE_ANIM);
            case CHASE -> {
                // Chase shows the walk animation only while she moves, and the stare animation
                // while she stands frozen under a gaze.
                if (state.isMoving()) state.getController().setAnimation(WALK_ANIM);
                else state.getController().setAnimation(STARE_ANIM);
            }
        }
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
