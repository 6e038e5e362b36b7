package com.talvelor.belowland.item;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CAmuletEquipPacket;
import com.talvelor.belowland.network.S2CDashBurstPacket;
import com.talvelor.belowland.particle.ModParticles;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "belowland")
public final class LightAmuletHandler {

    private LightAmuletHandler() {}

    /** Reduces damage dealt by light amulet wearers. */
    private static final float DAMAGE_DEALT_MULT = 0.80f; // -20%

    /**
     * Last equip state sent to each player; an absent entry forces a send on the next tick.
     */
    private static final Map<UUID, Boolean> LAST_SENT = new HashMap<>();

    // ============== Double-jump cooldown =====
    private static final long DOUBLE_JUMP_COOLDOWN_MS = 3000L;
    /**
     * Wall-clock time in milliseconds after which each player may trigger the double-jump effects
     * again.
     */
    private static final java.util.Map<UUID, Long> DOUBLE_JUMP_READY_AT = new java.util.HashMap<>();
    static {
        // Dash burst layers: the first fires immediately, later ones follow
        // in 3-tick steps.
        DASH_LAYERS = new DashLayerSpec[]{
            new DashLayerSpec(0, -8.0,  30, 0.15, 0.75, ModParticles.DASH_SPARK),
            new DashLayerSpec(3, 25.0,  16, 0.20, 0.55, ModParticles.DASH_SPARK_LAYER1),
            new DashLayerSpec(6, 40.0,  16, 0.20, 0.55, ModParticles.DASH_SPARK_LAYER2),
            new DashLayerSpec(9, 55.0,  16, 0.18, 0.50, ModParticles.DASH_SPARK_LAYER3),
        };
    }

    /** Per-player tick: keep Resistance I refreshed and sync equip state to client. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        boolean equipped = LightAmuletData.isEquipped(player);
            if (equipped) {
            MobEffectInstance cur = player.m_21124_(MobEffects.f_19606_);
            // The effect is reapplied only when it is level 0 and under 30 ticks are left, so a
            // stronger Resistance from elsewhere is never overwritten.
            if (cur == null || (cur.m_19564_() <= 0 && cur.m_19557_() < 30)) {
                // Refresh before the effect runs out.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                        60, 0, /*ambient*/true, /*visible*/false, /*showIcon*/true));
            }
        }
        // Sync equip state to this player only when it changes.
        Boolean last = LAST_SENT.get(player.m_20148_());
        if (last == null || last.booleanValue() != equipped) {
            LAST_SENT.put(player.m_20148_(), equipped);
            ModNetworking.sendToPlayer(player, new S2CAmuletEquipPacket(equipped));
        }
    }

    /** Damage dealt by a wearer is reduced by 20%. */
    @SubscribeEvent
    public static void onWearerHurtsTarget(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof Player p
                && LightAmuletData.isEquipped(p)) {
            // Scales by 0.80; for example, 10 damage becomes 8.
            event.setAmount(event.getAmount() * DAMAGE_DEALT_MULT);
        }
    }

    /** On death with amulet equipped, drop the amulet unless keepInventory is on. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // A cancelled death means the player lives on, so the amulet is kept.
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        ItemStack amulet = LightAmuletData.get(p);
        if (amulet.m_41619_()) return;
        // With keepInventory on, the amulet stays in its slot and onClone copies it to the
        // respawned player.
        if (p.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;
        // A copy is dropped before the slot is emptied, so the dropped stack does not share state
        // with the cleared slot.
        p.m_19983_(amulet.m_41777_());
        LightAmuletData.set(p, ItemStack.f_41583_);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        ItemStack amulet = LightAmuletData.get(event.getOriginal());
        if (!amulet.m_41619_()) LightAmuletData.set(event.getEntity(), amulet.m_41777_());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only per-session data is cleared; the next login sends the equip state again because its
        // entry is absent.
        LAST_SENT.remove(event.getEntity().m_20148_());
        DOUBLE_JUMP_READY_AT.remove(event.getEntity().m_20148_());
    }

    // ============== Double jump =====================

    /**
     * Plays the double-jump sound and dash burst for this player, at most once
     * per cooldown.
     */
    public static void tryDoubleJumpParticles(ServerPlayer player) {
        long now = System.currentTimeMillis();
        Long readyAt = DOUBLE_JUMP_READY_AT.get(player.m_20148_());
        // Called again within 3000 ms of the last success, this returns without sound or
        // particles; for example, a success at t=1000 blocks calls until t=4000.
        if (readyAt != null && now < readyAt) return;
        DOUBLE_JUMP_READY_AT.put(player.m_20148_(), now + DOUBLE_JUMP_COOLDOWN_MS);
        spawnDoubleJumpParticles(player);
    }

    /**
     * Defines one particle layer of the dash burst.
     *
     * @param delayTicks tick offset at which this layer fires
     * @param downAngleDeg   tilt below center (negative = up)
     * @param count          particles per layer
     * @param speedMin       minimum particle speed
     * @param speedMax       maximum particle speed
     * @param type           registry object for the particle type
     */
    public record DashLayerSpec(int delayTicks, double downAngleDeg, int count,
            double speedMin, double speedMax,
            RegistryObject<SimpleParticleType> type) {}

    /**
     * Four-layer dash burst, each layer delayed a few ticks more than the last.
     */
    public static final DashLayerSpec[] DASH_LAYERS;

    /**
     * Server-side feedback for a double jump: plays the double-jump sound and
     * sends a dash-burst packet to players within 32 blocks.
     */
    private static void spawnDoubleJumpParticles(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double x = player.m_20185_();
        // Lifted 0.05 above the feet so the effect does not start inside the ground.
        double y = player.m_20186_() + 0.05;
        double z = player.m_20189_();
        level.m_6263_(null, x, y, z, ModSounds.LIGHT_AMULET_DOUBLE_JUMP.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);
        // The burst is sent as a packet and not spawned here, leaving the layers in DASH_LAYERS to
        // be drawn by clients within 32 blocks.
        ModNetworking.sendToNear(level, x, y, z, 32.0,
                new S2CDashBurstPacket(player.m_19879_(), x, y, z));
    }
}
