/*
 * Tests time-driven spawns and cross-dimension chat. Instead of waiting, each timer test moves a
 * level's game time forward with jump, then runs one tick so the timer code sees the new time. The
 * phase is set to grace before the tests, so the event scheduler does not fire on these jumps, and
 * it is set back to auto after. The chat test joins two extra players and checks who gets the
 * message.
 */
package com.talvelor.belowland.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.SplitEntity;
import com.talvelor.belowland.entity.UmbrellamanEntity;
import com.talvelor.belowland.entity.VxEntity;
import com.talvelor.belowland.entity.VxState;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The timers, with the level's game time moved on rather than waited out; chat across dimensions. */
class TimersTest {
    @BeforeAll
    static void world() {
        Game.newWorld();
        Game.type("/belowland phase grace"); // the scheduler stays quiet while time jumps
    }

    @AfterAll
    static void home() {
        Game.type("/belowland phase auto");
        EventsTest.home();
    }

    @Test
    void twoMinutesInTheNetherBringAnUmbrellaman() {
        ServerPlayer p = Game.player();
        ServerLevel nether = Game.server().m_129880_(Level.f_46429_);
        p.m_8999_(nether, 0.5, 64, 0.5, 0, 0);
        // 2390 plus the 10 below is 2400 ticks, two minutes at 20 ticks a second; none should
        // appear at 2390.
        jump(nether, 2390);
        assertTrue(Scene.near(UmbrellamanEntity.class, 128).isEmpty());
        jump(nether, 10);
        List<UmbrellamanEntity> um = Scene.near(UmbrellamanEntity.class, 128);
        assertEquals(1, um.size());
        // Spawned 100 blocks from the player, give or take one.
        assertEquals(100, um.get(0).m_20182_().m_82554_(p.m_20182_()), 1);
        assertEquals(p.m_20148_(), um.get(0).getTargetUUID());
        EventsTest.home();
    }

    @Test
    void goodMemoriesSplitStalksThenRevealsThenIsExposed() {
        Game.type("/belowland dimension goodmemories");
        ServerLevel gm = Game.server().m_129880_(ModDimensions.BELOWLAND_GOODMEMORIES);
        assertEquals(gm, Game.player().m_9236_());
        // At 800 ticks the Split is stalking; at 2400 it has moved on, and by 3000 it is at EXPOSE
        // or later.
        jump(gm, 800);
        List<SplitEntity> split = Scene.near(SplitEntity.class, 128);
        assertEquals(1, split.size());
        assertEquals(SplitEntity.Phase.STALK, split.get(0).getPhase());
        jump(gm, 1600);
        assertNotEquals(SplitEntity.Phase.STALK, split.get(0).getPhase());
        jump(gm, 600);
        assertTrue(split.get(0).getPhase().ordinal() >= SplitEntity.Phase.EXPOSE.ordinal());
        EventsTest.home();
    }

    @Test
    void vxSpeaksOnceTheSecondDayComes() {
        ServerLevel ow = Game.server().m_129783_();
        VxState.get(ow).dialogueShown = false;
        // Day time 1000 is within day 0, and the extra 100_000 ticks of game time show that game
        // time alone does not count as a new day.
        ow.setDayTimeInternal(1000);
        ow.setGameTimeInternal(ow.m_46467_() + 100_000);
        jump(ow, 2500);
        assertTrue(Scene.near(VxEntity.class, 128).isEmpty(), "not on the first day");
        // 25_000 falls in day 1, the second day. A one-tick jump lets this change register before
        // the 2400-tick wait.
        ow.setDayTimeInternal(25_000);
        jump(ow, 1);
        jump(ow, 2400);
        List<VxEntity> vx = Scene.near(VxEntity.class, 128);
        assertEquals(1, vx.size());
        assertEquals(VxEntity.Mode.DIALOGUE, vx.get(0).getMode());
        ow.setDayTimeInternal(0);
        EventsTest.home();
    }

    @Test
    void chatReachesOnlyPlayersInTheSameDimension() {
        ServerPlayer near = Scene.join("Near");
        ServerPlayer far = Scene.join("Far");
        far.m_8999_(Game.server().m_129880_(Level.f_46429_), 0.5, 64, 0.5, 0, 0);
        try {
            // Message count of the far player before sending, to show nothing reaches the nether.
            int f = far.messagesInternal().size();
            List<String> out = Game.type("hello there");
            assertEquals(1, out.size(), out::toString);
            assertEquals(out.get(0), near.messagesInternal().get(near.messagesInternal().size() - 1).getString());
            assertEquals(f, far.messagesInternal().size());
        } finally {
            Scene.leave(near);
            Scene.leave(far);
        }
    }

    /** Moves the level's game time on by n - 1 ticks, then runs one tick. */
    private static void jump(ServerLevel level, long n) {
        // Example: n = 2400 adds 2399, and the tick run adds the last one.
        level.setGameTimeInternal(level.m_46467_() + n - 1);
        Game.ticks(1);
    }
}
