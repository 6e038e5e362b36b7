package com.talvelor.belowland.dimension;

import com.talvelor.belowland.Belowland;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Descend out of the land above the belowland.
 *
 * <p>When a survival player falls more than {@link #DESCENT_DROP} blocks
 * below the overworld's build floor they are moved into
 * {@code belowland_dim}. Fall distance is reset and void damage in the
 * overworld is cancelled for players.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class OverworldDescentHandler {
    // Blocks below the overworld build floor before the descent triggers.
    private static final int DESCENT_DROP = 5;
    /**
     * Holds UUIDs of players already sent down, so the tick handler, which fires every tick below
     * the floor, triggers only one transfer per fall.
     */
    private static final java.util.Set<java.util.UUID> DESCENDING =
        new java.util.HashSet<>();

    private OverworldDescentHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        Level level = player.m_9236_();
        // Only the overworld triggers a descent; other dimensions keep their normal void
        // behaviour.
        if (!level.m_46472_().equals(Level.f_46428_)) return;

        // "Fallen through the bottom" — below the overworld build floor.
        if (player.m_20186_() >= level.m_141937_() - DESCENT_DROP) return;

        // Players with the creative/spectator flag must not be yanked away.
        if (player.m_7500_() || player.m_5833_()) return;
        // Dead players are skipped so a death in the void does not trigger a transfer.
        if (!player.m_6084_()) return;

        // add returns false when the UUID is already present, which stops repeated scheduling
        // during the deferred teleport ticks.
        if (!DESCENDING.add(player.m_20148_())) return;

        // No drop damage — reset accumulated fall distance.
        player.f_19789_ = 0.0F;

        ModDimensions.enterBelowlandDim(player);
        Belowland.LOGGER.info("[Belowland] {} fell below the overworld; "
                + "descending into belowland_dim.",
            player.m_7755_().getString());
    }

    @SubscribeEvent
    public static void onVoidDamage(LivingAttackEvent event) {
        // Players below the overworld are handled by the descent above;
        // cancel their void damage there.
        if (!event.getSource().m_276093_(DamageTypes.f_268724_)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Void damage is cancelled for every player in the overworld, including creative and
        // spectator ones who are never moved.
        if (player.m_9236_().m_46472_().equals(Level.f_46428_)) {
            event.setCanceled(true);
        }
    }

    // Reset the guard once the player leaves the overworld.
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The guard is cleared only when leaving the overworld, so a player arriving elsewhere
        // keeps no stale entry.
        if (event.getFrom().equals(Level.f_46428_)) {
            DESCENDING.remove(event.getEntity().m_20148_());
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Clears the guard on login in case the player disconnected between the fall and the
        // dimension change.
        DESCENDING.remove(event.getEntity().m_20148_());
    }
}
