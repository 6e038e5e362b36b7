/*
 * Checks the /belowland dimension command for each named target, all in one world made once for
 * the class. For every name, the player must end in the matching belowland: level at an exact x
 * and z and a y within a block, with a given block at a sample position. The second set starts
 * each case from the overworld, then checks the player stands one above a stone floor both three
 * ticks in and 200 ticks later, still alive and on the ground.
 */
package com.talvelor.belowland.dimension;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** /belowland dimension <name> puts the player in that level, on what its generator or builder made. */
class EnterDimensionTest extends InNewWorlds {
    /**
     * One world for every case, so each case starts wherever the previous one left the player.
     */
    @BeforeAll
    static void newWorld() { Game.newWorld(); }

    /** Structure art is absent, so only the code's own blocks are there (belowland_dim's placeholder floor is at y 9). */
    @ParameterizedTest(name = "{0}")
    @CsvSource({
        "belowland,          belowland_dim,          0.5,   10,    0.5,  0, 0,     0, air",
        "maze,               bedrock_maze,           4.5,   101,   4.5,  4, 100,   4, bedrock",
        "stairs,             stairs_dim,             0.5,   50,    30.5, 0, 49,    30, stone",
        "oakhallways,        oakhallways,            220.5, 65,    220.5, 220, 64, 220, oak_planks",
        "goodmemories,       belowland_goodmemories, 0.5,   64,    0.5,  0, -64,   0, bedrock",
        "catacombs,          catacombs,              11.5,  51,    3.5,  11, 0,    3, bedrock",
        "ladder,             ladder_dim,             5.5,   -2029, 8.5,  5, -2032, 8, bedrock",
        "pathways,           pathways,               -4,    113,   0,    -4, 112,  0, gravel",
        "liminalways,        liminal_ways,           32.5,  3,     14.5, 32, 1,    14, stone",
        "liminalbridges,     liminal_bridges,        0.5,   128,   4.5,  0, 0,     4, bedrock",
        "liminalsandcastles, liminal_sandcastles,    9.5,   66,    6.5,  9, 1,     6, sand",
    })
    void arrives(String name, String level, double x, double y, double z, int bx, int by, int bz, String block) {
        if (!Game.player().m_6084_()) Game.client().f_91074_.m_7583_(); // a fall without the art's floors kills
        Game.type("/belowland dimension " + name);
        // Allows up to 10 ticks for the change, comparing only the path of the level's key.
        for (int i = 0; i < 10 && !where().m_135782_().m_135815_().equals(level); i++) Game.ticks(1);
        ServerPlayer p = Game.player();
        // The full key must then be in the belowland namespace.
        assertEquals("belowland:" + level, where().m_135782_().toString());
        assertEquals(x, p.m_20185_(), 1e-6);
        assertEquals(z, p.m_20189_(), 1e-6);
        // x and z must match to 1e-6, while y may differ by up to a block.
        assertEquals(y, p.m_20186_(), 1.0);
        assertEquals(block, block(where(), bx, by, bz));
    }

    /** Where the floor is made of structure pieces (placeholders: one plain layer), the player lands on it and lives on. */
    @ParameterizedTest(name = "{0}")
    @CsvSource({"belowland, 9", "catacombs, 50", "liminalbridges, 127", "liminalsandcastles, 65"})
    void arrivesStandingOnThePiecesFloor(String name, int floor) {
        moveTo(Level.f_46428_, 0.5, 64, 0.5);
        Game.type("/belowland dimension " + name);
        Game.ticks(3);
        assertEquals(floor + 1, Game.player().m_20186_(), 1e-6);
        // The block in the player's column at the floor height must be stone.
        assertEquals("stone", block(where(), Game.player().m_20183_().m_123341_(), floor, Game.player().m_20183_().m_123343_()));
        // 200 ticks, ten seconds at 20 a second, with no fall through the floor or death.
        Game.ticks(200);
        assertTrue(Game.player().m_6084_() && Game.player().m_20096_());
        assertEquals(floor + 1, Game.player().m_20186_(), 1e-6);
    }
}
