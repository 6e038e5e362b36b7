/*
 * Tests the corrupted fungus biome in one world prepared once: grace phase keeps scheduled events
 * out, the player goes home, and the biome is forced on chunks -2..2 and 21..29 along x, across
 * -5..5 along z. One test checks the song playing once, the gas at exactly 3000 ticks of exposure
 * and a cow turning infected; the other visits the far patch near x = 400 for gathered minds and
 * an infected pack, then fires mantis_hunt. The class ends by restoring auto phase, survival mode
 * and the home position.
 */
package com.talvelor.belowland.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.entity.CorruptedMindGroundEntity;
import com.talvelor.belowland.entity.InfectedCowEntity;
import com.talvelor.belowland.entity.MantisEntity;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.worldgen.ModBiomes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The corrupted fungus biome (forced on chunks at spawn and 400 blocks out) sings, gases, infects and gathers
 *  its creatures. */
class CorruptedFungusTest {
    @BeforeAll
    static void biome() {
        Game.newWorld();
        Game.type("/belowland phase grace"); // no scheduled events over the long stay
        EventsTest.home();
        for (int cz = -5; cz <= 5; cz++) {
            // Chunks -2..2 span blocks -32..47 on x and chunks -5..5 span -80..95 on z, around
            // spawn.
            for (int cx = -2; cx <= 2; cx++) Scene.level().setBiomeInternal(new ChunkPos(cx, cz), Biome.holder(ModBiomes.CORRUPTED_FUNGUS_BIOME));
            // Chunks 21..29 span blocks 336..479 on x, which holds the second test's x = 400.5.
            for (int cx = 21; cx <= 29; cx++) Scene.level().setBiomeInternal(new ChunkPos(cx, cz), Biome.holder(ModBiomes.CORRUPTED_FUNGUS_BIOME));
        }
    }

    @AfterAll
    static void leave() {
        Game.type("/belowland phase auto");
        Game.player().setGameModeInternal("survival");
        EventsTest.home();
    }

    @Test
    void theBiomeSingsOnceTurnsAnimalsAndGasesAfter150Seconds() {
        ServerPlayer p = Game.player();
        // z = 300.5 lies past block 95, the edge of the forced chunks, so the player is briefly
        // out of the biome.
        p.m_6021_(0.5, 64, 300.5); // out of the biome for a tick: the exposure starts afresh
        Game.ticks(1);
        p.m_6021_(0.5, 64, 0.5);
        float health = p.m_21223_();
        // 2999 ticks is 149.95 s at 20 ticks a second, so there is no gas yet; one more tick
        // reaches 3000 ticks, or 150 s, when 4 health is lost.
        Game.ticks(2999);
        // Counts played sounds whose location matches the song's; exactly one must have played
        // over the whole stay.
        assertEquals(1, Game.client().m_91106_().getPlayed().stream()
                .filter(s -> ModSounds.CORRUPTED_FUNGUS_MUSIC.get().m_11660_().equals(s.m_7904_())).count(), "the song plays once");
        assertEquals(health, p.m_21223_(), "no gas before 150 s");
        Game.ticks(1);
        assertEquals(health - 4, p.m_21223_(), 1e-3, "the gas starts at 150 s");

        Cow cow = EntityType.COW.m_20615_(Scene.level());
        cow.m_6034_(p.m_20185_() + 3, 64, p.m_20189_());
        Scene.level().m_7967_(cow);
        // A cow 3 blocks along x must be gone after 101 ticks, just over 5 s, with an
        // InfectedCowEntity within 16 blocks of its box.
        Game.ticks(101);
        assertTrue(cow.m_213877_() && !Scene.level().m_45976_(InfectedCowEntity.class, cow.m_20191_().m_82400_(16)).isEmpty(), "a cow turns in 5 s");
    }

    @Test
    void farFromSpawnCorruptedMindsAndInfectedPacksGather() {
        ServerPlayer p = Game.player();
        p.setGameModeInternal("creative"); // the minds hunt survival players
        p.m_6021_(400.5, 64, 8.5);
        // x = 400.5, z = 8.5 is inside the far patch, and 401 ticks gives just over 20 s for the
        // creatures to gather.
        Game.ticks(401);
        assertFalse(Scene.near(CorruptedMindGroundEntity.class, 48).isEmpty(), "corrupted minds gather");
        // Infected mobs are recognised by a class simple name starting with "Infected"; at least 3
        // must be within 48 blocks.
        assertTrue(Scene.near(Mob.class, 48).stream().filter(m -> m.getClass().getSimpleName().startsWith("Infected")).count() >= 3,
                "an infected pack appears");
        Game.type("/belowland fireevent mantis_hunt");
        assertTrue(Scene.near(MantisEntity.class, 48).stream().anyMatch(MantisEntity::isHunter), "mantis_hunt");
        p.setGameModeInternal("survival");
    }
}
