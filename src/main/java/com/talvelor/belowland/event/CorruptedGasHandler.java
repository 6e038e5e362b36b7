package com.talvelor.belowland.event;

import com.talvelor.belowland.damage.ModDamageTypes;
import com.talvelor.belowland.network.CinematicMessages;
import com.talvelor.belowland.worldgen.ModBiomes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * After a quiet grace period inside the corrupted fungus biome, a message plays
 * and the gas starts hurting the player periodically for as long as they stay.
 * Leaving the biome resets the grace period entirely.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class CorruptedGasHandler {

    /** Ticks in the biome before the gas starts: 150 seconds. */
    public static final int GAS_ONSET_TICKS = 3000;
    /** Hurt period when dealing out gas: 15 seconds. */
    private static final int DAMAGE_PERIOD = 300;
    /** Damage per gas hit. */
    private static final float DAMAGE = 4f;

    private static final Map<UUID, Integer> exposure = new HashMap<>();

    private CorruptedGasHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        if (!inBiome(player)) {
            // Leaving the Overworld or the biome drops the counter, so re-entry restarts the full
            // 3000-tick grace.
            exposure.remove(player.m_20148_());
            return;
        }

        // merge starts a new entry at 1 and increments after that, so ticks counts consecutive
        // in-biome ticks.
        int ticks = exposure.merge(player.m_20148_(), 1, Integer::sum);
        if (ticks == GAS_ONSET_TICKS) {
            CinematicMessages.send(player, "The air feels thicker, it hurts to breathe.");
        }
        // The first hit lands on the onset tick itself, then every 300 ticks (at 3000, 3300, 3600
        // …).
        if (ticks >= GAS_ONSET_TICKS && (ticks - GAS_ONSET_TICKS) % DAMAGE_PERIOD == 0) {
            player.m_6469_(ModDamageTypes.corruptedGas(player.m_9236_()), DAMAGE);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removed on logout so the map doesn't keep departed players and a rejoin starts from
        // zero.
        exposure.remove(event.getEntity().m_20148_());
    }

    private static boolean inBiome(ServerPlayer p) {
        return p.m_9236_().m_46472_().equals(Level.f_46428_)
                && p.m_9236_().m_204166_(p.m_20183_()).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME);
    }
}
