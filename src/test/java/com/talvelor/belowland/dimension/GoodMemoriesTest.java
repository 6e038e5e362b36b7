/*
 * Each test enters belowland_goodmemories in a fresh world. The first samples the terrain for its
 * layers of bedrock, stone, dirt and grass, checks that the generator's own surface height matches
 * the placed blocks, and expects at least one column above 100. The second moves the level clock
 * by setGameTimeInternal relative to the entry time, showing the Split appears only after 800
 * ticks, stalks the player, leaves STALK by 2400 ticks and is at EXPOSE or later by 3000.
 */
package com.talvelor.belowland.dimension;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.entity.SplitEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** belowland_goodmemories: the alpha farlands terrain (its structures are art) and the Split's timer. */
class GoodMemoriesTest extends InNewWorlds {
    static ServerLevel memories() { return level(ModDimensions.BELOWLAND_GOODMEMORIES); }

    @BeforeEach
    void enter() {
        Game.newWorld();
        Game.type("/belowland dimension goodmemories");
    }

    @Test
    void theFarlandsStandOnGrassOverDirtStoneAndBedrockAndReportTheirOwnHeight() {
        int walls = 0;
        // Every third block over an 80 by 80 square around the origin.
        for (int x = -40; x < 40; x += 3)
            for (int z = -40; z < 40; z += 3) {
                assertEquals("bedrock", block(ModDimensions.BELOWLAND_GOODMEMORIES, x, -64, z));
                assertEquals("stone", block(ModDimensions.BELOWLAND_GOODMEMORIES, x, 0, z));
                assertEquals("dirt", block(ModDimensions.BELOWLAND_GOODMEMORIES, x, 62, z));
                assertEquals("grass_block", block(ModDimensions.BELOWLAND_GOODMEMORIES, x, 64, z));
                // The generator's WORLD_SURFACE_WG height must be solid, with air one block above,
                // so generated height and placed terrain agree.
                int top = memories().generator().m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, memories(), null);
                assertNotEquals("air", block(ModDimensions.BELOWLAND_GOODMEMORIES, x, top, z));
                assertEquals("air", block(ModDimensions.BELOWLAND_GOODMEMORIES, x, top + 1, z));
                // Any sampled column topping 100 counts as a wall, and at least one must be found.
                if (top > 100) walls++;
            }
        assertTrue(walls > 0);
    }

    @Test
    void theSplitComesFortySecondsInThenWalksIntoViewAndIsExposed() {
        int x = 0;
        while (!block(ModDimensions.BELOWLAND_GOODMEMORIES, x, 65, 0).equals("air")) x++;
        Game.player().m_6021_(x + 0.5, 65, 0.5); // on the grass, off the wall the landing point is in
        long entry = memories().m_46467_() - 1; // the player arrived as the command ran, before that tick moved the clock on
        // Starting at 790 ticks after entry leaves 10 ticks before the 800-tick mark.
        memories().setGameTimeInternal(entry + 790);
        // From 800 ticks a spawn is tried every tick until a spot out of view is found.
        for (int guard = 0; guard < 400 && all(ModDimensions.BELOWLAND_GOODMEMORIES, SplitEntity.class).isEmpty(); guard++) Game.ticks(1);
        // 800 ticks is forty seconds at 20 ticks a second.
        assertTrue(memories().m_46467_() - entry >= 800, "no Split before 800 ticks");
        SplitEntity split = all(ModDimensions.BELOWLAND_GOODMEMORIES, SplitEntity.class).get(0);
        assertEquals(Game.player().m_20148_(), split.getTargetUUID());
        assertEquals(SplitEntity.Phase.STALK, split.getPhase());
        memories().setGameTimeInternal(entry + 2400);
        Game.ticks(1);
        assertNotEquals(SplitEntity.Phase.STALK, split.getPhase());
        memories().setGameTimeInternal(entry + 3000);
        Game.ticks(1);
        // Compared by enum order, so EXPOSE or any later phase passes.
        assertTrue(split.getPhase().ordinal() >= SplitEntity.Phase.EXPOSE.ordinal());
    }
}
