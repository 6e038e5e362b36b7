/*
 * Tests placed-block tracking and houses by acting as the player would: placing blocks by item
 * use, breaking them, and entering and leaving a bed. Placed positions are checked in the level's
 * saved data and in the client's PlayerPlacedBlocks set, including after a save and reload. A bed
 * with enough placed blocks around it becomes a confirmed house, and the test then fires sleep and
 * house events by command near it and checks what each spawns or builds. The status command shows
 * whether the house can be raided. Houses for the player are cleared after all tests.
 */
package com.talvelor.belowland.house;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.render.PlayerPlacedBlocks;
import com.talvelor.belowland.entity.ContenderEntity;
import com.talvelor.belowland.entity.DistortedEntity;
import com.talvelor.belowland.entity.ZzzzzzEntity;
import com.talvelor.belowland.entity.mimicer.MimicerEntity;
import com.talvelor.belowland.event.PlacedBlocksSavedData;
import com.talvelor.belowland.event.Scene;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Houses and placed-block tracking: blocks placed and broken as the player does, then sleeping in a bed. */
class HouseTest {
    @BeforeAll
    static void world() {
        Game.newWorld();
    }

    @AfterAll
    static void forget() {
        // Empties the player's house list and flags the saved data, so later tests do not find
        // this house.
        HouseTracker.getHouses(Game.player().m_20148_()).clear();
        HouseSavedData.get(Scene.level()).m_77762_();
    }

    @Test
    void placedBlocksAreTrackedSavedAndSyncedToTheClient() {
        BlockPos pos = Scene.at(3, 0, -3);
        place(pos, Blocks.f_50652_);
        Game.ticks(1);
        assertTrue(tracked(pos) && PlayerPlacedBlocks.isPlaced(pos));
        // Breaking the block as the player should remove it from both the server and client sets.
        assertTrue(Game.player().destroyBlockInternal(pos));
        Game.ticks(1);
        assertFalse(tracked(pos) || PlayerPlacedBlocks.isPlaced(pos));
        place(pos, Blocks.f_50652_);
        Game.ticks(1);
        // The client set is emptied before the reload, so finding the block afterwards shows the
        // server sent it again.
        PlayerPlacedBlocks.clear();
        Scene.reload();
        assertTrue(tracked(pos) && PlayerPlacedBlocks.isPlaced(pos), "saved, and a joining player gets the whole set");
    }

    private static boolean tracked(BlockPos pos) {
        // Positions are stored as packed longs, so the check compares the packed form.
        return Arrays.stream(PlacedBlocksSavedData.get(Scene.level()).toArray()).anyMatch(l -> l == pos.m_121878_());
    }

    @Test
    void aBedAmong32PlacedBlocksMakesARaidableHouseThatEventsVisit() {
        ServerPlayer p = Game.player();
        BlockPos bed = Scene.at(-40, 0, 40);
        // 30 blocks alternating between z + 3 and z - 3, from x - 15 to x + 14 around the bed;
        // with the bed they make 31.
        for (int i = 0; i < 30; i++) place(bed.m_7918_(-15 + i, 0, i % 2 == 0 ? 3 : -3), Blocks.f_50652_);
        place(bed, Blocks.redBedInternal);
        p.startSleepInBedInternal(bed);
        p.m_6145_(true, true);
        assertTrue(HouseTracker.getHouses(p.m_20148_()).isEmpty(), "31 placed blocks are no house");
        // The 32nd placed block; the house built from it is then checked for a chest.
        place(bed.m_7918_(0, 0, 5), Blocks.f_50087_);
        p.startSleepInBedInternal(bed);
        p.m_6145_(true, true);
        // Finds a confirmed house within 4 blocks of the bed.
        HouseRegion house = HouseTracker.findNearestConfirmedHouse(p.m_20148_(), bed, 4);
        assertNotNull(house, "the 32nd block makes it a house");
        assertTrue(house.hasChest());
        p.m_6021_(bed.m_123341_() + 0.5, bed.m_123342_(), bed.m_123343_() + 0.5);
        assertTrue(status(" Houses tracked: 1, raidable: YES"));

        p.startSleepInBedInternal(bed);
        assertTrue(Game.type("/belowland sleepevent sleep_mimicer").get(0).startsWith("[Belowland] Fired sleep event"));
        assertFalse(p.m_5803_(), "the mimicer wakes the player");
        assertTrue(MimicerEntity.hasActiveOwner(p.m_20148_()));
        // A non-null result means the bed turned the player down.
        assertNotNull(p.startSleepInBedInternal(bed), "and the bed refuses them for a while");

        // Moving 20, then 60, blocks off sets the player's distance from the house for each group
        // of events.
        p.m_6021_(bed.m_123341_() + 20.5, bed.m_123342_(), bed.m_123343_() + 0.5);
        Game.type("/belowland fireevent contender_raid");
        assertFalse(Scene.near(ContenderEntity.class, 128).isEmpty());
        Game.type("/belowland fireevent distorted_infection");
        assertFalse(Scene.near(DistortedEntity.class, 64).isEmpty());
        Game.type("/belowland fireevent housesigns");
        assertTrue(around(p.m_20183_(), 14).stream().anyMatch(b -> b instanceof StandingSignBlock));
        p.m_6021_(bed.m_123341_() + 60.5, bed.m_123342_(), bed.m_123343_() + 0.5);
        Game.type("/belowland fireevent missing_texture_haunt");
        Game.ticks(5);
        assertFalse(((List<?>) Scene.field(com.talvelor.belowland.event.MissingTextureHauntEvent.class, "ACTIVE")).isEmpty());
        Game.type("/belowland fireevent zzzzzz");
        assertEquals(3, Scene.near(ZzzzzzEntity.class, 100).size());
        // After the raids, status reports the house as not raidable.
        assertTrue(status(" Houses tracked: 1, raidable: NO"), "a raided house restocks for days");
        Game.ticks(20);
    }

    /** Right-clicks the top of the block below pos with a stack of the block, as the player places it. */
    static void place(BlockPos pos, Block block) {
        ServerPlayer p = Game.player();
        // A 64-stack in the main hand, so placing never runs out.
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(BlockItem.byBlockInternal(block), 64));
        // The hit is on the up face of the block below pos, so the new block lands at pos itself.
        p.useItemOnInternal(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos.m_7495_(), false));
    }

    private static boolean status(String line) {
        return Game.type("/belowland status").stream().anyMatch(l -> l.startsWith(line));
    }

    private static List<Block> around(BlockPos c, int r) {
        List<Block> out = new java.util.ArrayList<>();
        // Scans a box 2r + 1 wide and 11 tall; with r = 14 that is 29 by 11 by 29, 9251 positions.
        for (BlockPos b : BlockPos.m_121940_(c.m_7918_(-r, -5, -r), c.m_7918_(r, 5, r))) out.add(Scene.level().m_8055_(b).m_60734_());
        return out;
    }
}
