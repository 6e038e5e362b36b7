/*
 * Drives the /belowland_liquid command through Game.type and checks the chat lines it returns, the
 * server's RisingLiquid state, its client mirror and the flood death cutscene. The tests share one
 * world and may run in any order, so each test that starts the liquid stops it again, and the
 * AfterAll reset puts the surface back at y 0.
 */
package com.talvelor.belowland.liquid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.liquid.ClientRisingLiquid;
import com.talvelor.belowland.cutscene.CutsceneIds;
import com.talvelor.belowland.event.Scene;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /belowland_liquid typed as the player types it: the liquid rises, kills at or below it, syncs to the client. */
class RisingLiquidTest {
    @BeforeAll
    static void world() {
        Game.newWorld();
    }

    @AfterAll
    static void reset() {
        Game.type("/belowland_liquid reset");
    }

    @Test
    void startedLiquidRisesSyncsToTheClientAndKillsWhoItReaches() {
        // At 0.5 per tick from 60, six ticks give 63.5 and the player is still alive. One tick
        // later, with the surface at 64, they must be dead.
        assertEquals(List.of("[Belowland liquid] rising from y=60.0 at 0.5/tick"), Game.type("/belowland_liquid start 0.5 60"));
        assertTrue(ClientRisingLiquid.activeHere());
        Game.ticks(6);
        assertEquals(63.5, RisingLiquid.currentY(), 1e-6);
        assertTrue(Game.player().m_6084_(), "above the liquid");
        Game.ticks(1);
        assertFalse(Game.player().m_6084_(), "at or below it");
        assertTrue(Scene.playing(CutsceneIds.FLOOD_DEATH));
        assertEquals(List.of("[Belowland liquid] stopped"), Game.type("/belowland_liquid stop"));
        // The cutscene is carried on before checking that neither the server nor the client still
        // runs the liquid.
        Scene.carryOn();
        assertFalse(RisingLiquid.isRunning() || ClientRisingLiquid.activeHere());
    }

    @Test
    void aReloadedWorldResumesItsLiquid() {
        Game.type("/belowland_liquid start 0 10");
        // With a rate of 0 the surface stays at 10, so any other value after Scene.reload would
        // show the stored liquid was lost.
        Scene.reload();
        assertTrue(RisingLiquid.isRunning());
        assertEquals(10.0, RisingLiquid.currentY(), 1e-6);
        Game.type("/belowland_liquid stop");
    }

    @Test
    void rateHereAndResetSetTheSurface() {
        Game.type("/belowland_liquid start 0 10");
        assertEquals(10.0, RisingLiquid.currentY(), 1e-6);
        Game.type("/belowland_liquid rate 0.25");
        Game.ticks(3);
        assertEquals(11.0, RisingLiquid.currentY(), 1e-6);
        Game.type("/belowland_liquid stop");
        // here runs while the liquid is stopped and must set the surface to the player's y. reset
        // then puts it at 0 with its own chat line.
        Game.type("/belowland_liquid here");
        assertEquals(Game.player().m_20186_(), RisingLiquid.currentY(), 1e-6);
        assertEquals(List.of("[Belowland liquid] reset to y=0"), Game.type("/belowland_liquid reset"));
        assertEquals(0.0, RisingLiquid.currentY(), 1e-6);
    }
}
