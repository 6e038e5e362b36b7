/*
 * Tests the sleep event rolls by sending the player into and out of bed many times in a row, then
 * ticking the server. At a 12% chance a roll, 80 entries leave about a 0.0036% chance of no hit,
 * so a hit is taken as certain. The first test checks that a MEDIUM event waits for phase 2, and
 * the second checks a trip to another dimension on getting up. Both set the phase by command, and
 * the class returns it to auto at the end.
 */
package com.talvelor.belowland.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.InvisibleStalkerEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sleep events are rolled (12% a roll) when the player lies down or gets up; many bed entries make a hit certain. */
class SleepEventsTest {
    @BeforeAll
    static void world() {
        Game.newWorld();
    }

    @AfterAll
    static void auto() {
        Game.type("/belowland phase auto");
    }

    @Test
    void lyingDownRollsTheStalkerVisitWhenThePhaseAllowsIt() {
        ServerPlayer p = Game.player();
        BlockPos door = Scene.at(3, 0, 0);
        // A two-part door three blocks east, lower half then upper, that the visit is expected to
        // open.
        Scene.level().m_7731_(door, Blocks.f_50154_.m_49966_(), 3);
        Scene.level().m_7731_(door.m_7494_(), Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        Game.type("/belowland phase phase_1");
        // 40 entries at phase 1 would give about a 99.4% chance of a hit if the event were
        // allowed, so an empty result shows the phase gate.
        for (int i = 0; i < 40; i++) p.startSleepInBedInternal(p.m_20183_());
        Game.ticks(26);
        assertTrue(Scene.near(InvisibleStalkerEntity.class, 16).isEmpty(), "a MEDIUM sleep event waits for phase 2");
        Game.type("/belowland phase phase_2");
        for (int i = 0; i < 80; i++) p.startSleepInBedInternal(p.m_20183_());
        Game.ticks(26);
        assertEquals(1, Scene.near(InvisibleStalkerEntity.class, 16).size());
        // The door's state property reads true after the visit.
        assertTrue(Scene.level().m_8055_(door).m_61143_(DoorBlock.f_52727_));
        // Gets the player up so the next test starts awake.
        p.m_6145_(true, true);
    }

    @Test
    void gettingUpRollsTheTripToGoodMemories() {
        ServerPlayer p = Game.player();
        Game.type("/belowland phase phase_1");
        for (int i = 0; i < 80; i++) {
            p.startSleepInBedInternal(p.m_20183_());
            // Each pass enters and leaves the bed, so every pass makes a getting-up roll.
            p.m_6145_(false, true);
        }
        // Waits up to 300 ticks for the teleport.
        for (int i = 0; i < 300 && p.m_9236_().m_46472_() != ModDimensions.BELOWLAND_GOODMEMORIES; i++) Game.ticks(1);
        assertEquals(ModDimensions.BELOWLAND_GOODMEMORIES, p.m_9236_().m_46472_());
        assertTrue(OneTimeEventsSavedData.get(p.m_284548_()).hasFired(GoodMemoriesSleepEvent.ID));
        // Returns the player to the overworld for later tests.
        p.m_8999_(Game.server().m_129783_(), 0.5, 64, 0.5, 0, 0);
    }
}
