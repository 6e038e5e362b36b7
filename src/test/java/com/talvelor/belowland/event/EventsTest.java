/*
 * Fires the mod's events by id through the same command players use, then checks each one's
 * visible effect: a creature appears near the player, a sound or overlay reaches the client, or
 * the world and its saved data change. All tests share one world built before any of them runs.
 * Each test therefore ends with home(), which removes every entity but the player, revives the
 * player and returns it to (0.5, 64, 0.5). Events that may decline or place their creature far
 * away are fired up to five times. ring(...) walls in the spawn for those that need a wall and is
 * rebuilt with another block afterwards.
 */
package com.talvelor.belowland.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.fog.TheFogClientHandler;
import com.talvelor.belowland.client.gui.InventoryCensorOverlay;
import com.talvelor.belowland.entity.*;
import com.talvelor.belowland.entity.chains.FallingChainEntity;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each registered event does what it says, fired by id as /belowland fireevent does, grouped by the path it takes. */
class EventsTest {
    /**
     * This runs once for the whole class, so state left by one test is seen by the next unless
     * home() or an explicit reset clears it.
     */
    @BeforeAll
    static void world() {
        Game.newWorld();
    }

    @Test
    void spawnEventsBringTheirCreatureNearThePlayerAndItsAIRuns() {
        // A LinkedHashMap keeps the firing order fixed, so a failure repeats in the same sequence.
        // Several ids map to one class, such as the four vx ids and the three hallucination ids.
        Map<String, Class<? extends Entity>> spawns = new LinkedHashMap<>();
        spawns.put("jj_spawn", JJEntity.class);
        spawns.put("mimic_spawn", MimicEntity.class);
        spawns.put("invisible_stalker", InvisibleStalkerEntity.class);
        spawns.put("ethan_spawn", EthanEntity.class);
        spawns.put("ethan_deceive_spawn", EthanEntity.class);
        spawns.put("lightsout_spawn", LightsoutEntity.class);
        spawns.put("whyme_spawn", WhymeEntity.class);
        spawns.put("iloveyou_spawn", IloveyouEntity.class);
        spawns.put("pheely_spawn", PheelyEntity.class);
        spawns.put("curator_spawn", CuratorEntity.class);
        spawns.put("mantis_spawn", MantisEntity.class);
        spawns.put("vx_stalk", VxEntity.class);
        spawns.put("vx_sky_stalk", VxEntity.class);
        spawns.put("vx_dialogue", VxEntity.class);
        spawns.put("vx_chase", VxEntity.class);
        spawns.put("hallucination_hide", HallucinationEntity.class);
        spawns.put("hallucination_seek", HallucinationEntity.class);
        spawns.put("hallucination_chase", HallucinationEntity.class);
        spawns.put("littlejohn_spawn", LittleJohnEntity.class);
        spawns.put("denatured", DenaturedEntity.class);
        spawns.put("crowguy_sky", CrowGuyEntity.class);
        ring(Blocks.f_50069_); // the hallucinations peek out from beside a wall
        spawns.forEach((id, type) -> {
            List<? extends Entity> found = List.of();
            // The loop stops as soon as a creature is found within 128 blocks. After five misses
            // the assert fails and names the id.
            for (int i = 0; i < 5 && found.isEmpty(); i++) {
                Game.type("/belowland fireevent " + id);
                found = Scene.near(type, 128);
            }
            assertFalse(found.isEmpty(), id);
            // Ten ticks run the new creature's per-tick logic, so an error there surfaces under
            // this id before home() removes it.
            Game.ticks(10);
            home();
        });
        // The wall is rebuilt with a different block so later tests do not meet it.
        ring(Blocks.f_50016_);
    }

    @Test
    void theHallucinationsThatWaitHoldTheHeightTheyWerePlacedAt() {
        ring(Blocks.f_50069_);
        for (String id : List.of("hallucination_hide", "hallucination_seek")) {
            List<HallucinationEntity> found = List.of();
            for (int i = 0; i < 5 && found.isEmpty(); i++) {
                Game.type("/belowland fireevent " + id);
                found = Scene.near(HallucinationEntity.class, 128);
            }
            // If all five attempts found nothing, get(0) throws, and the test fails there.
            HallucinationEntity h = found.get(0);
            double y = h.m_20186_();
            Game.ticks(40);
            // The value read before the 40 ticks must match exactly. Any drift, even a fraction of
            // a block, fails.
            assertEquals(y, h.m_20186_(), id);
            home();
        }
        ring(Blocks.f_50016_);
    }

    @Test
    void lightsOutComesOnlyToACaveLitByTenTorches() {
        ServerLevel ow = Scene.level();
        // This sets the two cells at y 40 and 41 that the player is placed into, far from the
        // spawn area the other tests build on.
        for (int y = 40; y < 42; y++) ow.m_7731_(new BlockPos(-400, y, 0), Blocks.f_50016_.m_49966_(), 3);
        Game.player().m_6021_(-399.5, 40, 0.5);
        // orElseThrow fails the test if no registered event has this id.
        IEvent lightsout = EventManager.registeredEvents().stream().filter(e -> e.id().equals("lightsout_spawn")).findFirst().orElseThrow();
        // These are cells x -405 to -397 at y 45, z 3. canFireFor is asked directly rather than
        // firing the event, so chance plays no part.
        for (int i = 0; i < 9; i++) ow.m_7731_(new BlockPos(-405 + i, 45, 3), Blocks.f_50081_.m_49966_(), 3);
        assertFalse(lightsout.canFireFor(Game.player()), "nine torches");
        // The tenth cell, x -395, moves the count from nine to ten, pinning the threshold at
        // exactly ten.
        ow.m_7731_(new BlockPos(-395, 45, 3), Blocks.f_50081_.m_49966_(), 3);
        assertTrue(lightsout.canFireFor(Game.player()), "ten torches");
        home();
    }

    /** A ring wall two blocks high, 15 to 16 blocks around the player. */
    private static void ring(net.minecraft.world.level.block.Block block) {
        // A column is filled when its distance d from the centre lies in [15, 16). For example
        // (15, 0) gives d = 15 and is in, (11, 11) gives about 15.56 and is in, and (16, 0) gives
        // 16 and is out.
        for (int x = -16; x <= 16; x++) for (int z = -16; z <= 16; z++) {
            double d = Math.sqrt(x * x + z * z);
            if (d >= 15 && d < 16) for (int y = 0; y < 2; y++) Scene.put(Scene.at(x, y, z), block);
        }
    }

    @Test
    void spawnStructurePlacesAPieceEightyToTwoHundredBlocksOff() {
        home();
        Game.player().m_6021_(0.5, 64, 1008.5); // on ground no other test built on
        Game.type("/belowland fireevent spawn_structure");
        List<BlockPos> piece = new java.util.ArrayList<>();
        // The scan walks a copy of the loaded chunks, so it works on a fixed snapshot.
        for (net.minecraft.world.level.chunk.LevelChunk c : new java.util.ArrayList<>(Scene.level().loadedChunks()))
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
                BlockPos at = new BlockPos(c.m_7697_().f_45578_ * 16 + x, 64, c.m_7697_().f_45579_ * 16 + z);
                // Only y 64 and z > 800 are scanned, which keeps out matching blocks that other
                // tests placed near spawn.
                if (at.m_123343_() > 800 && Scene.level().m_8055_(at).m_60713_(Blocks.f_50069_)) piece.add(at);
            }
        assertEquals(9, piece.size(), "the placeholder is a 3 x 3 slab on the ground");
        // The origin is drawn 80 to 200 off and truncated to a block; the slab's cells lie up to 2 blocks each way from it.
        for (BlockPos b : piece) assertTrue(Math.hypot(b.m_123341_(), b.m_123343_() - 1008) > 75 && Math.hypot(b.m_123341_(), b.m_123343_() - 1008) < 205, b::toString);
        home();
    }

    @Test
    void clientEventsReachTheClient() {
        Map<String, java.util.function.IntPredicate> client = new LinkedHashMap<>();
        // Each check gets the size of the client's played-sound list from before the event fired,
        // so only later sounds count.
        client.put("memoriesreminder", from -> Scene.played(ModSounds.MEMORIES_SCARE.get(), from));
        client.put("skyfound", from -> Scene.played(ModSounds.SKYFOUND.get(), from));
        client.put("censor_bar_sky", from -> Scene.played(ModSounds.CENSOR_BAR_SKY.get(), from));
        client.put("censor_bar_cave", from -> Scene.played(ModSounds.CENSOR_BAR_CAVE.get(), from));
        // The overlay and fog checks ignore that count and read client state directly.
        client.put("inventory_censor", from -> (Boolean) Scene.field(InventoryCensorOverlay.class, "armed"));
        client.put("thefog", from -> fogging());
        client.put("thefog_medium", from -> fogging());
        client.put("thefog_hard", from -> fogging());
        List<?> silhouettes = (List<?>) Scene.field(FogSilhouetteScheduler.class, "QUEUE");
        // The queue is emptied first so that the two entries expected after the loop come only
        // from these events.
        silhouettes.clear();
        client.forEach((id, reached) -> {
            // Any fog is ended before each event, so fogging() reports the event just fired rather
            // than an earlier fog.
            TheFogClientHandler.endNow();
            int from = Game.client().m_91106_().getPlayed().size();
            Game.type("/belowland fireevent " + id);
            Game.ticks(1);
            assertTrue(reached.test(from), id);
        });
        TheFogClientHandler.endNow();
        assertEquals(2, silhouettes.size(), "the medium and hard fogs each send a silhouette later");
        silhouettes.clear();
        // This id is checked by the text of the command's reply.
        assertTrue(Game.type("/belowland fireevent crowned").contains("Teleported CROWNED to Player"));
    }

    @Test
    void worldEventsChangeTheWorldAroundThePlayer() {
        // Only notes recorded after this index are examined.
        int notes = Scene.level().notes().size();
        Game.type("/belowland fireevent distant_mining");
        // After seventy ticks, exactly one note containing ".break" must have appeared, no more.
        Game.ticks(70);
        assertTrue(Scene.level().notes().subList(notes, Scene.level().notes().size()).stream()
                .filter(n -> String.valueOf(n.what()).contains(".break")).count() == 1, "the mining ends in one crash");

        List<Cow> cows = List.of(EntityType.COW.m_20615_(Scene.level()), EntityType.COW.m_20615_(Scene.level()));
        for (int i = 0; i < 2; i++) {
            // The cows stand 7 and 8 blocks along x from the player.
            cows.get(i).m_6034_(Game.player().m_20185_() + 7 + i, 64, Game.player().m_20189_());
            Scene.level().m_7967_(cows.get(i));
        }
        Game.type("/belowland fireevent animals_staring");
        // The check comes straight after the command with no ticks, so the effect must be
        // immediate.
        assertTrue(cows.stream().allMatch(c -> c.m_21525_()), "the animals freeze and stare");
        cows.forEach(Entity::m_146870_);

        Game.type("/belowland fireevent chains_from_sky");
        // The box is widened 90, 300 and 90 around the player, tall enough to hold chains still
        // high in the sky.
        int chains = Scene.level().m_45976_(FallingChainEntity.class, Game.player().m_20191_().m_82377_(90, 300, 90)).size();
        assertTrue(chains >= 5 && chains <= 8, "chains " + chains);
        int heard = Scene.level().notes().size();
        // At the longest drop, 170 / 0.45 is about 378 ticks, so 460 leaves margin.
        Game.ticks(460); // a 130-170 block drop at 0.45 a tick
        assertTrue(Scene.level().notes().subList(heard, Scene.level().notes().size()).stream()
                .filter(n -> String.valueOf(n.what()).contains("chains.land")).count() >= chains, "every chain lands");
        home();

        // The finally block removes the second player even if an assertion fails.
        ServerPlayer other = Scene.join("Other");
        try {
            ScaryScreenshotData shots = ScaryScreenshotData.get(Scene.level());
            int count = (Integer) Scene.field(shots, "count");
            Game.type("/belowland fireevent force_screenshot Other");
            assertEquals(count + 1, (Integer) Scene.field(shots, "count"), "the screenshot escalates a stage");
        } finally {
            Scene.leave(other);
        }
    }

    @Test
    void staringAnimalsBackAwayAndAreFreedWhenTheirSessionEndsWhileUnloaded() {
        ServerPlayer other = Scene.join("Other");
        // One cow stands 3 blocks from the second player and the other 20 blocks away.
        Cow near = EntityType.COW.m_20615_(Scene.level()), unloaded = EntityType.COW.m_20615_(Scene.level());
        near.m_6034_(other.m_20185_() + 3, 64, other.m_20189_());
        unloaded.m_6034_(other.m_20185_() + 20, 64, other.m_20189_());
        Scene.level().m_7967_(near);
        Scene.level().m_7967_(unloaded);
        Game.type("/belowland fireevent animals_staring Other");
        Game.ticks(40);
        // The near cow started 3 blocks off, so it must have moved beyond 6 and have the flag set
        // again.
        assertTrue(near.m_20270_(other) > 6 && near.m_21525_(), "the near animal backs away, then freezes again");

        // The far cow is saved, then removed as unloaded while its session is still running.
        CompoundTag saved = unloaded.saveInternal(new CompoundTag());
        unloaded.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        // The session ends while the cow is absent. The tick lets that be processed.
        Scene.leave(other);
        Game.ticks(1);
        Cow loaded = EntityType.COW.m_20615_(Scene.level());
        // The cow is restored from the saved tag into a new entity, so the flag must be cleared as
        // it loads.
        loaded.loadInternal(saved);
        Scene.level().m_7967_(loaded);
        assertFalse(loaded.m_21525_(), "the animal is freed when it loads again");
        home();
    }

    private static boolean fogging() {
        // Any state other than IDLE counts as fogging, including a null state.
        return !String.valueOf(Scene.field(TheFogClientHandler.class, "state")).equals("IDLE");
    }

    /** Clears the scene: creatures gone, the player back at the overworld spawn, alive. */
    static void home() {
        // Every entity but the player is removed.
        for (Entity e : Scene.level().m_8583_()) if (e != Game.player()) e.m_146870_();
        if (!Game.player().m_6084_()) Game.client().getRespawnHook().run();
        // The player is moved only if it is outside that level or more than one block from the
        // point.
        if (Game.player().m_9236_() != Game.server().m_129783_() || Game.player().m_20182_().m_82554_(new net.minecraft.world.phys.Vec3(0.5, 64, 0.5)) > 1)
            Game.player().m_8999_(Game.server().m_129783_(), 0.5, 64, 0.5, 0, 0);
        // One tick lets the removals and the move take effect before the next step.
        Game.ticks(1);
    }
}
