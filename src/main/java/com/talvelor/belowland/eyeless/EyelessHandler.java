package com.talvelor.belowland.eyeless;

import com.talvelor.belowland.damage.ModDamageTypes;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.network.EyelessStatePacket;
import com.talvelor.belowland.network.ModNetworking;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server-side tick logic for the Eyeless event.
 *
 * Keeps a single global state (all players share the same arena).
 * Broadcasts state changes to players in the dimension.
 *
 * Gracing: players who arrive in the maze via any source get
 * {@link #GRACE_TICKS} of protection — the Eyeless won't attack them
 * regardless of the current phase.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class EyelessHandler {

    // ── Timing ────────────────────────────────────────────────────────────────

    private static final int IDLE_TICKS    =  80;   // 4s look window
    private static final int ATTACK_TICKS  =   5;   // 0.25s attack window

    private static final int DORMANT_MIN_TICKS = 600;  // 0:30
    private static final int DORMANT_MAX_TICKS = 1000; // 0:50  →  avg ~0:40

    private static final int GRACE_TICKS   = 200;   // 10s grace after entering the maze

    // Margin so the monster isn't clipped at the very edge
    private static final float POS_MARGIN = 0.10f;                 // [0.10, 0.90]

    // ── State ─────────────────────────────────────────────────────────────────

    private static EyelessPhase phase = EyelessPhase.DORMANT;
    private static int timer = 0;
    private static int dormantDuration = 0;    // randomised per dormant cycle
    private static float posX = 0.5f;          // normalised [0..1]
    private static float posY = 0.5f;

    private static final RandomSource rng = RandomSource.m_216327_();

    // playerUUID → server tick until which they are protected after entering the maze
    private static final Map<UUID, Integer> graceUntil = new HashMap<>();

    private EyelessHandler() {}

    // ── Server start ──────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent ev) {
        phase    = EyelessPhase.DORMANT;
        timer    = 0;
        rerollPosition();
        dormantDuration = randomDormantDuration();
    }

    // ── Server tick ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        // Forge fires the tick event in both START and END phases; without this guard the timer
        // would advance twice per server tick and every duration would be halved.
        if (ev.phase != TickEvent.Phase.END) return;

        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        if (srv == null) return;

        ServerLevel maze = srv.m_129880_(ModDimensions.BEDROCK_MAZE);
        if (maze == null) return;

        List<ServerPlayer> players = maze.m_6907_();

        // Reset to dormant whenever the maze is empty
        if (players.isEmpty()) {
            phase    = EyelessPhase.DORMANT;
            timer    = 0;
            dormantDuration = randomDormantDuration();
            return;
        }

        // Timer counts ticks since the current phase began; every transition below resets it to 0,
        // so durations are measured per phase.
        timer++;

        // Phase transitions
        if (phase == EyelessPhase.DORMANT && timer >= dormantDuration) {
            // Falling through is intentional: the IDLE check below sees timer 0 and does not fire
            // on the same tick.
            phase = EyelessPhase.IDLE;
            timer = 0;
            rerollPosition();
            broadcast(players);
        }
        // At 20 ticks per second, 80 ticks gives the 4s look window before the attack.
        if (phase == EyelessPhase.IDLE && timer >= IDLE_TICKS) {
            phase = EyelessPhase.ATTACK;
            timer = 0;
            broadcast(players);
        }

        // Attack: kill players not protected by grace and not crouching
        if (phase == EyelessPhase.ATTACK) {
            // Grace expiry is compared against the server tick count, the same clock onChangeDim
            // adds GRACE_TICKS to.
            int now = srv.m_129921_();
            for (ServerPlayer p : players) {
                Integer until = graceUntil.get(p.m_20148_());
                if (until != null && now < until) continue;   // still graced
                // Dead, creative and spectator players are skipped so the attack only hits players
                // who can actually die.
                if (!p.m_6084_() || p.m_7500_() || p.m_5833_()) continue;
                if (p.m_6047_()) continue;                    // crouching = safe
                // Float.MAX_VALUE is meant to exceed any armour or health, so an unprotected hit
                // is lethal.
                p.m_6469_(ModDamageTypes.eyeless(p.m_9236_()), Float.MAX_VALUE);
            }
        }

        // The attack runs on every tick while timer is below ATTACK_TICKS and once more on the
        // tick it ends, so damage is applied for several consecutive ticks.
        if (phase == EyelessPhase.ATTACK && timer >= ATTACK_TICKS) {
            phase = EyelessPhase.DORMANT;
            timer = 0;
            // A fresh duration per cycle keeps the dormant gap unpredictable, between 600 and 1000
            // ticks (30s to 50s).
            dormantDuration = randomDormantDuration();   // new random wait each cycle
            broadcast(players);
        }
    }

    // ── Player dimension events ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent ev) {
        if (!(ev.getEntity() instanceof ServerPlayer sp)) return;

        if (ev.getTo().equals(ModDimensions.BEDROCK_MAZE)) {
            // Entering the maze → grant grace period
            graceUntil.put(sp.m_20148_(), sp.f_8924_.m_129921_() + GRACE_TICKS);
            // Sent immediately so a newly arrived player renders the current phase without waiting
            // for the next broadcast.
            ModNetworking.sendToPlayer(sp, new EyelessStatePacket(phase, posX, posY));
        } else if (ev.getFrom().equals(ModDimensions.BEDROCK_MAZE)) {
            // Leaving the maze → remove grace entry (clean up)
            graceUntil.remove(sp.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent ev) {
        // Logout removes the grace entry so it cannot linger after the player leaves the server.
        graceUntil.remove(ev.getEntity().m_20148_());
    }

    // ── Public force methods ──────────────────────────────────────────────────

    public static void forceDormant() {
        // Force methods skip the empty-maze check; with nobody in the maze the next tick resets to
        // DORMANT anyway.
        phase    = EyelessPhase.DORMANT;
        timer    = 0;
        dormantDuration = randomDormantDuration();
        broadcastAll();
    }

    public static void forceIdle() {
        phase    = EyelessPhase.IDLE;
        timer    = 0;
        rerollPosition();
        broadcastAll();
    }

    public static void forceAttack() {
        // Position is not rerolled here, so the attack appears wherever the last IDLE or randomize
        // placed it.
        phase = EyelessPhase.ATTACK;
        timer = 0;
        broadcastAll();
    }

    public static void forceRandomize() {
        rerollPosition();
        broadcastAll();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static void broadcastAll() {
        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        if (srv == null) return;
        ServerLevel maze = srv.m_129880_(ModDimensions.BEDROCK_MAZE);
        if (maze != null) broadcast(maze.m_6907_());
    }

    private static void broadcast(List<ServerPlayer> players) {
        EyelessStatePacket pkt = new EyelessStatePacket(phase, posX, posY);
        for (ServerPlayer p : players) ModNetworking.sendToPlayer(p, pkt);
    }

    private static void rerollPosition() {
        // Maps a random value in [0,1) into [0.10,0.90); e.g. 0.5 gives 0.10 + 0.5 * 0.80 = 0.50.
        posX = POS_MARGIN + rng.m_188501_() * (1f - 2f * POS_MARGIN);
        posY = POS_MARGIN + rng.m_188501_() * (1f - 2f * POS_MARGIN);
    }

    /** Returns a random dormant duration in [DORMANT_MIN_TICKS, DORMANT_MAX_TICKS]. */
    private static int randomDormantDuration() {
        // The +1 makes the upper bound inclusive: 600 + (0..400) gives 600..1000 ticks.
        return DORMANT_MIN_TICKS + rng.m_188503_(DORMANT_MAX_TICKS - DORMANT_MIN_TICKS + 1);
    }
}
