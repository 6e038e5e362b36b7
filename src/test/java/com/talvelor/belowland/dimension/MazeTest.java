/*
 * Checks the bedrock maze in one world made once for the class. The first test enters, finds the
 * exit door by scanning the 10 by 10 cells at y 101, and floods the bedrock floor at y 100 from
 * the spawn cell's centre to show it reaches the block under the door. It then checks the saved
 * spawn position and that a second entry does not rebuild the maze. The second test checks the
 * item handout on arrival: a player holding one keeps one, and an empty inventory gets 64.
 */
package com.talvelor.belowland.dimension;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.dimension.bedrockmaze.BedrockMazeData;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The bedrock maze, built once by MazeBuilder (its tiles are art: only the exit way and door are the code's). */
class MazeTest extends InNewWorlds {
    /**
     * One world for both tests, so the maze built by the first entry stays for the rest.
     */
    @BeforeAll
    static void newWorld() { Game.newWorld(); }

    /** The exit door's lower half in the 10x10-cell maze (8 blocks a cell, floor at 100), or null. */
    static BlockPos exitDoor() {
        // 0..80 spans 10 cells of 8 blocks plus the far edge.
        for (int x = 0; x <= 80; x++)
            for (int z = 0; z <= 80; z++)
                if (block(ModDimensions.BEDROCK_MAZE, x, 101, z).equals("exit_door")) return new BlockPos(x, 101, z);
        return null;
    }

    @Test
    void theMazeIsBuiltOnceWithABedrockWayFromTheSpawnToItsExitDoor() {
        Game.type("/belowland dimension maze");
        assertEquals(ModDimensions.BEDROCK_MAZE, where());
        BlockPos door = exitDoor();
        assertNotNull(door);
        // The door is two blocks tall, so its upper half stands at 102.
        assertEquals("exit_door", block(ModDimensions.BEDROCK_MAZE, door.m_123341_(), 102, door.m_123343_()));
        // walk the bedrock floor from the spawn cell's centre
        Set<BlockPos> seen = new HashSet<>();
        // Breadth-first fill. A position is expanded only if its y 100 block is bedrock and it was
        // not seen before, which bounds the fill to the connected floor.
        ArrayDeque<BlockPos> todo = new ArrayDeque<>(Set.of(new BlockPos(4, 100, 4)));
        while (!todo.isEmpty()) {
            BlockPos at = todo.poll();
            if (!block(ModDimensions.BEDROCK_MAZE, at.m_123341_(), 100, at.m_123343_()).equals("bedrock") || !seen.add(at)) continue;
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) todo.add(at.m_7918_(d[0], 0, d[1]));
        }
        assertTrue(seen.contains(door.m_7495_()), "no floor from the spawn to the door at " + door);
        // Reads the saved maze data from the level's data storage, with BedrockMazeData::new used
        // if none exists.
        BedrockMazeData data = level(ModDimensions.BEDROCK_MAZE).m_8895_().m_164861_(BedrockMazeData::load, BedrockMazeData::new, BedrockMazeData.NAME);
        assertEquals(new BlockPos(4, 101, 4), data.getSpawnPos());
        // entering again keeps the built maze
        level(ModDimensions.BEDROCK_MAZE).m_7731_(new BlockPos(4, 100, 4), Blocks.f_50069_.m_49966_(), 3);
        moveTo(Level.f_46428_, 0.5, 64, 0.5);
        Game.type("/belowland dimension maze");
        assertEquals(ModDimensions.BEDROCK_MAZE, where());
        assertEquals("stone", block(ModDimensions.BEDROCK_MAZE, 4, 100, 4));
    }

    @Test
    void torchesAreGivenOnArrivalOnlyToThoseWithout() {
        moveTo(Level.f_46428_, 0.5, 64, 0.5);
        Game.player().m_150109_().m_6211_();
        Game.player().m_150109_().m_36054_(new ItemStack(Items.f_42000_));
        Game.type("/belowland dimension maze");
        // Already holding one, the player gets none.
        assertEquals(1, count(Items.f_42000_));
        moveTo(Level.f_46428_, 0.5, 64, 0.5);
        Game.player().m_150109_().m_6211_();
        Game.type("/belowland dimension maze");
        assertEquals(64, count(Items.f_42000_));
    }
}
