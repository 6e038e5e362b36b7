/*
 * Each test runs in a fresh world and covers the catacombs dimension: its generated bounds, the
 * tile layout's rules, the exit door home, the ban on breaking and placing, and what happens once
 * the catacombs are armed by entering with an Eyeflare. Armed tests force the private static
 * timers of the red light event and the Stardial scheduler to 1 by reflection, so a round or spawn
 * comes at the next tick rather than after a minute or 40 s. enterArmed first lays a stone floor
 * at y 50 so the player has ground around the start tile.
 */
package com.talvelor.belowland.dimension;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.dimension.ClientRedLightState;
import com.talvelor.belowland.dimension.catacombs.CatacombsData;
import com.talvelor.belowland.dimension.catacombs.CatacombsTileLayout;
import com.talvelor.belowland.dimension.catacombs.CatacombsTilePlacer;
import com.talvelor.belowland.dimension.catacombs.CatacombsTileLayout.TileType;
import com.talvelor.belowland.dimension.catacombs.RedLightGreenLightEvent;
import com.talvelor.belowland.entity.bananaman.BananamanEntity;
import com.talvelor.belowland.entity.stardial.StardialEntity;
import com.talvelor.belowland.entity.stardial.StardialSpawnScheduler;
import com.talvelor.belowland.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The catacombs generator and tile layout (the tiles are placeholders), its rules, and what arming it starts. */
class CatacombsTest extends InNewWorlds {
    /**
     * Fetched on each call rather than kept, so it follows the world made before each test.
     */
    static ServerLevel catacombs() { return level(ModDimensions.CATACOMBS); }

    @BeforeEach
    void newWorld() { Game.newWorld(); }

    /** Enters armed (an Eyeflare carried), on a stone floor at y 50 where the tiles' floor would be. */
    static void enterArmed() {
        // Fills x -20..40 and z -30..35 at y 50, covering the start tile around 11, 3 where the
        // player lands.
        for (int x = -20; x <= 40; x++)
            for (int z = -30; z <= 35; z++) catacombs().m_7731_(new BlockPos(x, 50, z), Blocks.f_50069_.m_49966_(), 2);
        Game.player().m_150109_().m_36054_(new ItemStack(ModItems.EYEFLARE.get()));
        Game.type("/belowland dimension catacombs");
        Game.ticks(20);
        // Carrying the Eyeflare on entry is what arms the catacombs; 20 ticks are allowed for it.
        assertTrue(CatacombsData.get(catacombs()).isArmed());
    }

    @Test
    void theGeneratorWallsABedrockFloorAndTheTileLayoutKeepsExitsFar() {
        Game.type("/belowland dimension catacombs");
        assertEquals(Pose.SWIMMING, Game.player().m_20089_());
        // Samples of the bedrock shell: a floor column at y 0, walls at x 504 and z -504, with the
        // inside at 503, 40, 503 still air.
        assertEquals("bedrock", block(ModDimensions.CATACOMBS, 200, 0, -300));
        assertEquals("bedrock", block(ModDimensions.CATACOMBS, 504, 40, 0));
        assertEquals("bedrock", block(ModDimensions.CATACOMBS, 0, 63, -504));
        assertEquals("air", block(ModDimensions.CATACOMBS, 503, 40, 503));
        assertTrue(CatacombsData.get(catacombs()).isPlaced(0, 0)); // the start tile, placed before the player lands on it
        // The layout is a pure function of tile coordinates and seed. Tile 0, 0 with seed 0 is the
        // start.
        assertEquals(TileType.START, CatacombsTileLayout.pick(0, 0, 0L));
        int exits = 0;
        for (int i = -30; i <= 30; i++)
            for (int j = -30; j <= 30; j++) {
                TileType t = CatacombsTileLayout.pick(i, j, 0L);
                // Every tile at Chebyshev distance 1 from the start, the eight around it, is a
                // cross.
                if (Math.max(Math.abs(i), Math.abs(j)) == 1) assertEquals(TileType.CROSS, t);
                if (t == TileType.EXIT) exits++;
                // For example tile 14, 2 (196 + 4 = 200) may not be an exit, while tile 14, 3
                // (205) may.
                if (i * i + j * j < 204) assertNotEquals(TileType.EXIT, t, i + "," + j); // (14 i)^2 + (14 j)^2 < 200^2
            }
        // Over the 61 by 61 tiles at least one exit must exist, so exits are far from the start
        // but not absent.
        assertTrue(exits > 0);
    }

    @Test
    void anExitTileHoldsADoorHome() {
        Game.type("/belowland dimension catacombs");
        int i = 15, j = -36;
        // Scans j from -36 to 34 in column i, moving to the next i from 15, until the layout with
        // the level's seed gives an exit. It stops only when one is found.
        while (CatacombsTileLayout.pick(i, j, catacombs().m_7328_()) != TileType.EXIT) if (++j > 34) { j = -36; i++; }
        int size = CatacombsTilePlacer.TILE_SIZE; // the door stands in the middle of the tile, on its floor
        // Tile i covers x from i*size to i*size+size-1, so adding size/2 gives its middle.
        // FLOOR_Y+1 is the block above the floor.
        BlockPos door = new BlockPos(i * size + size / 2, CatacombsTilePlacer.FLOOR_Y + 1, j * size + size / 2);
        moveTo(ModDimensions.CATACOMBS, door.m_123341_() + 3.5, door.m_123342_(), door.m_123343_() + 0.5); // the chunk stood in is placed first
        Game.ticks(1);
        assertEquals("exit_door", block(ModDimensions.CATACOMBS, door.m_123341_(), door.m_123342_(), door.m_123343_()));
        stepIntoExitDoor(ModDimensions.CATACOMBS, door);
        assertEquals(net.minecraft.world.level.Level.f_46428_, where());
    }

    @Test
    void breakingAndPlacingAreForbidden() {
        Game.type("/belowland dimension catacombs");
        // The start tile's stone floor at 11, 50, 3 can't be broken and is unchanged.
        assertFalse(Game.player().destroyBlockInternal(new BlockPos(11, 50, 3))); // the start tile's floor
        assertEquals("stone", block(ModDimensions.CATACOMBS, 11, 50, 3));
        Game.player().setItemInHandInternal(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42000_));
        BlockPos on = new BlockPos(11, 50, 3);
        // Using the held item on the top face of that floor must leave the block above as air.
        Game.player().useItemOnInternal(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(on), Direction.UP, on, false));
        assertEquals("air", block(ModDimensions.CATACOMBS, 11, 51, 3));
    }

    @Test
    void armingHandsOutEyeflaresAndRedLightKillsWhoMoves() {
        enterArmed();
        // The player leaves, the inventory is emptied and the player re-enters. The catacombs stay
        // armed, and re-entry hands out exactly one Eyeflare.
        moveTo(net.minecraft.world.level.Level.f_46428_, 0.5, 64, 0.5);
        Game.player().m_150109_().m_6211_();
        Game.type("/belowland dimension catacombs");
        assertEquals(1, count(ModItems.EYEFLARE.get()));
        setStatic(RedLightGreenLightEvent.class, "timer", 1); // the first round comes a minute in
        Game.ticks(1);
        // One tick after the forced timer, the client's red-light flag is set.
        assertTrue(ClientRedLightState.stopping);
        Game.ticks(121); // standing still through the 120-tick round: then green
        assertTrue(Game.player().m_6084_());
        assertFalse(ClientRedLightState.stopping);
        setStatic(RedLightGreenLightEvent.class, "timer", 1);
        Game.ticks(25); // red, and 23 ticks' grace to stop
        assertTrue(Game.player().m_6084_());
        // A move of two blocks during red kills at the next tick.
        Game.player().m_6021_(13.5, 51, 3.5);
        Game.ticks(1);
        assertFalse(Game.player().m_6084_());
    }

    @Test
    void armedCatacombsBringAStardialCloseAndABananamanFar() {
        ServerLevel catacombs = catacombs();
        // Steps of 0.001 radians give about 6283 points on a circle of about 1885 blocks, some
        // three per block, so the ring around 11, 3 has no gaps.
        for (double a = 0; a < 2 * Math.PI; a += 0.001) // a floor where the Bananaman looks, 300 blocks out
            catacombs.m_7731_(new BlockPos(11 + (int) Math.round(Math.cos(a) * 300), 50, 3 + (int) Math.round(Math.sin(a) * 300)),
                Blocks.f_50069_.m_49966_(), 2);
        enterArmed();
        setStatic(StardialSpawnScheduler.class, "timer", 1); // the first comes 40 s in
        Game.ticks(1);
        // Waits up to 100 ticks for the Bananaman to appear.
        for (int i = 0; i < 100 && all(ModDimensions.CATACOMBS, BananamanEntity.class).isEmpty(); i++) Game.ticks(1);
        BananamanEntity banana = all(ModDimensions.CATACOMBS, BananamanEntity.class).get(0);
        // Its horizontal distance from the start point 11.5, 3.5 must be within one block of 300.
        assertEquals(300, Math.hypot(banana.m_20185_() - 11.5, banana.m_20189_() - 3.5), 1);
        StardialEntity stardial = all(ModDimensions.CATACOMBS, StardialEntity.class).get(0);
        double near = stardial.m_20182_().m_82554_(Game.player().m_20182_());
        // The Stardial must stand between 11 and 32 blocks from the player.
        assertTrue(near >= 11 && near <= 32, "stardial at " + near);
    }
}
