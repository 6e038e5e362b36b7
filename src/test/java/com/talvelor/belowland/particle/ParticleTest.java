/*
 * Fires a flaming bow in the Belowland dimension through the shared test client. It then reads the
 * client particle engine's list for a flare and a starburst, and checks that m_107276_ is false on
 * that flare 15 ticks later.
 */
package com.talvelor.belowland.particle;

import static com.talvelor.belowland.item.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.item.ModItems;
import java.util.List;
import net.minecraft.client.particle.Particle;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The mod's particles as the client shows them: sent by the server with a shot, made by the providers ClientSetup registers. */
class ParticleTest {
    @AfterAll
    static void cleanUp() { leave(); }

    private static List<Particle> shown() { return Game.client().particleEngine().particlesInternal(); }

    @Test
    void aFlamingBowShotFlaresAtTheBowAndTheFlareFades() {
        reset();
        stand(ModDimensions.BELOWLAND_DIM);
        hold(ModItems.FLAMING_BOW.get());
        use();
        Game.ticks(6);
        p().releaseUsingItemInternal();
        Game.ticks(2);
        // Keeps the last flare in list order, and orElseThrow fails the test when no flare was
        // made.
        BowFlareParticle flare = (BowFlareParticle) shown().stream().filter(q -> q instanceof BowFlareParticle).reduce((a, b) -> b).orElseThrow();
        assertTrue(shown().stream().anyMatch(q -> q instanceof FlameStarburstParticle));
        // The flare's x may differ from the value m_20185_ gives by at most 1.5.
        assertEquals(p().m_20185_(), flare.xInternal(), 1.5);
        // The flare is held from here on, so the check below reads the same object after it has
        // left or stayed in the list.
        Game.ticks(15);
        assertFalse(flare.m_107276_(), "the flare is gone after its lifetime");
    }
}
