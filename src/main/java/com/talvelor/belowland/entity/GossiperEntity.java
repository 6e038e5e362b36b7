package com.talvelor.belowland.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.entity.ai.AIChaseModule;
import com.talvelor.belowland.entity.ai.GossiperStalkGoal;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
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
 * Gossiper — a stalker that follows a single chosen player.
 *
 * <p><b>Movement</b> comes from the chase module (with unreachable-teleport
 * off) and {@link GossiperStalkGoal}.</p>
 *
 * <p><b>Vanish (anti cheese)</b>: once the player holds a <i>clear view</i> —
 * close, line-of-sight, and facing Gossiper's torso (see
 * {@link #isClearlySeenBy}) — for 3 continuous seconds, Gossiper despawns.</p>
 *
 * <p><b>Capture</b>: on close contact the player is taken to
 * {@code belowland:belowland_dim} at y = 10. The world must provide that
 * dimension.</p>
 */
public class GossiperEntity extends Monster implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idlestalk");

    /** The dimension the Gossiper takes grabbed players to. */
    public static final ResourceKey<Level> BELOWLAND_DIM =
            ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation("belowland", "belowland_dim"));

    /**
     * The player this Gossiper stalks.
     * {@code null} = no target → {@link #m_8119_()} self-despawns, so it can
     * never approach the wrong player.
     */
    private UUID targetPlayerId;

    // ── Vanish state ──────────────────────────────────────────────────────
    private int seenTicks = 0;
    private int lifetimeTicks = 0;
    /** 5 min safety lifetime (the target's logoff also despawns it, see m_8119_). */
    private static final int MAX_LIFETIME = 6000;
    /** 3 seconds of clear observation → vanish. */
    private static final int STARE_TICKS_TO_VANISH = 60;

    /**
     * Unreachable teleport is off, so the Gossiper never jumps to a target it cannot path to.
     */
    final AIChaseModule chase =
            new AIChaseModule(this, 1.4D, 5, 1.5D, 4.0F, 120.0D, true, true, 2.0F, true, true)
                    // No teleport toward unreachable targets.
                    .setUnreachableTeleport(false, 0);

    public GossiperEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22277_, 120.0D)
                .m_22268_(Attributes.f_22281_, 0.0D)        // capture = proximity, never a hit
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new GossiperStalkGoal(this));
    }

    public AIChaseModule getChaseModule() {
        return chase;
    }

    /** Sets the player this Gossiper stalks. */
    public void setTargetPlayer(ServerPlayer player) {
        this.targetPlayerId = player.m_20148_();
    }

    /** The chosen player, when online and on this level; otherwise {@code null}. */
    public ServerPlayer getTargetPlayer() {
        if (this.targetPlayerId == null) return null;
        if (this.m_9236_() instanceof ServerLevel sl) {
            Player p = sl.m_46003_(this.targetPlayerId);
            return p instanceof ServerPlayer sp ? sp : null;
        }
        return null;
    }

    @Override
    public void m_8119_() {
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;

        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        this.lifetimeTicks++;
        if (this.lifetimeTicks > MAX_LIFETIME) {
            vanish();
            return;
        }

        // The chosen player is gone (logged off, other dimension, dead): the
        // mob must not redirect to anyone else — leave the world.
        ServerPlayer target = getTargetPlayer();
        // This also covers a target who moved to another dimension. getTargetPlayer already looks
        // only in this level, but the level check keeps the rule explicit.
        if (target == null || target.m_9236_() != this.m_9236_() || !target.m_6084_()) {
            vanish();
            return;
        }

        // Anti-cheese: 3 continuous seconds of a *clear* view of the body → vanish.
        if (isClearlySeenBy(target)) {
            // seenTicks resets on any single tick without a clear view, so the 60 ticks must be
            // continuous.
            if (++seenTicks >= STARE_TICKS_TO_VANISH) {
                vanish();
                return;
            }
        } else {
            seenTicks = 0;
        }

        // Grab when within 2 blocks of the player's bounding box.
        if (this.m_20191_().m_82400_(2.0D).m_82381_(target.m_20191_())) {
            grabPlayer(target);
        }
    }

    /** Real observation: within 48 blocks, body facing Gossiper's torso horizontally, and line-of-sight. */
    public boolean isClearlySeenBy(ServerPlayer player) {
        // This is the vector from the player's feet, not the eyes, to the entity's mid-height.
        Vec3 toMe = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5D, 0).m_82546_(player.m_20182_());
        double dist = toMe.m_82553_();
        if (dist > 48.0D) return false;
        if (dist < 0.001D) return true;   // on top of the player
        // The player must be facing its torso horizontally; if the horizontal
        // direction degenerates, treat as faced.
        Vec3 toMeH = new Vec3(toMe.f_82479_, 0, toMe.f_82481_);
        if (toMeH.m_82556_() < 0.001D) return true;
        toMeH = toMeH.m_82541_();
        // The body yaw is converted to radians, and (-sin, cos) gives the facing direction. For
        // example, a yaw of 0 faces +Z.
        float bodyRad = player.f_20883_ * 0.017453292F;
        Vec3 bodyForward = new Vec3(-Math.sin(bodyRad), 0, Math.cos(bodyRad));
        // A dot product of 0.5 is cos 60°. Line of sight is checked last, because it is the most
        // expensive test.
        if (bodyForward.m_82526_(toMeH) < 0.5D) return false; // more than ~60° off the body's facing
        return player.m_142582_(this);
    }

    /** Whether the player's body faces roughly toward Gossiper (within ~78°). */
    public boolean isPlayerFacingTowards(ServerPlayer player) {
        Vec3 toMe = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5D, 0).m_82546_(player.m_20182_());
        Vec3 toMeH = new Vec3(toMe.f_82479_, 0, toMe.f_82481_);
        if (toMeH.m_82556_() < 0.001D) return true;
        toMeH = toMeH.m_82541_();
        float bodyRad = player.f_20883_ * 0.017453292F;
        Vec3 bodyForward = new Vec3(-Math.sin(bodyRad), 0, Math.cos(bodyRad));
        // This is a looser test than isClearlySeenBy: it has no distance limit and no
        // line-of-sight check.
        return bodyForward.m_82526_(toMeH) > 0.2D; // ~cos(78°)
    }

    private void grabPlayer(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            vanish();
            return;
        }
        ServerLevel below = server.m_129880_(BELOWLAND_DIM);
        if (below == null) {
            Belowland.LOGGER.warn("[Belowland] Gossiper grabbed {} but dimension '{}' is missing.",
                    player.m_7755_().getString(), BELOWLAND_DIM.m_135782_());
            vanish();
            return;
        }
        // The destination keeps the player's block X and Z and forces Y to 10. They land centred
        // in that column with the same facing they had before.
        BlockPos dest = new BlockPos((int) Math.floor(player.m_20185_()), 10, (int) Math.floor(player.m_20189_()));
        player.m_8999_(below,
                dest.m_123341_() + 0.5D, dest.m_123342_(), dest.m_123343_() + 0.5D,
                player.m_146908_(), player.m_146909_());
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        Belowland.LOGGER.info("[Belowland] Gossiper grabbed {} -> {} at {}",
                player.m_7755_().getString(), BELOWLAND_DIM.m_135782_(), dest);
        vanish();
    }

    private void vanish() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123762_,
                    this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(),
                    18, 0.4D, 0.6D, 0.4D, 0.02D);
        }
        this.m_146870_();
    }

    // ── Animation ─────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController<>(this, "main", 5, this::predicate));
    }

    private <E extends GeoEntity> PlayState predicate(AnimationState<E> state) {
        return state.isMoving() ? state.setAndContinue(WALK) : state.setAndContinue(IDLE);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override protected boolean m_8028_() { return false; }
    @Override public boolean m_6785_(double distance) { return false; }
}
