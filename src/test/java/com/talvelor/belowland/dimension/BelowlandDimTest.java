/*
 * Each test runs in a fresh world and checks one way into or rule of belowland_dim. A fall through
 * the overworld void lands the player there unhurt, with a Fragment of Liminality, and the floor's
 * world-gen queue records the landing chunk. A death in the pathways keeps the inventory and a
 * player field and respawns into the belowland. Reaching y 150 in the stairs dimension carries the
 * player over. Beds there report NOT_SAFE while the overworld's do not. Forge's finalize-spawn
 * event is cancelled in the belowland and the stairs but not in the overworld.
 */
package com.talvelor.belowland.dimension;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.event.BelowlandWorldGen;
import com.talvelor.belowland.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** belowland_dim, its floor and world-gen bookkeeping, the ways in, and its rules. */
class BelowlandDimTest extends InNewWorlds {
    @BeforeEach
    void newWorld() { Game.newWorld(); }

    @Test
    void fallingBelowTheOverworldFloorLandsInTheBelowlandWithItsFragment() {
        moveTo(Level.f_46428_, 0.5, -140, 0.5); // in the void: its damage is cancelled there
        Game.ticks(5);
        ServerPlayer p = Game.player();
        assertEquals(20f, p.m_21223_());
        assertEquals(ModDimensions.BELOWLAND_DIM, where());
        // The landing height only has to be within one block of 10.
        assertEquals(10.0, p.m_20186_(), 1.0);
        assertEquals(1, count(ModItems.FRAGMENT_OF_LIMINALITY.get()));
        // the floor's world-gen queue ran over the landing chunk (its placeholder tile, and its structure cell whose art is absent: recorded as done)
        BelowlandWorldGen.WorldGenState state = BelowlandWorldGen.WorldGenState.get(level(ModDimensions.BELOWLAND_DIM));
        // The queue spends a bounded time each tick and may not reach the landing chunk at once,
        // so this polls for up to 200 ticks. Key 0L is that chunk in both sets.
        for (int i = 0; i < 200 && !state.placedTiles.contains(0L); i++) Game.ticks(1); // the queue has 3 ms a tick
        assertTrue(state.placedTiles.contains(0L) && state.processedStructCells.contains(0L));
    }

    @Test
    void deathInsideKeepsTheInventoryAndRespawnsInTheBelowland() {
        moveTo(ModDimensions.PATHWAYS, -4, 113, 0);
        Game.player().m_150109_().m_36054_(new ItemStack(Items.f_42415_, 3));
        Game.player().f_36078_ = 7;
        // Float.MAX_VALUE damage makes the hit kill in one go.
        Game.player().m_6469_(Game.player().m_269291_().m_269341_(), Float.MAX_VALUE);
        Game.ticks(1);
        // The respawn is asked for through the client player. The tick before lets the death be
        // processed, and the tick after lets the respawn take effect.
        Game.client().f_91074_.m_7583_();
        Game.ticks(1);
        ServerPlayer p = Game.player();
        assertTrue(p.m_6084_());
        assertEquals(ModDimensions.BELOWLAND_DIM, where());
        assertEquals(3, count(Items.f_42415_));
        assertEquals(7, p.f_36078_);
    }

    @Test
    void theTopOfTheStairsLeadsToTheBelowland() {
        Game.type("/belowland dimension stairs");
        Game.ticks(3);
        assertEquals(ModDimensions.STAIRS_DIM, where());
        // Arrival in the stairs level must have played the HEAVEN sound there, matched by
        // identity.
        assertTrue(level(ModDimensions.STAIRS_DIM).notes().stream().anyMatch(n -> n.what() == ModSounds.HEAVEN.get()));
        // Being put at y 150 is enough: the next two ticks carry the player to the belowland
        // without climbing.
        Game.player().m_6021_(0.5, 150, 0.5);
        Game.ticks(2);
        assertEquals(ModDimensions.BELOWLAND_DIM, where());
    }

    @Test
    void bedsRefuseAndMobSpawnsAreCancelledThere() {
        moveTo(ModDimensions.BELOWLAND_DIM, 0.5, 10, 0.5);
        assertEquals(Player.BedSleepingProblem.NOT_SAFE, Game.player().startSleepInBedInternal(new BlockPos(0, 10, 0)));
        moveTo(Level.f_46428_, 0.5, 64, 0.5);
        // The same call in the overworld returns null, meaning no sleeping problem.
        assertNull(Game.player().startSleepInBedInternal(new BlockPos(0, 64, 0)));
        Game.player().m_6145_(true, true);
        // For each level, a fresh Melting Guy's natural finalize-spawn event is posted on the
        // Forge bus. It must be cancelled, both as an event and as a spawn, exactly when the level
        // is not the overworld.
        for (ResourceKey<Level> key : java.util.List.of(ModDimensions.BELOWLAND_DIM, ModDimensions.STAIRS_DIM, Level.f_46428_)) {
            MobSpawnEvent.FinalizeSpawn spawn = new MobSpawnEvent.FinalizeSpawn(
                ModEntities.MELTING_GUY.get().m_20615_(level(key)), level(key), 0, 64, 0, MobSpawnType.NATURAL);
            MinecraftForge.EVENT_BUS.post(spawn);
            assertEquals(key != Level.f_46428_, spawn.isCanceled() && spawn.isSpawnCancelled(), key.toString());
        }
    }
}
