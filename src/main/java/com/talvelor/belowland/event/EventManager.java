package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.Config;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CDatamoshPacket;
import com.talvelor.belowland.network.S2CPhase3EntrancePacket;
import com.talvelor.belowland.network.S2CPhaseChangedPacket;
import com.talvelor.belowland.util.SurfaceUtil;
import com.talvelor.belowland.worldgen.ModBiomes;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The director. Split into two schedulers plus one global recency-weighting system:
 *
 * 1. {@link IEvent} active events — random selection weighted by per-event weight and scaled
 *    down (FIRE_PENALTY) by the recency memory (see EventRecencySavedData). The daily budget
 *    scales with phase and player count; per-event ammo (IEvent.maxAmmo) caps how many times
 *    the event can fire in its AmmoScope. The scheduler is GLOBAL: one shared timer and one
 *    shared weighted draw, each fire rolling its own eligible recipient
 *    (see {@link #tryFireRandomGlobalEvent}). The budget is spread across a window of one
 *    Minecraft day.
 * 2. {@link IEvent} background events — always-running atmosphere, fired on a SINGLE global
 *    schedule at a fixed daily rate (the registered dailyCount) from a Phase threshold up.
 *    Slots are drawn once per day and spread across the rest of the Minecraft day; each firing
 *    picks a random eligible player at fire time.
 */
public class EventManager {

    // Minecraft day length in ticks — the atom of game time for both schedulers.
    private static final long DAY_LENGTH = 24_000L;
    /** Weight multiplier per recency fire count: effective = base * decay^fires. Never zero. */
    private static final double FIRE_PENALTY = 0.05;
    /** Extra daily budget per additional online player — more players → faster world progression. */
    private static final double EVENTS_PER_EXTRA_PLAYER = 0.5;
    /** Safety cap on how many days of decay we'll apply at once. */
    private static final int MAX_CATCHUP_DECAY_STEPS = 100;
    // Minimum spacing between fires so back-to-back targets can't stack onto one server tick.
    private static final long MIN_EVENT_GAP = 100L;
    // How many consecutive due-but-unfireable attempts before warning. Retries happen every
    // MIN_EVENT_GAP ticks, so when a player finally qualifies the very next attempt fires.
    // At MIN_EVENT_GAP cadence, 12 attempts are about a minute of failure.
    private static final int MISS_WARN_STREAK = 12;

    /**
     * Shared by the active scheduler and player picks.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    private static final List<IEvent> EVENTS = new ArrayList<>();
    /** Session-scope ammo use, keyed by event id (and player id); in memory only. */
    private static final Map<String, Integer> SESSION_AMMO = new HashMap<>();

    /**
     * Global schedule, one shared state for the whole server. While any player is caving
     * (see {@link #anyPlayerCaving}) the daily event budget is doubled.
     */
    private static final class GlobalSchedule {
        long lastDay = Long.MIN_VALUE;
        /** Phase used when this day's budget was drawn. */
        Phase lastPhase = null;
        /**
         * Game tick at which the Minecraft day being paced began. Windows span that day
         * ({@link #DAY_LENGTH} ticks) and reopen when the day changes.
         */
        long windowStartTick = Long.MIN_VALUE;
        /** Next tick an event may fire. Recomputed after each firing so spacing is randomized. */
        long nextFireTick = Long.MIN_VALUE;
        int firedToday;
        /** Daily budget captured at window open, raised if the budget grows mid-window. */
        int windowBudget;
        /** Consecutive due-but-unfireable tick() attempts; resets on any successful fire. */
        int missStreak;
    }

    private static final GlobalSchedule schedule = new GlobalSchedule();

    /** Last phase we broadcast to clients. */
    private static Phase lastBroadcastPhase = null;

    public static void register(IEvent event) {
        EVENTS.add(event);
        Belowland.LOGGER.info("[Belowland] Registered event: {} (tier={})", event.id(), event.tier());
    }

    /**
     * Registers an event as a daily-running background: it fires {@code dailyCount} times per
     * day (once the world reaches {@code minPhase}) until its ammo — if any — runs out.
     */
    public static void registerBackground(IEvent event, int dailyCount, Phase minPhase) {
        BACKGROUND_EVENTS.add(new BackgroundEntry(event, dailyCount, minPhase));
        Belowland.LOGGER.info("[Belowland] Registered background event: {} ({}x/day, from {} onward)",
                event.id(), dailyCount, minPhase.name());
    }

    /** Read-only view of all registered events. */
    public static List<IEvent> registeredEvents() {
        return Collections.unmodifiableList(EVENTS);
    }

    /** Read-only view of all registered background events. */
    public static List<IEvent> registeredBackgroundEvents() {
        return BACKGROUND_EVENTS.stream().map(BackgroundEntry::event).toList();
    }

    /** Current recency fire count for an event; 0 means a full-strength draw weight. */
    public static int recentFireCount(ServerLevel level, String eventId) {
        return EventRecencySavedData.get(level).recentFires.getOrDefault(eventId, 0);
    }

    /** True if the event still has ammo left — or has no ammo cap. */
    public static boolean hasAmmo(ServerLevel level, IEvent e) {
        return hasAmmo(level, e, null);
    }

    /** Per-player form; SESSION scope tracks ammo per player id, other scopes ignore the player. */
    public static boolean hasAmmo(ServerLevel level, IEvent e, ServerPlayer player) {
        int max = e.maxAmmo();
        if (max < 0) return true;
        return firesUsed(level, e, player) < max;
    }

    /** Remaining ammo, or {@code -1} when the event has no cap. */
    public static int remainingAmmo(ServerLevel level, IEvent e, ServerPlayer player) {
        int max = e.maxAmmo();
        if (max < 0) return -1;
        return Math.max(0, max - firesUsed(level, e, player));
    }

    /** Reverses {@link #consumeAmmo}, giving back one charge of the event. */
    public static void refundAmmo(ServerLevel level, IEvent e, ServerPlayer player) {
        if (e.maxAmmo() < 0) return;
        if (e.ammoScope() == IEvent.AmmoScope.SESSION) {
            // At a count of 1 the entry is removed rather than kept at 0. Refunding with no
            // recorded use does nothing.
            SESSION_AMMO.computeIfPresent(sessionKey(e, player), (id, n) -> n <= 1 ? null : n - 1);
        } else {
            EventAmmoSavedData.get(level).refund(e.id());
        }
        Belowland.LOGGER.debug("[Belowland] '{}' ammo refunded ({} remaining).",
                e.id(), remainingAmmo(level, e, player));
    }

    private static String sessionKey(IEvent e, ServerPlayer player) {
        // A null player keys by event id alone, so the player-less hasAmmo form reads a different
        // SESSION counter than the per-player uses.
        return player == null ? e.id() : e.id() + ":" + player.m_20148_();
    }

    private static int firesUsed(ServerLevel level, IEvent e, ServerPlayer player) {
        return e.ammoScope() == IEvent.AmmoScope.SESSION
                ? SESSION_AMMO.getOrDefault(sessionKey(e, player), 0)
                : EventAmmoSavedData.get(level).used(e.id());
    }

    private static void consumeAmmo(ServerLevel level, IEvent e, ServerPlayer player) {
        if (e.maxAmmo() < 0) return;
        if (e.ammoScope() == IEvent.AmmoScope.SESSION) {
            SESSION_AMMO.merge(sessionKey(e, player), 1, Integer::sum);
        } else {
            EventAmmoSavedData.get(level).consume(e.id());
        }
        int left = remainingAmmo(level, e, player);
        Belowland.LOGGER.info("[Belowland] '{}' ammo: {}/{} remaining{}",
                e.id(), left, e.maxAmmo(), left == 0 ? " - removed from pool" : "");
    }

    /** Server start = process restart: session-scope charges re-arm (in-memory, like the timers). */
    @SubscribeEvent
    public void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Persistent ammo and recency live in saved data and survive this. Only the in-memory
        // SESSION counts reset.
        SESSION_AMMO.clear();
    }

    /** Current phase. A lock holds it at the locked phase. */
    public static Phase currentPhase(ServerLevel level) {
        PhaseSavedData psd = PhaseSavedData.get(level);
        if (psd.isLocked()) return psd.getLockedPhase();
        BelowlandWorldSettings settings = BelowlandWorldSettings.get(level);
        long day = currentDay(level);
        // The aggressive pace ignores the event counters, so progression counts are still recorded
        // but change nothing while it is on.
        if (settings.paceAggressive) {
            // Time alone drives phases: phase 1 on day 0, phase 2 on day 1, phase 3 after that.
            if (day <= 0L) return Phase.PHASE_1;
            if (day == 1L) return Phase.PHASE_2;
            return Phase.PHASE_3;
        }
        EventProgressSavedData prog = EventProgressSavedData.get(level);

        // Phase 3: at least N medium events AND at least day D have passed.
        boolean phase3Events = prog.mediumSeen >= ((Integer) Config.MEDIUM_EVENTS_TO_PHASE_3.get());
        boolean phase3Day = day >= ((Integer) Config.MIN_DAY_PHASE_3.get());
        // Phase 3 is checked first, so meeting its rules returns PHASE_3 even if the Phase 2 event
        // count was never reached.
        if (phase3Events && phase3Day) return Phase.PHASE_3;

        // Phase 2: at least N minimal events AND at least day D have passed.
        boolean phase2Events = prog.minimalSeen >= ((Integer) Config.MINIMAL_EVENTS_TO_PHASE_2.get());
        boolean phase2Day = day >= ((Integer) Config.MIN_DAY_PHASE_2.get());
        if (phase2Events && phase2Day) return Phase.PHASE_2;

        return Phase.PHASE_1;
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel overworld = player.f_8924_.m_129783_();
        Phase phase = currentPhase(overworld);
        ModNetworking.sendToPlayer(player, new S2CPhaseChangedPacket(phase));
        // Players who join mid-Phase-3 never see the phase-change broadcast, so deliver the
        // entrance reveal here, once per player.
        if (phase == Phase.PHASE_3) {
            // Keyed by player UUID in saved data, so a reconnect never replays the reveal.
            sendPhase3EntranceIfFirst(OneTimeEventsSavedData.get(overworld), player);
        }
    }

    /** Sends the Phase-3 entrance reveal to a player, once per player. */
    private static void sendPhase3EntranceIfFirst(OneTimeEventsSavedData onetime, ServerPlayer player) {
        String key = "phase3_entrance_" + player.m_20148_();
        if (onetime.hasFired(key)) return;
        // Marks the key before sending, so a failed send is not retried.
        onetime.markFired(key);
        ModNetworking.sendToPlayer(player, new S2CPhase3EntrancePacket());
    }

    // --- Tick-driven effects and events ----------------------------------------------------

    public static long currentDay(ServerLevel level) {
        return level.m_46468_() / DAY_LENGTH;
    }

    /** Base (per-player) number of events per day for a phase. */
    public static int eventsForPhase(Phase phase) {
        return phase.eventsPerDay();
    }

    /** Days drive the curve; this maps the day to a phase, then that to a budget. */
    public static int eventsForDay(long day) {
        return Phase.forDay(day).eventsPerDay();
    }

    public static int effectiveEventsPerDay(Phase phase, int playerCount) {
        int base = phase.eventsPerDay();
        if (base <= 0 || playerCount <= 1) return base;
        // Worked example: base 4 with 3 players gives round(4 * (1 + 0.5 * 2)) = 8. Single-player
        // and zero-base budgets return base unchanged.
        return (int) Math.round(base * (1.0 + EVENTS_PER_EXTRA_PLAYER * (playerCount - 1)));
    }

    /** Game-time ticks until the next scheduled event, or -1 if none is scheduled yet. */
    public static long ticksUntilNextEvent(UUID ignored, long gameTime) {
        if (schedule.nextFireTick == Long.MIN_VALUE) return -1L;
        return Math.max(0L, schedule.nextFireTick - gameTime);
    }

    /** Budgeted events not yet fired in the current window, 0 if unscheduled. */
    public static int pendingEventCount(UUID ignored) {
        return Math.max(0, schedule.windowBudget - schedule.firedToday);
    }

    /** Events already fired in the current window (for debug display). */
    public static int firedTodayCount() {
        return Math.max(0, schedule.firedToday);
    }

    /** Today's window budget (for debug display). */
    public static int currentDailyBudget() {
        return Math.max(0, schedule.windowBudget);
    }

    /**
     * Rolls one event in the requester's level (override path). Same screening as the normal
     * global fire, but it neither counts toward the daily budget nor moves the cadence timer.
     */
    public static boolean forceFireOne(ServerPlayer requester) {
        Phase phase = currentPhase(requester.m_284548_());
        // forced skips only the budget and timer. Grace, ammo, surface and canFireFor gates still
        // apply, so a forced fire can return false.
        return tryFireRandomGlobalEvent(requester.m_284548_(), phase, /*forced*/ true);
    }

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_) return;
        // An empty overworld pauses both schedulers and the decay anchor. Missed days decay on the
        // next populated tick, capped at 100.
        if (level.m_6907_().isEmpty()) return;

        long gameTime = level.m_46467_();
        long day = currentDay(level);
        Phase phase = currentPhase(level);

        // 0. Day-rollover recency decay — every elapsed day lowers each recorded fire count by
        //    one, so penalized events drift back toward base weight.
        EventRecencySavedData recency = EventRecencySavedData.get(level);
        // A backwards time jump makes diff negative, and a first boot has lastDecayDay below 0.
        // Both skip decay and only re-anchor the day.
        if (recency.lastDecayDay != day) {
            long diff = day - recency.lastDecayDay;
            if (recency.lastDecayDay >= 0 && diff > 0) {
                // Caps the catch-up after long skips. 100 days of decay already clears any fire
                // count up to 100.
                int steps = (int) Math.min(diff, MAX_CATCHUP_DECAY_STEPS);
                decayRecentFires(recency, steps);
            }
            // First-ever boot and a backwards time jump both land here — just anchor the day.
            recency.lastDecayDay = day;
            recency.m_77762_();
        }

        int playerCount = level.m_6907_().size();
        tickGlobalSchedule(level, gameTime, day, phase, playerCount);

        // Broadcast phase change to all clients when it flips.
        if (lastBroadcastPhase != phase) {
            ModNetworking.sendToAll(level.m_7654_(), new S2CPhaseChangedPacket(phase));
            if (phase == Phase.PHASE_3) {
                // Fire the Phase-3 datamosh exactly once per world save — the ID lives in
                // OneTimeEventsSavedData so it's never re-fired on player reconnects or server restarts.
                OneTimeEventsSavedData onetime = OneTimeEventsSavedData.get(level);
                // The id is marked before broadcast, so a restart cannot repeat the datamosh.
                if (!onetime.hasFired("phase3_datamosh")) {
                    onetime.markFired("phase3_datamosh");
                    ModNetworking.sendToAll(level.m_7654_(), new S2CDatamoshPacket());
                    Belowland.LOGGER.info("[Belowland] phase 3 datamosh fired");
                }
                // Already-online players see the reveal now; joiners get it at onPlayerLogin.
                for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                    sendPhase3EntranceIfFirst(onetime, p);
                }
            }
            lastBroadcastPhase = phase;
        }

        // 2. Background events on their own schedule (independent of the main budget).
        processBackgroundGlobal(level, day, phase, gameTime);
    }

    /**
     * Advance the global schedule. Active events draw from a shared daily budget, spread over
     * the window at randomized intervals. While any player is caving the budget is doubled.
     */
    private void tickGlobalSchedule(ServerLevel level, long gameTime, long day, Phase phase, int playerCount) {
        GlobalSchedule s = schedule;

        boolean caving = anyPlayerCaving(level);
        int freshBudget = effectiveEventsPerDay(phase, playerCount);
        // Caving both doubles the budget here and halves each gap in nextInterval, so fires come
        // roughly four times as often.
        if (caving) freshBudget *= 2; // faster pacing while anyone is caving
        // Any of four conditions opens a fresh window and resets firedToday, so a time set
        // backwards cannot leave a window that never expires. A day change opens a new window even
        // if the old one was under a full DAY_LENGTH long.
        if (s.windowStartTick == Long.MIN_VALUE || gameTime < s.windowStartTick
                || day != s.lastDay || gameTime - s.windowStartTick >= DAY_LENGTH) {
            // First tick, game time moved backwards, new day or window expired: open a fresh
            // window with a freshly drawn budget.
            openWindow(s, gameTime, level.m_46468_(), day, phase, freshBudget, caving);
        } else if (freshBudget > s.windowBudget) {
            // Cap rose mid-window (phase up or player join): pull the next event earlier.
            Belowland.LOGGER.info("[Belowland] Daily budget raised {} -> {} mid-window ({} players, {}).",
                    s.windowBudget, freshBudget, playerCount, phase);
            s.windowBudget = freshBudget;
            s.lastPhase = phase;
            if (s.firedToday < s.windowBudget) {
                long repaced = gameTime + nextInterval(gameTime, s.windowStartTick, s.windowBudget, s.firedToday, caving);
                // min() keeps an already-earlier next fire from being pushed later by the re-pace.
                s.nextFireTick = Math.min(s.nextFireTick, repaced);
            }
        }

        int budget = s.windowBudget;
        // A zero budget, such as a phase whose eventsPerDay is 0, re-checks one day later. A new
        // day reopens the window before that anyway.
        if (budget <= 0) {
            s.nextFireTick = gameTime + DAY_LENGTH;
            return;
        }
        if (gameTime < s.nextFireTick) return;
        if (s.firedToday >= budget) {
            // Budget spent; coast to the end of the window.
            long remaining = DAY_LENGTH - (gameTime - s.windowStartTick);
            // MIN_EVENT_GAP keeps this a forward step even when the window is already past its
            // length. The next tick's window check then reopens it.
            s.nextFireTick = gameTime + Math.max(MIN_EVENT_GAP, remaining);
            return;
        }

        if (tryFireRandomGlobalEvent(level, phase, /*forced*/ false)) {
            if (s.missStreak >= MISS_WARN_STREAK) {
                Belowland.LOGGER.info("[Belowland] Events resumed after {} missed attempt(s).", s.missStreak);
            }
            s.missStreak = 0;
            s.firedToday++;
            s.nextFireTick = gameTime + nextInterval(gameTime, s.windowStartTick, budget, s.firedToday, caving);
        } else {
            // missStreak keeps counting past the threshold, so the warning prints once per streak.
            // The "resumed" log fires only when the streak reached the threshold.
            s.missStreak++;
            // Quick retry: a failed attempt leaves fired/window untouched, so a later attempt
            // fires as soon as something becomes eligible. Warn once (not per attempt) while an
            // event stays overdue.
            if (s.missStreak == MISS_WARN_STREAK) {
                Belowland.LOGGER.warn("[Belowland] No event has been fireable for ~{}s - no eligible players "
                        + "(everyone underground while events require surface, in grace, or gated by canFireFor?). "
                        + "Still retrying every {} ticks.", (MISS_WARN_STREAK * MIN_EVENT_GAP) / 20, MIN_EVENT_GAP);
            }
            // A failed draw leaves firedToday unchanged, so every due but unfireable attempt costs
            // only this short retry and never a budget slot.
            s.nextFireTick = gameTime + MIN_EVENT_GAP;
        }
    }

    private static void openWindow(GlobalSchedule s, long gameTime, long dayTime, long day, Phase phase,
                                    int dailyBudget, boolean caving) {
        s.lastDay = day;
        s.lastPhase = phase;
        // The window begins where the day began, so a window opened mid-day paces only what is left of it.
        s.windowStartTick = gameTime - dayTime % DAY_LENGTH;
        s.firedToday = 0;
        s.windowBudget = dailyBudget;
        s.nextFireTick = gameTime + (dailyBudget > 0 ? nextInterval(gameTime, s.windowStartTick, dailyBudget, 0, caving) : DAY_LENGTH);
    }

    /**
     * Picks the gap until the NEXT event so the remaining budget is spread over whatever of the
     * window is left — never an integer division — with a ±40% jitter so events don't feel
     * metronomic. Halved while any player is caving. Clamped to the window end and never below
     * {@link #MIN_EVENT_GAP}.
     */
    private static long nextInterval(long gameTime, long windowStartTick, int dailyBudget, int firedToday,
                                      boolean caving) {
        long elapsed = gameTime - windowStartTick;
        // remaining is floored at MIN_EVENT_GAP, so a window already at or past its end still
        // yields a gap of at least 100 ticks.
        long remaining = Math.max(MIN_EVENT_GAP, DAY_LENGTH - elapsed);
        // At least 1 keeps the division defined when the budget is already spent.
        int budgetLeft = Math.max(1, dailyBudget - firedToday);
        double base = (double) remaining / budgetLeft;
        if (caving) base *= 0.5; // faster pacing while anyone is caving
        double jitter = 0.6 + RANDOM.m_188500_() * 0.8; // 0.6..1.4
        // Worked example: 24,000 ticks left, 8 events left and not caving give a base of 3000, so
        // the gap falls between 1800 and 4200. Caving halves that to 900–2100.
        long interval = (long) (base * jitter);
        // Clamping to remaining - 1 keeps a fire inside the window: at remaining itself the window
        // has expired and reopens first. The MIN_EVENT_GAP floor wins if it exceeds remaining.
        return Math.min(remaining - 1, Math.max(MIN_EVENT_GAP, interval));
    }

    /**
     * True if any non-spectator player in this level is off the surface and inside the
     * Corrupted Fungus biome.
     */
    private static boolean anyPlayerCaving(ServerLevel level) {
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_5833_()) continue;          // spectators don't trigger the speed-up
            if (SurfaceUtil.isOnSurface(p)) continue;
            if (!level.m_204166_(p.m_20183_()).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)) continue;
            return true;
        }
        return false;
    }

    /**
     * Applies {@code steps} days of recency decay to all recorded fires, dropping entries that
     * hit zero (so the map doesn't grow without bound). Marks the data dirty only if entries
     * were dropped.
     */
    private static void decayRecentFires(EventRecencySavedData data, int steps) {
        if (data.recentFires.isEmpty() || steps <= 0) return;
        int before = data.recentFires.size();
        Iterator<Map.Entry<String, Integer>> it = data.recentFires.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            // One step per elapsed day, so a count of 3 with a 5-day gap drops to -2 and the entry
            // is removed.
            int next = entry.getValue() - steps;
            if (next <= 0) it.remove();
            else entry.setValue(next);
        }
        if (before != data.recentFires.size()) data.m_77762_();
        Belowland.LOGGER.debug("[Belowland] Recency penalties decayed ({} step{}): {} -> {} events still penalized.",
                steps, steps == 1 ? "" : "s", before, data.recentFires.size());
    }

    // --- Background events -------------------------------------------------------------

    /** A registered background event and how often it should fire during each day. */
    private record BackgroundEntry(IEvent event, int dailyCount, Phase minPhase) {}

    private static final List<BackgroundEntry> BACKGROUND_EVENTS = new ArrayList<>();

    /**
     * Single global schedule for all background events. Slots are drawn once per day (or on a
     * phase change), split evenly across the remaining time of the Minecraft day plus jitter.
     */
    private static final class GlobalBackgroundSchedule {
        long day = -1;
        Phase phase;
        /** Pending fire times keyed by event id; rebuilt on every day or phase change. */
        final Map<String, Deque<Long>> pendingByEventId = new HashMap<>();
    }

    private static final GlobalBackgroundSchedule bgSchedule = new GlobalBackgroundSchedule();

    private static double effectiveWeight(EventRecencySavedData data, IEvent e) {
        // Weights below 1 are raised to 1, so every eligible event keeps some chance.
        int base = Math.max(1, e.weight());
        int fires = data.recentFires.getOrDefault(e.id(), 0);
        if (fires <= 0) return base;
        // Worked example: weight 10 with 2 recent fires gives 10 * 0.05^2 = 0.025. The result
        // stays above zero unless pow underflows after many fires.
        return base * Math.pow(FIRE_PENALTY, fires);
    }

    private static boolean tryFireRandomGlobalEvent(ServerLevel level, Phase phase, boolean forced) {
        if (EVENTS.isEmpty()) {
            Belowland.LOGGER.warn("[Belowland] No events registered - nothing to fire.");
            return false;
        }
        if (level.m_6907_().isEmpty()) return false;

        // One shared draw, one personal roll: the recipient comes first so the fireable pool
        // only holds events whose gates that player passes.
        List<ServerPlayer> candidates = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            if (!GracePeriod.active(p)) candidates.add(p);
        }
        // Returning false here lets the scheduler retry after MIN_EVENT_GAP instead of spending a
        // budget slot.
        if (candidates.isEmpty()) return false; // everyone still in grace
        // The recipient is drawn before the event pool, so the draw can fail for this player even
        // when another player would qualify. The retry re-rolls the recipient.
        ServerPlayer recipient = candidates.get(RANDOM.m_188503_(candidates.size()));

        boolean requireSurface = Config.REQUIRE_SURFACE.get();

        // Build the fireable pool for THIS recipient: passes all gates.
        List<IEvent> fireable = new ArrayList<>();
        for (IEvent e : EVENTS) {
            if (!phase.allows(e.tier())) continue;
            if (!hasAmmo(level, e, recipient)) continue;
            if (requireSurface && e.requiresSurface()) {
                if (!SurfaceUtil.isOnSurface(recipient)) continue;
            }
            if (!e.canFireFor(recipient)) continue;
            fireable.add(e);
        }

        if (fireable.isEmpty()) {
            Belowland.LOGGER.debug("[Belowland] No fireable events for {} right now.", recipient.m_7755_().getString());
            return false;
        }

        // Weighted selection from the fireable pool, with recency-weighted effective weights:
        // a just-fired event keeps only (FIRE_PENALTY)^fires of its base weight.
        EventRecencySavedData recency = EventRecencySavedData.get(level);
        double[] weights = new double[fireable.size()];
        double totalWeight = 0;
        for (int i = 0; i < fireable.size(); i++) {
            weights[i] = effectiveWeight(recency, fireable.get(i));
            totalWeight += weights[i];
        }
        // Guard whole-pool collapse: erase tracked fires and fall back to a uniform draw.
        int chosen;
        // Only reached if every weight underflowed to zero, since each base weight is at least 1.
        if (totalWeight <= 0) {
            Belowland.LOGGER.warn("[Belowland] Effective weights collapsed to zero; clearing recency penalties "
                    + "and firing uniformly.");
            recency.recentFires.clear();
            recency.m_77762_();
            chosen = RANDOM.m_188503_(fireable.size());
        } else {
            double pick = RANDOM.m_188500_() * totalWeight;
            double cumulative = 0;
            // Defaults to the last entry so floating rounding where pick lands at totalWeight
            // still selects something.
            chosen = fireable.size() - 1;
            for (int i = 0; i < fireable.size(); i++) {
                cumulative += weights[i];
                if (pick < cumulative) { chosen = i; break; }
            }
        }

        IEvent e = fireable.get(chosen);
        int prevFires = recency.recentFires.getOrDefault(e.id(), 0);
        int baseWeight = Math.max(1, e.weight());
        Belowland.LOGGER.info("[Belowland] Firing event '{}' (tier {}, base weight {}, effective {}, prior fires {}) for {}{}",
                e.id(), e.tier(), baseWeight,
                String.format(Locale.ROOT, "%.3f", effectiveWeight(recency, e)), prevFires,
                recipient.m_7755_().getString(), forced ? " [forced]" : "");
        // An event may decline inside fireFor; that is not a fire — no ammo charge, no recency boost.
        if (!e.fireFor(recipient)) {
            Belowland.LOGGER.debug("[Belowland] '{}' declined to fire for {}; no charge/slot consumed.",
                    e.id(), recipient.m_7755_().getString());
            return false;
        }
        consumeAmmo(level, e, recipient);
        // Recency is shared across the level regardless of recipient, so one player's fire lowers
        // the weight for all players.
        recency.recentFires.merge(e.id(), 1, Integer::sum);
        recency.m_77762_();

        // Called after the fire so a phase change from this fire shows up in the next onLevelTick
        // broadcast.
        recordEventFired(recipient, e.tier());
        return true;
    }

    /** Picks a random eligible player, or null: skips grace-period players and failed event gates. */
    private static ServerPlayer pickEligiblePlayer(ServerLevel level, IEvent event) {
        boolean requireSurface = Config.REQUIRE_SURFACE.get();
        List<ServerPlayer> eligible = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            // Grace period blocks ALL events for the player.
            // canFireFor only governs event-specific gates.
            if (GracePeriod.active(p)) continue;
            if (!hasAmmo(level, event, p)) continue;
            if (requireSurface && event.requiresSurface() && !SurfaceUtil.isOnSurface(p)) continue;
            if (!event.canFireFor(p)) continue;
            eligible.add(p);
        }
        if (eligible.isEmpty()) return null;
        return eligible.get(RANDOM.m_188503_(eligible.size()));
    }

    /**
     * Background event pass for one level. Each background has its own queue of slot times on
     * the global daily schedule; due slots are fired as they come up, each with its own
     * recipient pick.
     */
    private void processBackgroundGlobal(ServerLevel level, long day, Phase phase, long gameTime) {
        if (BACKGROUND_EVENTS.isEmpty()) return;

        // Day or phase just changed? Rebuild the schedule. It is kept in memory only, so a
        // mid-day restart simply re-rolls today's slots.
        if (bgSchedule.day != day || bgSchedule.phase != phase) {
            rebuildBackgroundSchedule(day, phase, gameTime, level);
        }

        for (BackgroundEntry entry : BACKGROUND_EVENTS) {
            // Uses the player-less form: for SESSION scope this reads the id-only key, which the
            // per-player consume never touches.
            if (!hasAmmo(level, entry.event)) continue;
            Deque<Long> pending = bgSchedule.pendingByEventId.get(entry.event.id());
            if (pending == null) continue;
            // Slots are sorted ascending because base grows by one slot width per index and jitter
            // stays below one slot, so stopping at the first future slot never strands an earlier
            // due one. Slots that come due together are all drained in this one tick.
            while (!pending.isEmpty() && pending.peekFirst() <= gameTime) {
                pending.pollFirst();
                // The recipient is chosen per slot at fire time. A skipped slot is consumed and
                // not retried.
                ServerPlayer chosen = pickEligiblePlayer(level, entry.event);
                if (chosen != null) {
                    Belowland.LOGGER.info("[Belowland] Firing background '{}' for {}",
                            entry.event.id(), chosen.m_7755_().getString());
                    if (entry.event.fireFor(chosen)) {
                        consumeAmmo(level, entry.event, chosen);
                        recordEventFired(chosen, entry.event.tier());
                        // Stops draining once ammo runs out, leaving the other due slots unfired.
                        // The hasAmmo check above skips this event on later ticks, and the next
                        // rebuild schedules it no more.
                        if (!hasAmmo(level, entry.event, chosen)) break;
                    } else {
                        // A decline is not a fired roll — no charge consumed, no progression.
                        Belowland.LOGGER.debug("[Belowland] Background '{}' declined for {}; charge kept.",
                                entry.event.id(), chosen.m_7755_().getString());
                    }
                } else {
                    Belowland.LOGGER.debug("[Belowland] Background '{}' had no eligible player; slot skipped.",
                            entry.event.id());
                }
            }
        }
    }

    /**
     * Picks day-slots for every background event whose phase threshold has been reached and
     * that still has ammo. Slots land across the *remaining* part of the current Minecraft day.
     */
    private void rebuildBackgroundSchedule(long day, Phase phase, long gameTime, ServerLevel level) {
        bgSchedule.day = day;
        bgSchedule.phase = phase;
        bgSchedule.pendingByEventId.clear();

        // Only schedule into the rest of today's MC day.
        long currentDayTime = level.m_46468_() % DAY_LENGTH;
        long remainingInDay = DAY_LENGTH - currentDayTime;
        // With under 200 ticks left, today gets no background slots at all. This also holds for a
        // rebuild caused by a phase change late in the day.
        if (remainingInDay < MIN_EVENT_GAP * 2) return; // nothing to schedule into

        // A fresh RandomSource is created per rebuild, separate from the shared RANDOM used by the
        // active scheduler.
        RandomSource rng = RandomSource.m_216327_();
        for (BackgroundEntry entry : BACKGROUND_EVENTS) {
            // Relies on Phase ordinal order matching progression order.
            if (phase.ordinal() < entry.minPhase.ordinal()) continue;
            if (entry.dailyCount <= 0) continue;
            if (!hasAmmo(level, entry.event)) continue;

            // `dailyCount` slots are scheduled regardless of player count — player eligibility
            // is decided later, at fire time, in processBackgroundGlobal. Slots are spread across
            // the remaining part of the day with jitter.
            Deque<Long> picks = new ArrayDeque<>();
            // Worked example: 18,000 ticks left in the day and dailyCount 3 give slot = 6000, so
            // picks fall in [t, t+6000), [t+6000, t+12000) and [t+12000, t+18000).
            double slot = (double) remainingInDay / entry.dailyCount;
            for (int i = 0; i < entry.dailyCount; i++) {
                long base   = gameTime + (long) (i * slot);
                long jitter = (long) (rng.m_188500_() * slot);
                picks.add(base + jitter);
            }
            bgSchedule.pendingByEventId.put(entry.event.id(), picks);
            Belowland.LOGGER.info("[Belowland] Scheduled {} background '{}' fires on day {} ({}).",
                    entry.dailyCount, entry.event.id(), day, phase);
        }
    }

    /**
     * Bumps phase-progression counters by the event's tier. MINIMAL and MEDIUM drive
     * phase advancement (see {@link #currentPhase}); HARD is only counted.
     */
    private static void recordEventFired(ServerPlayer player, EventTier tier) {
        // NONE and any other tier leave progress untouched and skip the save.
        if (tier == EventTier.NONE) return;
        ServerLevel level = player.m_284548_();
        EventProgressSavedData prog = EventProgressSavedData.get(level);
        // Phase is read before and after so a counter-driven transition can be logged. A locked or
        // aggressive phase never changes here.
        Phase before = currentPhase(level);
        switch (tier) {
            case MINIMAL -> prog.minimalSeen++;
            case MEDIUM  -> prog.mediumSeen++;
            case HARD    -> prog.hardSeen++;
            default      -> { return; }
        }
        prog.m_77762_();

        // Log when the counters just pushed the world into a new phase.
        Phase after = currentPhase(level);
        if (before != after) {
            Belowland.LOGGER.info("[Belowland] World advanced {} -> {} after {}'s event (minimal={}, medium={}, hard={}, day={}).",
                    before, after, player.m_7755_().getString(),
                    prog.minimalSeen, prog.mediumSeen, prog.hardSeen, currentDay(level));
        }
    }
}
