/*
 * Tests the event scheduler and phase progression on the overworld. Instead of waiting, it moves
 * the level's game time and day time straight to the ticks that matter, one tick before the due
 * one, then runs a single tick. All tests share one world and one overworld reference. Saved-data
 * counters, recency, ammo and the phase lock carry over from test to test, so each test sets what
 * it relies on, and the class resets them all at the end. Extra players joined far from the start
 * player raise the budget. The start player is kept in grace, so events drawn for them go to the
 * others.
 */
package com.talvelor.belowland.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.ClientPhaseState;
import com.talvelor.belowland.client.gui.DatamoshOverlay;
import com.talvelor.belowland.entity.ModSounds;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The scheduler and phase progression: overworld ticks, with the level's day and game time moved on. */
class SchedulerTest {
    /**
     * Reassigned after Scene.reload, since reloading replaces the server's level object.
     */
    static ServerLevel ow;

    @BeforeAll
    static void world() {
        Game.newWorld();
        ow = Game.server().m_129783_();
    }

    @AfterAll
    static void reset() {
        // Zeroes the counters, clears recency, turns off the aggressive pace and lifts the lock,
        // then flags each saved-data object before a new world is made.
        EventProgressSavedData p = EventProgressSavedData.get(ow);
        p.minimalSeen = p.mediumSeen = p.hardSeen = 0;
        EventRecencySavedData.get(ow).recentFires.clear();
        BelowlandWorldSettings.get(ow).paceAggressive = false;
        PhaseSavedData.get(ow).unlock();
        p.m_77762_();
        EventRecencySavedData.get(ow).m_77762_();
        BelowlandWorldSettings.get(ow).m_77762_();
        Game.newWorld();
    }

    @Test
    void schedulerSpendsTheDailyBudgetOverTheDayThenDecaysRecencyNextDay() {
        PhaseSavedData.get(ow).unlock();
        EventProgressSavedData prog = EventProgressSavedData.get(ow);
        prog.minimalSeen = prog.mediumSeen = prog.hardSeen = 0;
        // Jumps 50 days ahead of the current day, to a day no earlier test has opened a window
        // for.
        ow.setDayTimeInternal((EventManager.currentDay(ow) + 50) * 24_000); // a day no window has had yet
        Game.ticks(1);
        // Example: a day time of 1_212_345 leaves 12_345 past midnight, so the window starts
        // 12_345 ticks of game time back.
        long window = ow.m_46467_() - ow.m_46468_() % 24_000; // the window begins where the day began
        Map<String, Integer> recent = new HashMap<>(EventRecencySavedData.get(ow).recentFires);
        // With phase 1 and the start player alone, the budget is 6.
        assertEquals(6, EventManager.currentDailyBudget(), "phase 1, one player");
        ServerPlayer other = Scene.join("Other");
        other.m_6021_(300.5, 64, 0.5);
        IEvent spent = event("crowned");
        while (EventAmmoSavedData.get(ow).used(spent.id()) < spent.maxAmmo()) EventAmmoSavedData.get(ow).consume(spent.id());
        assertFalse(EventManager.hasAmmo(ow, spent));
        Map<String, Integer> ammoBefore = ammo();
        try {
            Scene.graced(() -> {
                Game.ticks(1);
                // 6 plus half of 6 gives 9 for two players.
                assertEquals(9, EventManager.currentDailyBudget(), "a second player raises the budget by half");
                // Steps from due tick to due tick until 9 have fired. The 40-step guard stops a
                // stalled scheduler from looping forever.
                for (int guard = 0; guard < 40 && EventManager.firedTodayCount() < 9; guard++) nextDue();
                assertEquals(9, EventManager.firedTodayCount());
                assertTrue(ow.m_46467_() - window < 24_000, "spread within the day's window");
                // The today count falls back to 0 only when a new window opens, so this loop ends
                // past the 24_000-tick mark.
                for (int guard = 0; guard < 5 && EventManager.firedTodayCount() > 0; guard++) nextDue();
                assertTrue(ow.m_46467_() - window >= 24_000, "budget spent: the next draw waits for a new window");
                Map<String, Integer> fires = new HashMap<>(EventRecencySavedData.get(ow).recentFires);
                Map<String, Integer> drawn = new HashMap<>(fires);
                // Subtracting the pre-test counts leaves only what this test drew, e.g. 3 fires
                // before and 5 now gives 2.
                recent.forEach((id, n) -> drawn.merge(id, -n, Integer::sum));
                assertEquals(9, drawn.values().stream().mapToInt(Integer::intValue).sum());
                assertEquals(9, prog.minimalSeen, "phase 1 draws MINIMAL events only");
                assertEquals(0, drawn.getOrDefault(spent.id(), 0), "an event out of ammo is not drawn");
                // Each world-scoped ammo event used exactly as much ammo as it was drawn.
                ammo().forEach((id, n) -> assertEquals(drawn.getOrDefault(id, 0), n - ammoBefore.get(id), id));

                // Moving one day on makes recency decay: every count drawn here drops by exactly
                // one.
                ow.setDayTimeInternal(ow.m_46468_() + 24_000);
                Game.ticks(1);
                assertEquals(0, EventManager.firedTodayCount());
                fires.forEach((id, n) -> assertEquals(n - 1, EventManager.recentFireCount(ow, id), id));
            });
        } finally {
            Scene.leave(other);
            while (EventAmmoSavedData.get(ow).used(spent.id()) > 0) EventManager.refundAmmo(ow, spent, null);
        }
    }

    @Test
    void anUndergroundPlayerOnlyGetsEventsThatRunUnderground() {
        ServerPlayer other = Scene.join("Deep");
        // Clears the two blocks at y 40 and 41 so the deep player has room underground.
        ow.m_7731_(new net.minecraft.core.BlockPos(-300, 41, 0), Blocks.f_50016_.m_49966_(), 3);
        ow.m_7731_(new net.minecraft.core.BlockPos(-300, 40, 0), Blocks.f_50016_.m_49966_(), 3);
        other.m_6021_(-299.5, 40, 0.5);
        // Chunk x -19 holds block x -300, since -300 / 16 floored is -19, so the biome change
        // covers the deep player.
        ow.setBiomeInternal(new net.minecraft.world.level.ChunkPos(-19, 0), net.minecraft.world.level.biome.Biome.holder(
                com.talvelor.belowland.worldgen.ModBiomes.CORRUPTED_FUNGUS_BIOME));
        try {
            Scene.graced(() -> {
                Game.ticks(1);
                // The 9 for two players doubles to 18.
                assertEquals(18, EventManager.currentDailyBudget(), "caving in the corrupted biome doubles the budget");
                int before = EventManager.firedTodayCount();
                Map<String, Integer> seen = new HashMap<>(EventRecencySavedData.get(ow).recentFires);
                for (int i = 0; i < 4; i++) nextDue();
                assertTrue(EventManager.firedTodayCount() > before);
                EventRecencySavedData.get(ow).recentFires.forEach((id, n) -> {
                    // Only events whose recency count changed during this test were drawn now, and
                    // none of those may need the surface.
                    if (!n.equals(seen.get(id))) assertFalse(event(id).requiresSurface(), id);
                });
            });
        } finally {
            Scene.leave(other);
        }
    }

    @Test
    void aWorldLoadedAtNoonSpendsTheWholeBudgetBeforeTheDayEnds() {
        long day = EventManager.currentDay(ow) + 60; // a day no window has had yet
        // 12_000 ticks puts the world at midday of a fresh day.
        ow.setDayTimeInternal(day * 24_000 + 12_000);
        ServerPlayer other = Scene.join("Other");
        other.m_6021_(300.5, 64, 0.5);
        int[] fired = {0, 0};
        try {
            Scene.graced(() -> {
                Game.ticks(1);
                fired[1] = EventManager.currentDailyBudget();
                // fired[0] keeps the count taken before each step, so once the day rolls over it
                // holds the last count of that day.
                for (int guard = 0; guard < 40 && EventManager.currentDay(ow) == day; guard++) {
                    fired[0] = EventManager.firedTodayCount();
                    // Day time moves with game time here, so the loop stops when the day really
                    // ends.
                    nextDue(true);
                }
            });
        } finally {
            Scene.leave(other);
        }
        assertEquals(9, fired[1]);
        assertEquals(9, fired[0], "every slot of the day's budget falls inside that day");
    }

    @Test
    void theClockAndWithItThePhaseOutliveARestart() {
        ow.setGameTimeInternal(500_000);
        ow.setDayTimeInternal(2 * 24_000 + 100);
        BelowlandWorldSettings.get(ow).paceAggressive = true;
        Scene.reload();
        ow = Game.server().m_129783_();
        try {
            // The saved game time comes back within 10 ticks of where it was set, and day 2 with
            // the aggressive pace gives phase 3.
            assertTrue(ow.m_46467_() >= 500_000 && ow.m_46467_() < 500_010, "game time " + ow.m_46467_());
            assertEquals(2, EventManager.currentDay(ow));
            assertEquals(Phase.PHASE_3, EventManager.currentPhase(ow));
        } finally {
            BelowlandWorldSettings.get(ow).paceAggressive = false;
            ow.setDayTimeInternal(0);
        }
    }

    @Test
    void phaseFollowsTheCountersAndTheDayOrTheLockOrTheAggressivePace() {
        EventProgressSavedData prog = EventProgressSavedData.get(ow);
        // 12 MINIMAL events move phase 2 from day 2 to day 3, and 8 MEDIUM events then give phase
        // 3 on day 5. With the MINIMAL count back at 0, day 5 still gives phase 3.
        prog.minimalSeen = 12;
        assertEquals(Phase.PHASE_1, phaseOnDay(2));
        assertEquals(Phase.PHASE_2, phaseOnDay(3));
        prog.mediumSeen = 8;
        assertEquals(Phase.PHASE_2, phaseOnDay(4));
        assertEquals(Phase.PHASE_3, phaseOnDay(5));
        prog.minimalSeen = 0;
        assertEquals(Phase.PHASE_3, phaseOnDay(5));
        prog.mediumSeen = 0;
        // With both counters at 0 and the aggressive pace on, days 0, 1 and 2 give phases 1, 2 and
        // 3.
        BelowlandWorldSettings.get(ow).paceAggressive = true;
        assertEquals(Phase.PHASE_1, phaseOnDay(0));
        assertEquals(Phase.PHASE_2, phaseOnDay(1));
        assertEquals(Phase.PHASE_3, phaseOnDay(2));
        // The lock overrides the day: day 9 still reports phase 1.
        PhaseSavedData.get(ow).lock(Phase.PHASE_1);
        assertEquals(Phase.PHASE_1, phaseOnDay(9));
        PhaseSavedData.get(ow).unlock();
        BelowlandWorldSettings.get(ow).paceAggressive = false;
        ow.setDayTimeInternal(0);
    }

    @Test
    void phaseChangesReachTheClientWithThePhase3EntranceAndOneDatamosh() throws InterruptedException {
        Game.type("/belowland phase phase_3");
        assertEquals(Phase.PHASE_3, ClientPhaseState.current());
        assertTrue((Boolean) Scene.field(DatamoshOverlay.class, "active"));
        assertTrue(Scene.played(ModSounds.HEAVEN_CAME_OVER_THE_HILLS.get()) && ClientPhaseState.isTextLaceActive());
        long mosh = (Long) Scene.field(DatamoshOverlay.class, "startMs");
        // The size of the client's played-sound list, recorded so that a second entrance sound
        // would show up.
        long entrances = Game.client().m_91106_().getPlayed().size();
        Thread.sleep(3100); // the datamosh runs out (3 s) before the next frame: a headless frame can't draw it
        Game.type("/belowland phase auto");
        assertEquals(Phase.PHASE_1, ClientPhaseState.current());
        Game.type("/belowland phase phase_3");
        assertEquals(Phase.PHASE_3, ClientPhaseState.current());
        // An unchanged startMs shows the second switch to phase 3 did not restart the datamosh.
        assertEquals(mosh, (Long) Scene.field(DatamoshOverlay.class, "startMs"), "datamosh plays once per world");
        assertEquals(entrances, Game.client().m_91106_().getPlayed().size(), "the entrance plays once per player");
        Game.type("/belowland phase auto");
    }

    /** Moves game time to the scheduler's next due tick and runs that tick, keeping the player of the start in grace. */
    private static void nextDue() { nextDue(false); }

    /** Moves game time (and with dayToo the time of day) to the scheduler's next due tick and runs that tick,
     *  keeping the player of the start in grace. */
    private static void nextDue(boolean dayToo) {
        // Grace is renewed on each step, because every jump moves time far on.
        GracePeriod.start(Game.player());
        // Example: with 300 ticks to the next event, time moves 299 and the tick below runs the
        // due one.
        long step = EventManager.ticksUntilNextEvent(null, ow.m_46467_()) - 1;
        ow.setGameTimeInternal(ow.m_46467_() + step);
        // Without the day move, currentDay would stay put and the noon test's loop would run to
        // its guard.
        if (dayToo) ow.setDayTimeInternal(ow.m_46468_() + step);
        Game.ticks(1);
    }

    private static Phase phaseOnDay(long day) {
        // 100 ticks into the day keeps the day number exact.
        ow.setDayTimeInternal(day * 24_000 + 100);
        return EventManager.currentPhase(ow);
    }

    private static IEvent event(String id) {
        return EventManager.registeredEvents().stream().filter(e -> e.id().equals(id)).findFirst().orElseThrow();
    }

    private static Map<String, Integer> ammo() {
        Map<String, Integer> m = new HashMap<>();
        for (IEvent e : EventManager.registeredEvents()) {
            // Only events with an ammo limit (maxAmmo of 0 or more) that is shared across the
            // world are counted.
            if (e.maxAmmo() >= 0 && e.ammoScope() == IEvent.AmmoScope.WORLD) m.put(e.id(), EventAmmoSavedData.get(ow).used(e.id()));
        }
        return m;
    }
}
