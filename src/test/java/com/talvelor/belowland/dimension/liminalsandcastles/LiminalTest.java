/*
 * Checks the liminal levels' rules, with a new world made before each test: a hunger floor of 10
 * while eating still heals, smooth lighting off only while in such a level, a sand shower starting
 * soon after arrival in the sandcastles, and particle hints of reward spires on higher layers.
 * Particle and sound checks read the sandcastles level's notes() list, and sandAt matches a
 * block-particle note within 0.01 of a point on each axis. The sandfall test sets two private
 * statics of LiminalSandcastlesSandfallHandler by reflection before entering.
 */
package com.talvelor.belowland.dimension.liminalsandcastles;

import static com.talvelor.belowland.dimension.Places.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModSounds;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The liminal levels' rules (their baked pieces are placeholders): hunger floor, lighting, sandfall, reward hints. */
class LiminalTest extends InNewWorlds {
    @BeforeEach
    void newWorld() { Game.newWorld(); }

    /** Sand particles noted in the sandcastles at about (x, y, z). */
    static boolean sandAt(double x, double y, double z) {
        // A 0.01 tolerance on each axis means the particle must be at the caller's computed point,
        // not merely near it.
        return level(ModDimensions.LIMINAL_SANDCASTLES).notes().stream().anyMatch(n -> n.kind().equals("particles")
            && n.what() instanceof BlockParticleOption && Math.abs(n.x() - x) < 0.01 && Math.abs(n.y() - y) < 0.01 && Math.abs(n.z() - z) < 0.01);
    }

    @Test
    void hungerNeverFallsBelowTenAndEatingHeals() {
        Game.type("/belowland dimension liminalways");
        Game.ticks(3);
        // After food is set to 4 and health to 10, one tick must bring food back up to the floor
        // of 10.
        Game.player().m_36324_().m_38705_(4);
        Game.player().m_21153_(10f);
        Game.ticks(1);
        assertEquals(10, Game.player().m_36324_().m_38702_());
        // Using the item and waiting 40 ticks must raise health from 10 to about 14, within 0.5.
        Game.player().setItemInHandInternal(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42410_));
        Game.player().useItemInternal(InteractionHand.MAIN_HAND);
        Game.ticks(40);
        assertEquals(14f, Game.player().m_21223_(), 0.5f);
    }

    @Test
    void smoothLightingIsOffOnlyWhileInALiminalLevel() {
        // Smooth lighting is switched on first, so the false reading inside can only come from the
        // level's rule and the true reading in the overworld shows it restored.
        Game.client().f_91066_.m_232070_().m_231514_(true);
        Game.type("/belowland dimension liminalbridges");
        Game.ticks(4);
        assertFalse(Game.client().f_91066_.m_232070_().m_231551_());
        moveTo(Level.f_46428_, 0.5, 64, 0.5);
        Game.ticks(2);
        assertTrue(Game.client().f_91066_.m_232070_().m_231551_());
    }

    @Test
    void sandShowersSoonAfterArrivingInTheSandcastles() {
        setStatic(LiminalSandcastlesSandfallHandler.class, "fallTick", -1); // no shower going on, as when the server starts
        // The cooldown is fixed at 200 rather than left at whatever value an earlier test or run
        // produced.
        setStatic(LiminalSandcastlesSandfallHandler.class, "cooldown", 200);
        Game.type("/belowland dimension liminalsandcastles");
        Game.ticks(3);
        boolean fell = false;
        // Polls once a tick, for up to 150 ticks, for sand particles 3.3 blocks above the player's
        // position, and stops at the first match.
        for (int i = 0; i < 150 && !fell; i++) {
            Game.ticks(1);
            fell = sandAt(Game.player().m_20185_(), Game.player().m_20186_() + 3.3, Game.player().m_20189_());
        }
        assertTrue(fell);
        // The sandfall sound must also be among the level's notes.
        assertTrue(level(ModDimensions.LIMINAL_SANDCASTLES).notes().stream().anyMatch(n -> n.what() == ModSounds.SANDFALL.get()));
    }

    @Test
    void rewardSpiresOfTheLayersAboveAreHintedAtTheStoreyCeiling() {
        long[] spire = LiminalSandcastlesLayout.get().rewardNear(0, 0, 1);
        // Each spire index times 18 plus 9 gives block coordinates; for example, index (23, 0)
        // gives x = 423 and z = 9.
        double sx = spire[0] * 18 + 9, sz = spire[1] * 18 + 9;
        // The spire must lie at least 400 blocks out on x or on z.
        assertTrue(Math.max(Math.abs(sx), Math.abs(sz)) >= 400);
        Game.type("/belowland dimension liminalsandcastles");
        Game.ticks(3);
        Game.player().m_6021_(sx + 20, 2, sz); // layer 0, 20 blocks off the layer-1 spire's column
        Game.ticks(8);
        // The hint is expected at height 2 + 7 - 1 - 0.2 = 7.8, straight over the spire's column
        // and 20 blocks from the player.
        assertTrue(sandAt(sx, 2 + 7 - 1 - 0.2, sz));
    }
}
