/*
 * Runs the maze dimension end to end. Each test starts a new world, sends the player into the maze
 * and advances ticks, then checks what the server and the client report. The Eyeless phase is read
 * from the client overlay's private field, so each phase check also shows that the phase reached
 * the client. The Enmazed tests keep the player crouched, which the first test shows keeps the
 * Eyeless from killing them. After all tests the Eyeless is forced dormant and the player is sent
 * home.
 */
package com.talvelor.belowland.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.EyelessOverlay;
import com.talvelor.belowland.cutscene.CutsceneIds;
import com.talvelor.belowland.entity.EnmazedEntity;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.eyeless.EyelessHandler;
import com.talvelor.belowland.eyeless.EyelessPhase;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The bedrock maze: torches on arrival, the Eyeless cycle reaching the client, the Enmazed hunt. */
class MazeTest {
    @BeforeEach
    void arrive() {
        // A fresh world per test restarts both the torch grant and the arrival grace that the
        // first test counts from.
        Game.newWorld();
        Game.type("/belowland dimension maze");
    }

    @AfterAll
    static void leave() {
        EyelessHandler.forceDormant();
        EventsTest.home();
    }

    @Test
    void theEyelessLooksThenStrikesAllButTheNewcomersAndTheCrouching() {
        ServerPlayer p = Game.player();
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == Items.f_42000_ && s.m_41613_() == 64), "torches given");
        // Worked count from arrival: 1 tick gives IDLE, and 80 more (81 in all) give ATTACK while
        // the player is still inside the grace, which is 200 ticks at 20 ticks a second.
        EyelessHandler.forceIdle();
        Game.ticks(1);
        assertEquals(EyelessPhase.IDLE, eyeless());
        assertTrue(Scene.played(ModSounds.EYELESS_SOUND.get()));
        Game.ticks(80);
        assertEquals(EyelessPhase.ATTACK, eyeless());
        assertTrue(p.m_6084_(), "ten seconds of grace after arriving");
        // At 211 ticks the cycle is back to DORMANT and the grace has run out, so the next two
        // rounds test crouching alone.
        Game.ticks(130);
        assertEquals(EyelessPhase.DORMANT, eyeless());
        p.m_20260_(true);
        EyelessHandler.forceIdle();
        // 82 ticks covers the 81 it took to reach ATTACK above, plus a tick of margin.
        Game.ticks(82);
        assertTrue(p.m_6084_(), "crouching is safe");
        p.m_20260_(false);
        EyelessHandler.forceIdle();
        Game.ticks(82);
        assertFalse(p.m_6084_());
        assertTrue(Scene.playing(CutsceneIds.EYELESS_DEATH));
        // Closes the death cutscene and respawns the player, so the player is alive again for any
        // later step.
        Scene.carryOn();
    }

    @Test
    void anEnmazedComesOutOfViewForThePlayer() {
        Game.player().m_20260_(true); // out of the Eyeless's reach meanwhile
        // Polls for up to 700 ticks. If nothing appears within 32 blocks, get(0) below throws and
        // fails the test.
        for (int i = 0; i < 700 && Scene.near(EnmazedEntity.class, 32).isEmpty(); i++) Game.ticks(1);
        EnmazedEntity e = Scene.near(EnmazedEntity.class, 32).get(0);
        assertEquals(Game.player().m_20148_(), Scene.field(e, "targetPlayerUUID"));
        Game.ticks(20);
        Game.player().m_20260_(false);
    }

    @Test
    void theEnmazedStopsAtTheEdgeOfTheFloorInsteadOfFallingOutOfTheMaze() {
        ServerPlayer p = Game.player();
        p.m_20260_(true); // out of the Eyeless's reach meanwhile
        // The player stands at 4.5, 101, 4.5 with yaw 0, which the comment below calls looking
        // south.
        p.m_6021_(4.5, 101, 4.5);
        p.m_146922_(0f);
        // the one way out of view runs east along a floor with a gap at x 10 (looking south; north and west walled)
        Scene.put(new BlockPos(4, 101, 3), Blocks.f_50069_);
        Scene.put(new BlockPos(3, 101, 4), Blocks.f_50069_);
        for (int x = 5; x <= 28; x++) {
            // The floor at y 100 runs from x 5 to 28 with x 10 left open, and the two blocks above
            // are cleared so the corridor is walkable.
            Scene.put(new BlockPos(x, 100, 4), x == 10 ? Blocks.f_50016_ : Blocks.f_50752_);
            for (int y = 101; y <= 102; y++) Scene.put(new BlockPos(x, y, 4), Blocks.f_50016_);
        }
        for (int i = 0; i < 700 && Scene.near(EnmazedEntity.class, 32).isEmpty(); i++) Game.ticks(1);
        EnmazedEntity e = Scene.near(EnmazedEntity.class, 32).get(0);
        Game.ticks(200);
        // y exactly 101 shows it never dropped into the gap, and x above 10 shows it stayed on the
        // far side of it.
        assertTrue(e.m_6084_() && e.m_20186_() == 101 && e.m_20185_() > 10, "the Enmazed at " + e.m_20182_());
        p.m_20260_(false);
    }

    /**
     * Reads the client overlay rather than the server handler, so a phase that was never sent
     * fails the check.
     */
    private static EyelessPhase eyeless() {
        return (EyelessPhase) Scene.field(EyelessOverlay.class, "current");
    }
}
