package com.talvelor.belowland.item;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CParryEffectPacket;
import com.talvelor.belowland.network.S2CShieldBlockPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The parry attached to {@link ThirdJusticeItem}: during the first
 * {@link #PARRY_WINDOW} ticks of blocking with it, incoming damage is
 * cancelled. Projectiles are sent back along the parrier's look; melee
 * attackers take damage in return and are knocked back. Each parry heals
 * {@link #PARRY_HEAL} and starts a {@link #PARRY_COOLDOWN}-tick cooldown.
 *
 * <p>Projectiles are caught two ways:
 * <ul>
 *   <li>a per-tick box scan during the window catches <i>approaching</i>
 *       projectiles before impact;</li>
 *   <li>{@link ProjectileImpactEvent} catches whatever still reaches the
 *       player during the window.</li>
 * </ul>
 *
 * <p>Reflected arrows are tagged ({@link #REFLECTED_TAG}) and deal
 * {@link #PVE_PROJECTILE_MULT}x damage to non-players.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class ThirdJusticeParryHandler {

    private ThirdJusticeParryHandler() {
    }

    /**
     * Ticks of use counted from the start of the block; 6 ticks is 0.3s.
     */
    private static final int PARRY_WINDOW = 6;
    private static final int PARRY_COOLDOWN = 20;
    private static final float PROJECTILE_SPEED_MULT = 2.0F;
    private static final float PARRY_HEAL = 2.0F;
    private static final float PVE_MELEE_MULT = 2.0F;
    private static final float PVP_MELEE_MULT = 0.8F;
    private static final float PVE_PROJECTILE_MULT = 3.0F;
    private static final String REFLECTED_TAG = "ThirdJusticeReflected";

    private static final double KB_HORIZONTAL = 1.8;
    private static final double KB_VERTICAL = 0.4;

    /** Per-player game tick from which the next parry is allowed. */
    private static final class ParryState {
        /**
         * MIN_VALUE means no parry has happened, so the first parry is always allowed.
         */
        long parryReadyTick = Long.MIN_VALUE;
    }

    /** In-memory only; pruned on logout. */
    private static final Map<UUID, ParryState> STATES = new HashMap<>();

    /** Guards against the retaliation hit re-entering {@link #onAttack}. */
    private static boolean retaliating = false;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) {
            return;
        }
        if (!inParryWindow(p)) {
            return;
        }
        AABB box = p.m_20191_();
        // Inflates the box by its own size on each axis, giving a zone three times the player's
        // width, height and depth.
        AABB zone = box.m_82377_(box.m_82362_(), box.m_82376_(), box.m_82385_());
        List<Projectile> entering = p.m_9236_().m_6443_(Projectile.class, zone,
                n -> n.m_19749_() != p && isApproaching(n, p));
        for (Projectile n : entering) {
            reflect(n, p);
        }
        if (!entering.isEmpty()) {
            // One parry and cooldown per tick however many projectiles were reflected.
            onParry(p);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Block hits are ignored; only direct entity hits can be parried here.
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) {
            return;
        }
        if (!(hit.m_82443_() instanceof Player p) || p.m_9236_().f_46443_) {
            return;
        }
        Projectile n = event.getProjectile();
        if (n.m_19749_() == p) {
            return;
        }
        if (!inParryWindow(p)) {
            return;
        }
        reflect(n, p);
        // Cancelling stops the impact, so the projectile keeps flying on its new course.
        event.setCanceled(true);
        onParry(p);
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (retaliating) {
            return;
        }
        if (!(event.getEntity() instanceof Player p) || p.m_9236_().f_46443_) {
            return;
        }
        if (!inParryWindow(p)) {
            return;
        }
        DamageSource src = event.getSource();
        // Cancelled before the projectile check, so projectile damage in the window is dropped
        // even when no reflect happened.
        event.setCanceled(true);
        // Projectiles are reflected by the tick scan and impact handler.
        if (src.m_7640_() instanceof Projectile) {
            return;
        }
        // Damage with no living attacker, or self-inflicted, is cancelled without retaliation or
        // cooldown.
        if (src.m_7639_() instanceof LivingEntity attacker && attacker != p) {
            meleeParry(p, attacker, event.getAmount());
            onParry(p);
        }
    }

    @SubscribeEvent
    public static void onReflectedArrowHurt(LivingHurtEvent event) {
        if (!(event.getSource().m_7640_() instanceof AbstractArrow arrow)) {
            return;
        }
        if (!arrow.getPersistentData().m_128471_(REFLECTED_TAG)) {
            return;
        }
        // Players take normal damage from reflected arrows; the 3x multiplier applies only to
        // other mobs.
        if (event.getEntity() instanceof Player) {
            return;
        }
        event.setAmount(event.getAmount() * PVE_PROJECTILE_MULT);
    }

    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        if (!(p.m_21211_().m_41720_() instanceof ThirdJusticeItem)) {
            return;
        }
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                (SoundEvent) ModSounds.THIRD_JUSTICE_BLOCK.get(), SoundSource.PLAYERS, 0.9F, 1.0F);
        ModNetworking.sendToPlayer(p, new S2CShieldBlockPacket());
    }

    private static void reflect(Projectile n, Player p) {
        // Redirect toward parrier's look; launch speed 2x, at least 2.
        Vec3 dir = p.m_20154_();
        // Speed example: an arrow at 1.5 returns at 3.0; one at 0.4 returns at 2.0.
        double speed = Math.max(n.m_20184_().m_82553_() * PROJECTILE_SPEED_MULT, 2.0D);
        // Spawn outside parrier's own hitbox so the reversed projectile can't insta-hit them.
        Vec3 spawn = p.m_146892_().m_82549_(dir.m_82490_(0.5D));
        // Converts the look vector into the entity yaw and pitch convention in degrees.
        float yaw = (float) (Mth.m_14136_(-dir.f_82479_, dir.f_82481_) * (180.0D / Math.PI));
        float pitch = (float) (-Mth.m_14136_(dir.f_82480_, dir.m_165924_()) * (180.0D / Math.PI));
        n.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, yaw, pitch);
        n.m_20256_(dir.m_82490_(speed));
        // Disables gravity so the reflected projectile travels straight along the look.
        n.m_20242_(true);
        n.f_19812_ = true; // push the new motion to clients
        if (n instanceof AbstractHurtingProjectile fb) {
            // Fireballs accelerate by their power fields, so point those along the look too.
            fb.f_36813_ = dir.f_82479_ * 0.1D;
            fb.f_36814_ = dir.f_82480_ * 0.1D;
            fb.f_36815_ = dir.f_82481_ * 0.1D;
        }
        if (n instanceof AbstractArrow arrow) {
            // Tag goes in persistent data so onReflectedArrowHurt can recognise the arrow later.
            arrow.getPersistentData().m_128379_(REFLECTED_TAG, true);
        }
        // Record the reflector so ownership checks treat them as the source.
        n.m_5602_(p);
    }

    /** Melee parry: hit the attacker back with a multiple of the blocked
     *  damage, then knock them away from the parrier. */
    private static void meleeParry(Player p, LivingEntity src, float inbound) {
        // Players get back 0.8x the blocked damage, other mobs 2x, e.g. 5 blocked becomes 4 or 10.
        float mult = src instanceof Player ? PVP_MELEE_MULT : PVE_MELEE_MULT;
        retaliating = true;
        // finally resets the flag even if the hurt call throws, otherwise every later attack would
        // skip the parry.
        try {
            src.m_6469_(p.m_269291_().m_269075_(p), inbound * mult);
        } finally {
            retaliating = false;
        }
        Vec3 push = new Vec3(src.m_20185_() - p.m_20185_(), 0.0D, src.m_20189_() - p.m_20189_());
        // When both stand at the same spot the push falls back to the parrier's look instead of a
        // zero-length normalise.
        push = push.m_82556_() < 1.0E-4D ? p.m_20154_() : push.m_82541_();
        src.m_20334_(push.f_82479_ * KB_HORIZONTAL, KB_VERTICAL, push.f_82481_ * KB_HORIZONTAL);
        src.f_19864_ = true;
        if (src instanceof ServerPlayer sp) {
            // Players move client-side, so their new velocity must be sent explicitly.
            sp.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(sp));
        }
    }

    private static void onParry(Player p) {
        p.m_5634_(PARRY_HEAL);
        // Cooldown example: a parry at game time 1000 blocks the next until 1020.
        STATES.computeIfAbsent(p.m_20148_(), k -> new ParryState()).parryReadyTick =
                p.m_9236_().m_46467_() + PARRY_COOLDOWN;
        if (p instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(sp, new S2CParryEffectPacket(1.0F));
        }
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                (SoundEvent) ModSounds.THIRD_JUSTICE_PARRY.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private static boolean isUsingShield(Player p) {
        return p.m_6117_() && p.m_21211_().m_41720_() instanceof ThirdJusticeItem;
    }

    private static int useElapsed(Player p) {
        // Ticks since use began: total use duration minus ticks left.
        return p.m_21211_().m_41779_() - p.m_21212_();
    }

    /** Early in a block with this item and not on parry cooldown. */
    private static boolean inParryWindow(Player p) {
        if (isUsingShield(p) && useElapsed(p) <= PARRY_WINDOW) {
            ParryState st = STATES.get(p.m_20148_());
            long ready = st == null ? Long.MIN_VALUE : st.parryReadyTick;
            // Compares against level game time, so the cooldown follows that world's clock.
            return p.m_9236_().m_46467_() >= ready;
        }
        return false;
    }

    private static boolean isApproaching(Projectile n, Player p) {
        // Dot product of velocity with the direction to the player; positive means moving toward
        // them, zero or still is excluded.
        return n.m_20184_().m_82526_(p.m_20182_().m_82546_(n.m_20182_())) > 0.0D;
    }
}
