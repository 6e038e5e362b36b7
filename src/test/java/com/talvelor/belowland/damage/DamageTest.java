/*
 * Each test spawns an Enmazed behind the player in the bedrock maze, aims it at the player and
 * then advances game ticks. One test lets the warning grace run out and expects the kill, its
 * sound and the Enmazed death cutscene on screen. The other turns the player to face it and
 * expects a laughing retreat with no kill. After each test a cutscene screen is forced to finish
 * and closed, and a dead player respawns, so the next test starts with no screen open.
 */
package com.talvelor.belowland.damage;

import static com.talvelor.belowland.item.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.cutscene.CutsceneRegistry;
import com.talvelor.belowland.cutscene.CutsceneIds;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.EnmazedEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.ModSounds;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The mod's damage types as its killers deal them: the Enmazed kills with belowland:enmazed, which picks its death cutscene. */
class DamageTest {
    /**
     * Runs once, after every test of the class has finished.
     */
    @AfterAll
    static void cleanUp() { leave(); }

    private EnmazedEntity enmazed;

    @BeforeEach
    void anEnmazedBehindThePlayerInTheMaze() {
        // Reset comes before stand so each test begins from the same state, not from the last
        // test's leftovers.
        reset();
        stand(ModDimensions.BEDROCK_MAZE);
        enmazed = ModEntities.ENMAZED.get().m_20615_(level());
        enmazed.m_6034_(0.5, 65, -1.5);
        // The target is set before the entity is added to the level.
        enmazed.setTarget(p());
        level().m_7967_(enmazed);
    }

    /** The death cutscene would play on for seconds of wall time and hold every other screen off: end it, respawn. */
    @AfterEach
    void respawn() throws ReflectiveOperationException {
        var screen = Game.client().f_91080_;
        // Only the cutscene screen has the private finished flag. Setting it by reflection ends
        // the cutscene without waiting out its length.
        if (screen instanceof com.talvelor.belowland.entity.client.LittleJohnDeathCutsceneClient.CutsceneScreen) {
            var f = com.talvelor.belowland.entity.client.LittleJohnDeathCutsceneClient.CutsceneScreen.class.getDeclaredField("finished");
            f.setAccessible(true);
            f.set(screen, true);
        }
        Game.client().m_91152_(null);
        // A living player is left alone, so the respawn call only follows a test that killed them.
        if (p().m_21224_()) local().m_7583_();
        Game.ticks(1);
    }

    @Test
    void theEnmazedKillsAPlayerWhoLooksAwayWithItsOwnDamage() throws ReflectiveOperationException {
        long t = now();
        // Ten ticks past the grace give the kill room to land after the warning runs out.
        Game.ticks(EnmazedEntity.WARNING_GRACE_TICKS + 10);
        assertTrue(p().m_21224_());
        // Sounds are matched from t on, so a sound from an earlier test does not count.
        assertTrue(heard(ModSounds.ENMAZED_KILL.get(), t));
        // Compares the video of the registered cutscene with the video held by the open screen's
        // cutscene, both read by reflection.
        assertEquals(video(CutsceneRegistry.get(CutsceneIds.ENMAZED_DEATH)), video(field(Game.client().f_91080_, "cutscene")), "the enmazed death cutscene");
    }

    private static Object video(Object cutscene) throws ReflectiveOperationException { return field(cutscene, "video"); }

    /**
     * getDeclaredField sees only fields declared on the object's own runtime class. A field
     * inherited from a superclass throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        var f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    void aGazeDrivesItOff() {
        // Yaw 180 turns the player toward the Enmazed. The look is then held five ticks past the
        // repel threshold.
        p().m_146922_(180f);
        Game.ticks(EnmazedEntity.LOOK_TO_REPEL_TICKS + 5);
        assertEquals(EnmazedEntity.State.RETREATING, enmazed.getState());
        assertTrue(enmazed.isLaughing());
        // After the retreat, a full grace period must pass with the player still alive.
        Game.ticks(EnmazedEntity.WARNING_GRACE_TICKS);
        assertFalse(p().m_21224_());
    }
}
