/*
 * Exercises the pathways dimension, with a new world made before each test: blocks generated at
 * fixed spots, the wall and house pattern PathwaysFeatures computes for seed 42, the stages and
 * the final move to the belowland dimension as the player goes further along z, and the
 * renamed-ingot trigger in the overworld. Most tests type the command that sends the player into
 * the pathways, advance server ticks with Game.ticks, then read the level through the Places
 * helpers or the client's active sounds.
 */
package com.talvelor.belowland.dimension;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.dimension.pathways.PathwaysFeatures;
import com.talvelor.belowland.dimension.pathways.PathwaysFeatures.Feature;
import com.talvelor.belowland.dimension.pathways.PathwaysSong;
import com.talvelor.belowland.entity.EthanEntity;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The pathways' floating layers, the features beside its lanes (their pieces are art), its stages. */
class PathwaysTest extends InNewWorlds {
    /**
     * A new world before each test keeps one test's position, stage and entities out of the next;
     * InNewWorlds also clears the client's leftovers after the class.
     */
    @BeforeEach
    void newWorld() { Game.newWorld(); }

    /**
     * True while any PathwaysSong is among the client's active sounds; the stage test uses it both
     * to see the song start on arrival and to see it stop at stage 1.
     */
    static boolean songPlays() { return Game.client().m_91106_().getActive().stream().anyMatch(s -> s instanceof PathwaysSong); }

    @Test
    void layersOfGrassBandedGravelLanesFloatOverVoidShiftingEachLayer() {
        Game.type("/belowland dimension pathways");
        assertEquals("gravel", block(ModDimensions.PATHWAYS, -4, 112, 50));   // the spawn layer: lane at x = 56 mod 20
        // Dirt two blocks under the lane and air at y = 109 show the spawn layer reaches down to y
        // = 110 at x = -4, with nothing below it.
        assertEquals("dirt", block(ModDimensions.PATHWAYS, -4, 110, 50));
        assertEquals("grass_block", block(ModDimensions.PATHWAYS, -1, 112, 50));
        // Air at x = 0 on the spawn layer, while the lowest layer has gravel at x = 0, shows the
        // layers are not stacked in line.
        assertEquals("air", block(ModDimensions.PATHWAYS, 0, 112, 50));
        assertEquals("air", block(ModDimensions.PATHWAYS, -4, 109, 50));
        assertEquals("gravel", block(ModDimensions.PATHWAYS, 0, 0, 50));     // the lowest layer: unshifted
        // Gravel at x = 8 on y = 16, against x = 0 on y = 0, is the per-layer sideways shift the
        // test name describes.
        assertEquals("gravel", block(ModDimensions.PATHWAYS, 8, 16, 50));
    }

    @Test
    void slotsBesideALaneAlternateWallsAndHouses() {
        // Counts each Feature over lanes n from -10 to 10 and slots k from 0 to 300 with seed 42,
        // so the last assert can require that both walls and houses occur.
        Map<Feature, Integer> seen = new EnumMap<>(Feature.class);
        for (int n = -10; n <= 10; n++)
            for (int k = 0; k <= 300; k++) {
                Feature f = PathwaysFeatures.feature(42L, n, k);
                seen.merge(f, 1, Integer::sum);
                // Slot 0 beside every lane in the grid must be empty.
                if (k == 0) assertEquals(Feature.NONE, f);
                // Within this grid a wall is never directly followed by another wall.
                if (PathwaysFeatures.isWall(42L, n, k)) assertNotEquals(Feature.WALL, PathwaysFeatures.feature(42L, n, k + 1));
                // The slot right after a wall must be a house, so every wall in the grid comes
                // with a house in the next slot.
                if (k > 0 && PathwaysFeatures.isWall(42L, n, k - 1)) assertEquals(Feature.HOUSE, f);
            }
        assertTrue(seen.get(Feature.WALL) > 0 && seen.get(Feature.HOUSE) > 0, seen::toString);
    }

    @Test
    void walkingFarFromWhereOneCameInBringsTheStagesThenTheBelow() {
        Game.type("/belowland dimension pathways");
        // Three ticks after arrival are enough for the song to have started.
        Game.ticks(3);
        assertTrue(songPlays());
        // At z = 299 the first stage has not begun and the song keeps playing.
        Game.player().m_6021_(-4, 113, 299);
        Game.ticks(1);
        assertTrue(songPlays());
        // Stage 1 begins somewhere between z = 299 and z = 301; two ticks later the song must be
        // gone.
        Game.player().m_6021_(-4, 113, 301);
        Game.ticks(2);
        assertFalse(songPlays()); // stage 1: the song stops for the blackout
        // At z = 451 the player is still in the pathways after 20 ticks but in the belowland 4
        // ticks later, so the move comes between 20 and 24 ticks after reaching that distance.
        Game.player().m_6021_(-4, 113, 451);
        Game.ticks(20);
        assertEquals(ModDimensions.PATHWAYS, where());
        Game.ticks(4);
        assertEquals(ModDimensions.BELOWLAND_DIM, where());
    }

    @Test
    void aDoNotIngotLosesItsNameAndSummonsTheDeceiver() {
        // The trigger is tested in the overworld, away from the pathways; the ingot gets the
        // literal name "do not" before it goes into the inventory.
        moveTo(Level.f_46428_, 0.5, 64, 0.5);
        ItemStack ingot = new ItemStack(Items.f_42416_);
        ingot.m_41714_(Component.m_237113_("do not"));
        Game.player().m_150109_().m_36054_(ingot);
        Game.ticks(10);
        // Ten ticks later an ingot stack must remain, now without its custom name.
        assertTrue(Game.player().m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42416_) && !s.m_41788_()));
        EthanEntity ethan = all(Level.f_46428_, EthanEntity.class).get(0);
        // The first EthanEntity in the overworld must stand 20 blocks from the player, within 6
        // either way, so anywhere from 14 to 26.
        assertEquals(20, ethan.m_20182_().m_82554_(Game.player().m_20182_()), 6);
    }
}
