/*
 * Drives the mod's blocks in a live headless level and checks their effects on the player and on
 * dropped items. Each test gets a fresh world from Game.newWorld. The static LAST_TP map of
 * DimensionalBlockEntity is emptied before and after every test, because it outlives worlds while
 * game time restarts in each. Tests place blocks and move the player with the statically imported
 * helpers, advance ticks, then read back where the player is, what chat said, or what a block or
 * item has become.
 */
package com.talvelor.belowland.block;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.block.entity.DimensionalBlockEntity;
import com.talvelor.belowland.dimension.ModDimensions;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's blocks at work in a level. */
class BlocksTest extends InNewWorlds {
    /**
     * The block sits under the player's feet: standOnDimensionalBlock puts it here and moves the
     * player to y 64, above the block's centre.
     */
    static final BlockPos AT = new BlockPos(3, 63, 3);

    @BeforeEach
    void newWorld() { Game.newWorld(); }

    /** The touch cooldown is kept per player across worlds, in game time that starts over in each. */
    @BeforeEach
    @AfterEach
    void forgetTouches() { ((Map<?, ?>) getStatic(DimensionalBlockEntity.class, "LAST_TP")).clear(); }

    /** A dimensional block under the player's feet in the overworld, sending to {@code type} (null: the default). */
    static void standOnDimensionalBlock(String type) {
        ServerLevel overworld = level(Level.f_46428_);
        overworld.m_7731_(AT, ModBlocks.DIMENSIONAL_BLOCK.get().m_49966_(), 3);
        // The destination is set only for a non-null type, so null keeps the block's own starting
        // destination, which the first test expects to be the bedrock maze.
        if (type != null) ((DimensionalBlockEntity) overworld.m_7702_(AT)).setDestinationType(type);
        moveTo(Level.f_46428_, 3.5, 64, 3.5);
    }

    @Test
    void dimensionalBlockSendsWhoTouchesItToTheMazeOrItsDestination() {
        standOnDimensionalBlock(null);
        Game.ticks(1);
        assertEquals(ModDimensions.BEDROCK_MAZE, where());
        // The 60-tick wait keeps the second touch outside the cooldown, which the next test shows
        // runs out after about 60 ticks.
        Game.ticks(60);
        standOnDimensionalBlock("belowland:liminal_ways");
        Game.ticks(4);
        assertEquals(ModDimensions.LIMINAL_WAYS, where());
    }

    @Test
    void dimensionalBlockWarnsOfBadOrUnloadedDestinationsOncePerCooldown() {
        standOnDimensionalBlock("Not A Key");
        // Typing an empty line is used only to tick once and collect the chat received in that
        // tick; the invalid key warns at once.
        assertEquals(List.of("§c[DimensionalBlock] Invalid dimension key: Not A Key"), Game.type(""));
        ((DimensionalBlockEntity) level(Level.f_46428_).m_7702_(AT)).setDestinationType("belowland:nowhere");
        // Changing the destination does not restart the cooldown, so this second bad touch stays
        // silent.
        assertEquals(List.of(), Game.type(""));
        Game.ticks(58);
        // After 1 + 1 + 58 + 1 ticks the cooldown has passed and the unloaded key warns; neither
        // bad destination moved the player.
        assertEquals(List.of("§c[DimensionalBlock] Dimension not loaded: belowland:nowhere"), Game.type(""));
        assertEquals(Level.f_46428_, where());
    }

    @Test
    void exitDoorOpensForNearbyPlayersIgnoresHandsAndSendsWhoStepsInHome() {
        ServerLevel ways = level(ModDimensions.LIMINAL_WAYS);
        BlockPos door = new BlockPos(5, 2, 5);
        BlockState lower = ModBlocks.EXIT_DOOR.get().m_49966_();
        // Both halves are set by hand: the lower default state, then the same state with the half
        // property UPPER one block above.
        ways.m_7731_(door, lower, 3);
        ways.m_7731_(door.m_7494_(), lower.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        // At x 60.5 the player is 55 blocks from the door's centre at 5.5, too far for it to open;
        // at 20.5, 15 blocks away, both halves open.
        moveTo(ModDimensions.LIMINAL_WAYS, 60.5, 2, 5.5);
        Game.ticks(1);
        assertFalse(ways.m_8055_(door).m_61143_(DoorBlock.f_52727_));
        moveTo(ModDimensions.LIMINAL_WAYS, 20.5, 2, 5.5);
        Game.ticks(1);
        assertTrue(ways.m_8055_(door).m_61143_(DoorBlock.f_52727_) && ways.m_8055_(door.m_7494_()).m_61143_(DoorBlock.f_52727_));
        // Using the open door with an empty hand must not toggle it, so it stays open.
        Game.player().useItemOnInternal(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(door), Direction.WEST, door, false));
        assertTrue(ways.m_8055_(door).m_61143_(DoorBlock.f_52727_));
        // Stepping into the door's own block sends the player to the overworld, placed at that
        // level's m_220360_ position.
        moveTo(ModDimensions.LIMINAL_WAYS, 5.5, 2, 5.5);
        Game.ticks(1);
        assertEquals(Level.f_46428_, where());
        assertEquals(level(Level.f_46428_).m_220360_(), Game.player().m_20183_());
    }

    @Test
    void fungusStandsOnlyOnDirt() {
        // There are two fungus items, one for each attempt. x 5 is the world's own ground, while x
        // 6 first gets an f_50069_ block; only the first attempt places the fungus.
        Game.player().setItemInHandInternal(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.CORRUPTED_FUNGUS_1_ITEM.get(), 2));
        ServerLevel overworld = level(Level.f_46428_);
        overworld.m_7731_(new BlockPos(6, 63, 6), Blocks.f_50069_.m_49966_(), 3);
        for (int x : new int[] {5, 6}) {
            BlockPos on = new BlockPos(x, 63, 6);
            Game.player().useItemOnInternal(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(on), Direction.UP, on, false));
        }
        assertEquals("corrupted_fungus_1", block(Level.f_46428_, 5, 64, 6));
        assertEquals("air", block(Level.f_46428_, 6, 64, 6));
    }

    @Test
    void infectedOreLeftInWaterRinsesIntoItsOre() {
        ServerLevel overworld = level(Level.f_46428_);
        // A 5×5 layer of f_49990_ at y 63, with the item dropped in its middle at (8.5, 63.1,
        // 8.5), so bobbing leaves it over water on every side.
        for (int x = 6; x <= 10; x++) for (int z = 6; z <= 10; z++) overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_49990_.m_49966_(), 3);
        ItemEntity ore = new ItemEntity(overworld, 8.5, 63.1, 8.5, new ItemStack(ModBlocks.INFECTED_IRON_ORE_ITEM.get(), 5));
        overworld.m_7967_(ore);
        // After 299 ticks it must still be unchanged, so the change cannot come sooner.
        Game.ticks(299);
        assertEquals(ModBlocks.INFECTED_IRON_ORE_ITEM.get(), ore.m_32055_().m_41720_());
        // It gets up to 100 more ticks, single-stepped, to become Items.f_150964_, and the count
        // of 5 carries over unchanged.
        for (int i = 0; i < 100 && ore.m_32055_().m_41720_() != Items.f_150964_; i++) Game.ticks(1);  // a toss bobs it up out of the water a while
        assertEquals(Items.f_150964_, ore.m_32055_().m_41720_());
        assertEquals(5, ore.m_32055_().m_41613_());
    }
}
