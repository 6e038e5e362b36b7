package com.talvelor.belowland.item;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CInfectedHookStatePacket;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side state for the Infected Hook: tracks which players are reeling,
 * charges the latch cost, applies the damage-taken penalty and broadcasts the
 * hook state to nearby clients.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class InfectedHookHandler {

    private InfectedHookHandler() {}

    /** Tiny manual damage bump applied per damage event while reeling. */
    private static final float DAMAGE_TAKEN_MULT = 1.10f;

    /** Radius (blocks) within which hook state is broadcast to other players. */
    private static final double ROPE_VIEW_RADIUS = 96.0;

    /** Players currently "holding" the grapple (i.e. reeling in). */
    private static final Set<UUID> GRAPPLING =
            ConcurrentHashMap.newKeySet();

    // ------------------------------------------------------------------
    //  Public hook called from the C2S key-state packet
    // ------------------------------------------------------------------
    public static void setGrapple(ServerPlayer player, boolean on, Vec3 anchor) {
        // Tracking is keyed by UUID, which stays the same across respawn and dimension change.
        UUID id = player.m_20148_();
        boolean wasOn = GRAPPLING.contains(id);
        if (on) {
            // Already reeling from a start packet that already paid
            // the cost -> swallow the dupe so we don't drain food again.
            if (wasOn) return;

            // Cost gate: only the press transition charges. Cooldown and
            // low health are hard gates; failed casts echo grappling=false
            // so the client never plays a spool it can't actually hold.
            if (player.m_36335_().m_41519_(ModItems.INFECTED_HOOK.get()) || player.m_21223_() <= 2.0f) {
                // The reply goes only to the owner, since other players never saw a start.
                echoToOwner(player, false, anchor);
                return;
            }
            // Each latch costs 2 health and one food item.
            player.m_21153_(player.m_21223_() - 2.0f);
            // Takes one item from the first food stack in slot order; if the player has no food
            // the latch still goes through.
            consumeOneFood(player);
            GRAPPLING.add(id);
            // With the player as source, the sound is sent to others and not to the player.
            player.m_9236_().m_6263_(
                    player, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.INFECTED_HOOK_HIT.get(), SoundSource.PLAYERS, 0.9f, 1.0f);
            // Fan the anchor out to everyone watching so they hear the same
            // hiss and see the same line immediately.
            broadcast(player, true, anchor);
        } else {
            // A release without an active latch does nothing, so duplicate releases do not restart
            // the cooldown.
            if (!wasOn) return;
            GRAPPLING.remove(id);

            // Cooldown starts when the player lets go.
            player.m_36335_().m_41524_(ModItems.INFECTED_HOOK.get(), InfectedHookItem.COOLDOWN_TICKS);
            broadcast(player, false, anchor);
        }

    }

    // ------------------------------------------------------------------
    //  Damage taken bump (just a manual multiplier while reeling)
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onReelerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!GRAPPLING.contains(p.m_20148_())) return;
        // Example: 5 damage while reeling becomes 5.5.
        event.setAmount(event.getAmount() * DAMAGE_TAKEN_MULT);
    }

    // ------------------------------------------------------------------
    //  Clean up on logout / death / dimension change
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Death only clears the set and broadcasts nothing, unlike a dimension change.
        GRAPPLING.remove(p.m_20148_());
  
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        GRAPPLING.remove(id);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // The broadcast happens only if the player was reeling; the anchor is zero because a
        // release packet does not need it.
        if (GRAPPLING.remove(p.m_20148_())) {
            broadcast(p, false, Vec3.f_82478_);
        }
    }

    // ------------------------------------------------------------------
    //  Helpers
    // ------------------------------------------------------------------
    private static void broadcast(ServerPlayer player, boolean on, Vec3 anchor) {
        // Sends only to players within ROPE_VIEW_RADIUS of the reeler's current position.
        ModNetworking.sendToNear(player.m_284548_(), player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ROPE_VIEW_RADIUS,
                new S2CInfectedHookStatePacket(
                        player.m_19879_(), on, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_));
    }

    /** Sends the hook state only to the owner, so their client replays
     *  exactly what the server validated. */
    private static void echoToOwner(ServerPlayer player, boolean on, Vec3 anchor) {
        ModNetworking.sendToPlayer(player, new S2CInfectedHookStatePacket(
                player.m_19879_(), on, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_));
    }

    private static void consumeOneFood(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        // Checks every container slot, including armour and off hand, in index order.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41720_().m_41472_()) {
                s.m_41774_(1);
                return;
            }
        }
    }
}
