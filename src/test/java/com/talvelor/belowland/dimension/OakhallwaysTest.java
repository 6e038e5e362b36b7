/*
 * Each test enters the oakhallways in a fresh world and checks the built labyrinth, its ceiling
 * push and the Kolossos lifecycle. That runs from the scare spawn in a force-loaded chunk, to the
 * engaged spawn 1200 ticks after the Flaming Bow is recorded, to defeat and departure. Defeat
 * frees the chunk, leaves an exit door in the cell where it fell and stops it returning on
 * re-entry. The shared OakhallwaysData and the count of Kolossos in the level are read through
 * helpers, and the level clock is moved by setGameTimeInternal.
 */
package com.talvelor.belowland.dimension;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.dimension.oakhallways.OakhallwaysBuilder;
import com.talvelor.belowland.dimension.oakhallways.OakhallwaysData;
import com.talvelor.belowland.entity.KolossosEntity;
import com.talvelor.belowland.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The oakhallways labyrinth from OakhallwaysBuilder, its Kolossos from scare to defeat, its ceiling. */
class OakhallwaysTest extends InNewWorlds {
    static final ServerLevel halls() { return level(ModDimensions.OAKHALLWAYS); }

    static OakhallwaysData data() {
        // Reads the saved data from the level's data storage, with OakhallwaysData::new used if
        // none exists.
        return halls().m_8895_().m_164861_(OakhallwaysData::load, OakhallwaysData::new, OakhallwaysData.NAME);
    }

    static KolossosEntity kolossos() {
        // Asserts there is exactly one Kolossos before returning it.
        assertEquals(1, all(ModDimensions.OAKHALLWAYS, KolossosEntity.class).size());
        return all(ModDimensions.OAKHALLWAYS, KolossosEntity.class).get(0);
    }

    @BeforeEach
    void enter() {
        Game.newWorld();
        Game.type("/belowland dimension oakhallways");
    }

    @Test
    void theBuilderLaysFencedPlankHallwaysUnderBedrockWithOneScareKolossos() {
        assertEquals("oak_planks", block(ModDimensions.OAKHALLWAYS, 220, 64, 220));
        assertEquals("air", block(ModDimensions.OAKHALLWAYS, 220, 65, 220));
        // A bedrock roof at y 110 over the hallway at 220, 220.
        assertEquals("bedrock", block(ModDimensions.OAKHALLWAYS, 220, 110, 220));
        assertEquals("oak_fence", block(ModDimensions.OAKHALLWAYS, 0, 109, 200)); // the outer wall
        KolossosEntity k = kolossos();
        assertTrue(k.isScarePhase());
        BlockPos scare = data().getScareSpawnPos();
        assertEquals(scare, k.m_20183_());
        // The scare position's chunk is held in the level's forced chunks.
        assertTrue(halls().forcedChunksInternal().contains(new ChunkPos(scare).m_45588_()));
        moveTo(Level.f_46428_, 0.5, 64, 0.5);
        // Re-entering keeps a single Kolossos and lands the player at 220, 65, 220.
        Game.type("/belowland dimension oakhallways");
        kolossos();
        assertEquals(new BlockPos(220, 65, 220), Game.player().m_20183_());
    }

    @Test
    void flyingAboveTheCeilingIsPushedBackDown() {
        Game.player().m_6021_(220.5, 112, 220.5);
        Game.ticks(1);
        // Above the ceiling the vertical motion is set to exactly -2.5.
        assertEquals(-2.5, Game.player().m_20184_().f_82480_, 1e-9);
    }

    @Test
    void sixtySecondsAfterTheFlamingBowTheKolossosIsEngaged() {
        Game.player().m_150109_().m_36054_(new ItemStack(ModItems.FLAMING_BOW.get()));
        // 20 ticks for the bow pickup to be recorded.
        Game.ticks(20);
        long got = data().getBowAcquiredGameTime();
        assertTrue(got >= 0);
        // From 1180 ticks after the pickup, 19 more ticks (1199) are not enough, and the 20th
        // reaches 1200, sixty seconds at 20 a second.
        halls().setGameTimeInternal(got + 1180);
        Game.ticks(19);
        assertFalse(data().isKolossosEngagedSpawned());
        Game.ticks(1);
        assertTrue(data().isKolossosEngagedSpawned());
        assertFalse(kolossos().isScarePhase());
    }

    @Test
    void aDefeatedKolossosIsRecordedThenLeavesAndFreesItsChunkAndADoorHome() {
        KolossosEntity k = kolossos();
        long chunk = data().getKolossosForcedChunk();
        k.m_6469_(k.m_269291_().m_269341_(), Float.MAX_VALUE);
        // The kill is recorded at once, with no tick needed for the defeat flags.
        assertTrue(k.isDefeated() && data().isKolossosDefeated() && data().isKolossosScareDone());
        // 172 ticks for the Kolossos to leave and release its chunk.
        Game.ticks(172);
        assertTrue(all(ModDimensions.OAKHALLWAYS, KolossosEntity.class).isEmpty());
        assertFalse(halls().forcedChunksInternal().contains(chunk));
        // The exit stands in the middle of the cell where the Kolossos fell, on the hallway's floor.
        int stride = OakhallwaysBuilder.STRIDE;
        // floorDiv keeps negative coordinates in the right cell: x = -5 gives cell -1, where -5 /
        // STRIDE would give 0 for any STRIDE above 5. The door then stands 10 blocks into that
        // cell.
        BlockPos door = new BlockPos(Math.floorDiv(k.m_146903_(), stride) * stride + 10, OakhallwaysBuilder.FLOOR_Y + 1,
                Math.floorDiv(k.m_146907_(), stride) * stride + 10);
        assertEquals("exit_door", block(ModDimensions.OAKHALLWAYS, door.m_123341_(), door.m_123342_(), door.m_123343_()));
        stepIntoExitDoor(ModDimensions.OAKHALLWAYS, door);
        assertEquals(Level.f_46428_, where());
        moveTo(Level.f_46428_, 0.5, 64, 0.5);
        Game.type("/belowland dimension oakhallways");
        // Once defeated, re-entry spawns no new Kolossos.
        assertTrue(all(ModDimensions.OAKHALLWAYS, KolossosEntity.class).isEmpty());
    }

    @Test
    void whenEveryoneIsDownTheKolossosIsMovedFarFromTheSpawn() {
        BlockPos scare = kolossos().m_20183_();
        // Killing the only player counts as everyone down.
        Game.player().m_6469_(Game.player().m_269291_().m_269341_(), Float.MAX_VALUE);
        BlockPos at = kolossos().m_20183_();
        double away = Math.hypot(at.m_123341_() - 220, at.m_123343_() - 220);
        // Horizontal distance from the landing point 220, 220 must fall between 150 and 250, and
        // the position must differ from the scare spot.
        assertTrue(!at.equals(scare) && away > 150 && away < 250, at::toString);
    }
}
