/*
 * Each test enters the ladder dimension in a fresh world and reads the run's LadderData. Climbing
 * is simulated by teleporting upward. 100 blocks above the -2029 entry starts the rising liquid
 * near -2040, and 400 above brings the first Melting Guy and sets the next one's climb mark.
 * Moving the level clock 4500 ticks past entry places the exit segment and stops the liquid. A
 * last test checks the floor can be neither broken nor built on.
 */
package com.talvelor.belowland.dimension;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.dimension.ladder.LadderData;
import com.talvelor.belowland.dimension.ladder.LadderTower;
import com.talvelor.belowland.entity.MeltingGuyEntity;
import com.talvelor.belowland.liquid.RisingLiquid;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The ladder tower run (its segments are art: the build front and the run's data are the code's). */
class LadderTest extends InNewWorlds {
    static LadderData data() { return LadderData.get(level(ModDimensions.LADDER_DIM)); }

    @BeforeEach
    void enter() {
        Game.newWorld();
        Game.type("/belowland dimension ladder");
    }

    @Test
    void climbingStartsTheRisingLiquidAndThenMeltingGuys() {
        // A fresh run: the next base is above -2030 and the 100 milestone is not yet reached.
        assertTrue(data().nextBaseY > -2030 && !data().milestone100);
        Game.player().m_6021_(5.5, -1929, 8.5);
        Game.ticks(1);
        assertTrue(RisingLiquid.isRunning());
        // The liquid starts within a block of -2040, below the entry height.
        assertEquals(-2040, RisingLiquid.currentY(), 1);
        // No Melting Guy yet at a climb of 100.
        assertTrue(all(ModDimensions.LADDER_DIM, MeltingGuyEntity.class).isEmpty());
        Game.player().m_6021_(5.5, -1629, 8.5);
        Game.ticks(1);
        MeltingGuyEntity guy = all(ModDimensions.LADDER_DIM, MeltingGuyEntity.class).get(0);
        assertEquals(-1625, guy.m_20186_(), 1);
        // Climb is counted from LadderTower.START_BASE_Y, so the next Melting Guy is due at this
        // climb plus 88.
        assertEquals(-1629 - LadderTower.START_BASE_Y + 88, data().nextMeltingGuyAtClimb, 1); // the next one 88 blocks up
    }

    @Test
    void theExitSegmentComesAfterTheClimbTimeAndStopsTheLiquid() {
        Game.player().m_6021_(5.5, -1929, 8.5);
        Game.ticks(1);
        assertTrue(RisingLiquid.isRunning() && !data().exitPlaced);
        // 4500 ticks is 3 min 45 s at 20 ticks a second after the recorded entry.
        level(ModDimensions.LADDER_DIM).setGameTimeInternal(data().entryGameTime + 4500);
        Game.ticks(1);
        assertTrue(data().exitPlaced);
        assertFalse(RisingLiquid.isRunning());
    }

    @Test
    void breakingAndPlacingAreForbidden() {
        BlockPos floor = new BlockPos(5, -2032, 8);
        // The bedrock block under the landing point at 5, 8.
        assertFalse(Game.player().destroyBlockInternal(floor));
        Game.player().setItemInHandInternal(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42000_));
        Game.player().useItemOnInternal(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false));
        assertEquals("bedrock", block(ModDimensions.LADDER_DIM, 5, -2032, 8));
        assertEquals("air", block(ModDimensions.LADDER_DIM, 5, -2031, 8));
    }
}
