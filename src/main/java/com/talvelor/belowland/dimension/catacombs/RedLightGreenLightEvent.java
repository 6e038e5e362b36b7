/*
 * Runs a timed red-light/green-light round in the catacombs dimension from the server tick.
 * WAITING counts down a random delay. STOPPING then sends RED, gives a grace period, records each
 * player's position and strikes anyone who moves away from it, and finally sends GREEN and picks a
 * new delay. All state is static and shared across the server, and it is reset whenever the
 * dimension has no players or CatacombsData is not armed.
 */
package com.talvelor.belowland.dimension.catacombs;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland")
public final class RedLightGreenLightEvent {

    /**
     * The first 23 of the 120 STOPPING ticks are grace, so movement is checked on the remaining
     * 97.
     */
    private static final int GRACE_TICKS = 23;
    private static final int STOP_TICKS = 120;
    private static final int NEXT_MIN = 20 * 60;
    private static final int NEXT_MAX = 20 * 120;
    /**
     * Compared with what m_82557_ gives for the current position against the base; 0.05 squared is
     * 0.0025.
     */
    private static final double EPS_SQR = 0.05D * 0.05D;

    private enum Phase { WAITING, STOPPING }

    private static Phase phase = Phase.WAITING;
    private static int timer = NEXT_MIN;
    private static int graceLeft = 0;
    /**
     * Holds positions recorded when grace ends, keyed by player UUID; an entry is dropped once its
     * player is struck.
     */
    private static final Map<UUID, Vec3> frozen = new HashMap<>();
    private static final Set<UUID> diedThisRound = new HashSet<>();

    private RedLightGreenLightEvent() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel level = event.getServer().m_129880_(ModDimensions.CATACOMBS);
        if (level == null) return;

        List<ServerPlayer> players = level.m_6907_();
        // Resetting on every tick here keeps the countdown paused and re-randomized until the
        // dimension is both occupied and armed.
        if (players.isEmpty() || !CatacombsData.get(level).isArmed()) {
            phase = Phase.WAITING;
            timer = randTicks(level, NEXT_MIN, NEXT_MAX);
            frozen.clear();
            diedThisRound.clear();
            return;
        }

        switch (phase) {
            case WAITING -> {
                timer--;
                if (timer <= 0) {
                    phase = Phase.STOPPING;
                    graceLeft = GRACE_TICKS;
                    timer = STOP_TICKS;
                    frozen.clear();
                    diedThisRound.clear();
                    RedLightNetwork.sendPhase(RedLightNetwork.RED);
                }
            }
            case STOPPING -> {
                if (graceLeft > 0) {
                    graceLeft--;
                    if (graceLeft == 0) {
                        for (ServerPlayer p : players) {
                            frozen.put(p.m_20148_(), p.m_20182_());
                        }
                    }
                } else {
                    for (ServerPlayer p : players) {
                        UUID id = p.m_20148_();
                        if (p.m_7500_() || p.m_5833_() || diedThisRound.contains(id)) continue;
                        // A player who arrives after the snapshot takes its current position as
                        // the base, so it is struck only for moving after that.
                        Vec3 base = frozen.computeIfAbsent(id, k -> p.m_20182_());
                        if (p.m_20182_().m_82557_(base) > EPS_SQR) {
                            p.m_6469_(CatacombsDamage.source(level, CatacombsDamage.RED_LIGHT), Float.MAX_VALUE);
                            level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                                    ModSounds.CATACOMBS_GENERIC_KILL.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
                            // Recording the player skips it for the rest of the round, so it is
                            // struck once per round.
                            diedThisRound.add(id);
                            frozen.remove(id);
                        }
                    }
                }
                // The timer also runs during grace, so grace is counted inside STOP_TICKS rather
                // than added to it.
                timer--;
                if (timer <= 0) {
                    phase = Phase.WAITING;
                    timer = randTicks(level, NEXT_MIN, NEXT_MAX);
                    frozen.clear();
                    diedThisRound.clear();
                    RedLightNetwork.sendPhase(RedLightNetwork.GREEN);
                }
            }
        }
    }

    private static int randTicks(ServerLevel level, int min, int max) {
        // Adds to min a draw with bound max - min + 1; for the default limits the bound is 1201.
        return min + level.m_213780_().m_188503_(max - min + 1);
    }
}
