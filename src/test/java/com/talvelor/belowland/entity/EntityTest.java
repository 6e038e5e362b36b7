/*
 * Runs the mod's entities in one world created once for the class; before each test it calls
 * reset() and stands in the overworld, and it calls leave() once at the end. Tests bring entities
 * either with typed fireevent commands or by creating them from their EntityType, then advance
 * server ticks and check AI state, damage, moves to another dimension and items granted. The
 * helpers near, stand, level, hold, heard, now and count come from the statically imported Play
 * class.
 */
package com.talvelor.belowland.entity;

import static com.talvelor.belowland.item.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.item.ModItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Entities brought by their event (or made from their type) run their AI on server ticks and act on a player near. */
class EntityTest {
    @BeforeAll
    static void freshWorld() { Game.newWorld(); }

    @AfterAll
    static void cleanUp() { leave(); }

    /**
     * These steps run before every test because the world is shared, and the JJ and Denatured
     * tests leave the player in the stairs dimension.
     */
    @BeforeEach
    void inTheOverworld() {
        reset();
        stand(Level.f_46428_);
    }

    @Test
    void everyEntityTypeRunsTwoHundredTicks() {
        List<Entity> all = new ArrayList<>();
        List<? extends net.minecraftforge.registries.RegistryObject<?>> types = new ArrayList<>(ModEntities.ENTITIES.getEntries());
        // The count pins the registry size, so adding or removing an entity type fails here until
        // the number is changed.
        assertEquals(42, types.size());
        for (int i = 0; i < types.size(); i++) {
            Entity e = ((net.minecraft.world.entity.EntityType<?>) types.get(i).get()).m_20615_(level());
            // Types are spread evenly round a circle of radius 20 at y = 65; with 42 types, i = 21
            // gives angle π and the point (-20, 65, 0).
            double a = Math.PI * 2 * i / types.size();
            e.m_6034_(20 * Math.cos(a), 65, 20 * Math.sin(a));
            level().m_7967_(e);
            all.add(e);
        }
        Game.ticks(200);
        // After 200 ticks each entity must either be removed or still be the same instance the
        // level returns for its id.
        for (Entity e : all) assertTrue(e.m_213877_() || e.m_9236_().m_6815_(e.m_19879_()) == e, e::toString);
    }

    @Test
    void jjEvolvesWhenThePlayerComesNearAndHits() {
        Game.type("/belowland fireevent jj_spawn");
        JJEntity jj = near(JJEntity.class, 64).get(0);
        // Ten blocks along x from the JJ counts as near; once EVOLVE_DURATION_TICKS plus 2 ticks
        // have passed, the JJ must be chasing.
        p().m_6034_(jj.m_20185_() + 10, jj.m_20186_(), jj.m_20189_());
        Game.ticks(JJEntity.EVOLVE_DURATION_TICKS + 2);
        assertEquals(JJEntity.State.CHASING, jj.getState());
        // Waits up to 200 ticks for health to drop from 20, then requires exactly one hit's
        // damage, DAMAGE_PER_HIT.
        for (int t = 0; t < 200 && p().m_21223_() == 20f; t++) Game.ticks(1);
        assertEquals(20f - JJEntity.DAMAGE_PER_HIT, p().m_21223_());
    }

    @Test
    void jjTakesAWeakPlayerToTheStairsOnce() {
        Game.type("/belowland fireevent jj_spawn");
        JJEntity jj = near(JJEntity.class, 64).get(0);
        // Health 6 counts as weak; standing one block from the JJ, the evolve time plus 3 ticks
        // must see the player in the stairs dimension and the JJ removed.
        p().m_21153_(6);
        p().m_6034_(jj.m_20185_() + 1, jj.m_20186_(), jj.m_20189_());
        Game.ticks(JJEntity.EVOLVE_DURATION_TICKS + 3);
        try {
            assertEquals(ModDimensions.STAIRS_DIM, level().m_46472_());
            assertTrue(jj.m_213877_());
            stand(Level.f_46428_);
            Game.type("/belowland fireevent jj_spawn");
            assertTrue(near(JJEntity.class, 64).isEmpty(), "a scared player gets no second JJ");
        } finally {
            // ALREADY_SCARED holds the player's UUID and blocks a second JJ, so it is cleared in
            // finally to let later tests spawn JJ even when an assert fails.
            JJEntity.ALREADY_SCARED.remove(p().m_20148_());
        }
    }

    @Test
    void mimicCopiesThePlayerMirrorsThemAndSnapsWhenNear() {
        hold(ModItems.PROPHET_BLADE.get());
        Game.type("/belowland fireevent mimic_spawn");
        MimicEntity mimic = near(MimicEntity.class, 32).get(0);
        assertEquals("Player", mimic.getTargetName());
        // The mimic must take the name "Player" and hold a copy of the blade the player holds.
        assertTrue(ItemStack.m_150942_(p().m_21205_(), mimic.m_21205_()));
        double gap = mimic.m_20270_(p());
        // The tick before moving is recorded, so heard only counts the snap sound made from this
        // point on.
        long t = now();
        p().m_6034_(p().m_20185_(), p().m_20186_(), p().m_20189_() + 3);
        Game.ticks(1);
        // A 3-block step toward the mimic shrinks the gap by 6 because the mimic mirrors it; a gap
        // of 20 becomes 14.
        assertEquals(gap - 6, mimic.m_20270_(p()), 0.5, "the mimic steps toward the player as they step toward it");
        // Standing 3 blocks from the mimic must make it vanish within 2 ticks with its snap sound.
        p().m_6034_(mimic.m_20185_(), mimic.m_20186_(), mimic.m_20189_() - 3);
        Game.ticks(2);
        assertTrue(mimic.m_213877_());
        assertTrue(heard(ModSounds.MIMIC_SNAP.get(), t));
    }

    @Test
    void denaturedTakesTheNearPlayerToTheStairs() {
        Game.type("/belowland fireevent denatured");
        DenaturedEntity d = near(DenaturedEntity.class, 64).get(0);
        // 1.5 blocks along x is close enough for the Denatured to send the player to the stairs
        // within 3 ticks.
        p().m_6034_(d.m_20185_() + 1.5, d.m_20186_(), d.m_20189_());
        Game.ticks(3);
        assertEquals(ModDimensions.STAIRS_DIM, level().m_46472_());
    }

    @Test
    void kolossosStunnedByAFlamingArrowFallsAndGrantsTheFragmentOfWrath() {
        stand(ModDimensions.BELOWLAND_DIM);
        KolossosEntity k = ModEntities.KOLOSSOS.get().m_20615_(level());
        // The Kolossos is placed 6 blocks along z in the belowland dimension, and its health is
        // set to 20 after it is added.
        k.m_6034_(0.5, 65, 6);
        k.m_21557_(true);
        level().m_7967_(k);
        k.m_21153_(20);
        hold(ModItems.PROPHET_BLADE.get());
        Game.ticks(20);
        p().attackInternal(k);
        assertEquals(20f, k.m_21223_(), "armoured outside a stun");
        var bow = new ItemStack(ModItems.FLAMING_BOW.get());
        p().m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, bow);
        p().useItemInternal(net.minecraft.world.InteractionHand.OFF_HAND);
        // Drawing the flaming bow from the offhand for 6 ticks and releasing it must leave the
        // Kolossos stunned 3 ticks later.
        Game.ticks(6);
        p().releaseUsingItemInternal();
        Game.ticks(3);
        assertTrue(k.isStunned());
        Game.ticks(20);
        // Twenty ticks on, one blade hit must defeat the stunned Kolossos, put one Fragment of
        // Wrath in the inventory and set f_36078_ to 50.
        p().attackInternal(k);
        assertTrue(k.isDefeated());
        assertEquals(1, count(ModItems.FRAGMENT_OF_WRATH.get()));
        assertEquals(50, p().f_36078_);
    }
}
