package com.talvelor.belowland.dimension.pathways;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CPathwaysStagePacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-player progress through the pathways dimension: stage 1 and stage 2 are sent to the client, and
 * shortly after stage 2 the player is moved to the Below.
 * <p>Stages advance only with net horizontal distance from the player's anchor point in this dimension:
 * walk far enough (~{@value #STAGE1_DIST} blocks) for stage 1, further (~{@value #STAGE2_DIST} total)
 * for stage 2. Anchors are kept in {@link PathwaysData}; stage progress is kept in memory and dropped
 * when the player leaves the dimension or logs out.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class PathwaysProgressionHandler {
    /** Walk this far (net) into the dimension before stage 1. */
    private static final double STAGE1_DIST = 300.0;
    /** Walk this far (net) total before stage 2, then move to the Below. */
    private static final double STAGE2_DIST = STAGE1_DIST + 150.0;
    /** Ticks spent at stage 2 before moving the player to the Below (~1s). */
    private static final int TELEPORT_DELAY = 20;

    /**
     * Per-player progress for the current visit only; it is lost when the player leaves the
     * dimension or logs out, while the anchor persists in PathwaysData.
     */
    private static final class State {
        int stage;          // 0 none, 1 first stage, 2 teleport pending, 3 moved to the Below
        long teleportAt;    // level game time to move to the Below, or 0
    }

    /**
     * Keyed by player UUID and touched only from server tick and logout events, both on the server
     * thread.
     */
    private static final Map<UUID, State> STATE = new HashMap<>();

    private PathwaysProgressionHandler() {}

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        STATE.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, at the END phase, so progress checks do not run twice a tick.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // Leaving the dimension drops the in-memory stage, so a return starts again at stage
            // 0, but the stored anchor still stands.
            if (!player.m_9236_().m_46472_().equals(ModDimensions.PATHWAYS)) {
                STATE.remove(player.m_20148_());
                continue;
            }
            State state = STATE.computeIfAbsent(player.m_20148_(), id -> new State());
            PathwaysData anchors = PathwaysData.get(player.m_284548_());

            // Once the teleport has been scheduled, just count it down -- progress is done.
            if (state.stage >= 2) {
                // A zero teleportAt means nothing is scheduled; stage 3 matches neither condition
                // and so stays idle until the player leaves the dimension.
                if (state.stage == 2 && state.teleportAt != 0L
                        && player.m_284548_().m_46467_() >= state.teleportAt) {
                    state.teleportAt = 0L;
                    state.stage = 3;
                    // Clearing the anchor before the move means the next visit measures distance
                    // from a fresh starting point.
                    anchors.clearAnchor(player.m_20148_());
                    ModDimensions.enterBelowlandDim(player);
                }
                continue;
            }

            // Stage 1/2: track net distance walked from the anchor point.
            double[] anchor = anchors.getAnchor(player.m_20148_());
            // The first tick without a stored anchor fixes it at the current position, so the
            // distance starts at 0.
            if (anchor == null) {
                anchor = new double[]{ player.m_20185_(), player.m_20189_() };
                anchors.setAnchor(player.m_20148_(), anchor[0], anchor[1]);
            }
            double dx = player.m_20185_() - anchor[0];
            double dz = player.m_20189_() - anchor[1];
            // Net straight-line horizontal distance; walking in circles does not add up. For
            // example dx 180 and dz 240 give 300, exactly enough for stage 1.
            double distance = Math.sqrt(dx * dx + dz * dz);

            // Only one stage can advance per tick, so a jump past 450 reaches stage 1 this tick
            // and stage 2 on the next.
            if (state.stage == 0 && distance >= STAGE1_DIST) {
                state.stage = 1;
                ModNetworking.sendToPlayer(player, new S2CPathwaysStagePacket(1));
                Belowland.LOGGER.info("[Belowland] pathways stage 1 for {}", player.m_7755_().getString());
            } else if (state.stage == 1 && distance >= STAGE2_DIST) {
                state.stage = 2;
                // With a 20-tick delay, stage 2 at game time 1000 moves the player on the first
                // tick at or after 1020.
                state.teleportAt = player.m_284548_().m_46467_() + TELEPORT_DELAY;
                ModNetworking.sendToPlayer(player, new S2CPathwaysStagePacket(2));
                Belowland.LOGGER.info("[Belowland] pathways stage 2 for {}", player.m_7755_().getString());
            }
        }
    }
}
