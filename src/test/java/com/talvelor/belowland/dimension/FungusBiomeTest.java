/*
 * Searches a 20 by 20 grid of overworld points, 256 blocks apart and 8 in from each grid corner at
 * y 63, for one point in the corrupted fungus biome and one outside it. It then checks each
 * point's surface and deep blocks: infected grass over dirt over deepslate in the fungus, grass
 * over stone elsewhere.
 */
package com.talvelor.belowland.dimension;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.worldgen.ModBiomes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** The corrupted fungus biome, registered with TerraBlender at setup, takes part of the overworld with its surface. */
class FungusBiomeTest {
    @Test
    void theOverworldHasCorruptedFungusLandUnderItsSurfaceRules() {
        Game.get();
        BlockPos fungus = null, plain = null;
        for (int i = 0; i < 400 && (fungus == null || plain == null); i++) {
            // i runs row by row: i = 21 gives x = 1*256+8 = 264 and z = 1*256+8 = 264.
            BlockPos at = new BlockPos((i % 20) * 256 + 8, 63, (i / 20) * 256 + 8);
            // A later point overwrites the earlier one of its kind, and the loop stops once both
            // kinds are found.
            if (level(Level.f_46428_).m_204166_(at).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)) fungus = at;
            else plain = at;
        }
        assertNotNull(fungus);
        assertEquals("infected_grass_block", block(Level.f_46428_, fungus.m_123341_(), 63, fungus.m_123343_()));
        assertEquals("dirt", block(Level.f_46428_, fungus.m_123341_(), 61, fungus.m_123343_()));
        assertEquals("deepslate", block(Level.f_46428_, fungus.m_123341_(), 0, fungus.m_123343_()));
        assertEquals("grass_block", block(Level.f_46428_, plain.m_123341_(), 63, plain.m_123343_()));
        assertEquals("stone", block(Level.f_46428_, plain.m_123341_(), 0, plain.m_123343_()));
    }
}
