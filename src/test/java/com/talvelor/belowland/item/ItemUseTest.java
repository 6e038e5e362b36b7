/*
 * Exercises the mod's items by calling the server player's use, release and attack paths directly,
 * without client input, then checks the resulting entities, cooldowns, health and inventories. All
 * tests share one world made in freshWorld. Each starts from reset and a stand in the Belowland
 * dimension, and cleanUp hands the next class a fresh world through Play.leave. The ticks between
 * steps set how long an item is held or how long its effects get to run.
 */
package com.talvelor.belowland.item;

import static com.talvelor.belowland.item.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.projectile.FlamingArrowEntity;
import com.talvelor.belowland.entity.stardial.StardialEntity;
import com.talvelor.belowland.client.gui.BelowpackScreen;
import com.talvelor.belowland.item.belowpack.BelowpackInventory;
import com.talvelor.belowland.item.belowpack.BelowpackMenu;
import com.talvelor.belowland.block.entity.DimensionalBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The items used as a player does, through the host's hands. */
class ItemUseTest {
    @BeforeAll
    static void freshWorld() { Game.newWorld(); }

    @AfterAll
    static void cleanUp() { leave(); }

    @BeforeEach
    void inBelowland() {
        reset();
        stand(ModDimensions.BELOWLAND_DIM);
    }

    @Test
    void flamingBowFiresAfterAChargeAndCoolsDown() {
        hold(ModItems.FLAMING_BOW.get());
        // This is Play.use, the server-side right-click. Six ticks of holding are enough to fire
        // here, while the two in the next test are not.
        use();
        Game.ticks(6);
        // The release ends the use at once, so the arrow and the cooldown are checked without
        // another tick.
        p().releaseUsingItemInternal();
        assertEquals(1, near(FlamingArrowEntity.class, 4).size());
        assertTrue(p().m_36335_().m_41519_(ModItems.FLAMING_BOW.get()));
        use();
        // Right after the cooldown starts, a second use must leave m_6117_ false, meaning no new
        // charge began.
        assertFalse(p().m_6117_(), "no charge while cooling down");
    }

    @Test
    void flamingBowReleasedEarlyFiresNothing() {
        hold(ModItems.FLAMING_BOW.get());
        use();
        Game.ticks(2);
        p().releaseUsingItemInternal();
        assertTrue(near(FlamingArrowEntity.class, 4).isEmpty());
        // An early release must also leave the bow off cooldown, not just fire nothing.
        assertFalse(p().m_36335_().m_41519_(ModItems.FLAMING_BOW.get()));
    }

    @Test
    void eyeflareRemovesNearbyStardials() {
        // The stardial sits at (4, 65, 4), about 4.95 blocks from the player at (0.5, 65, 0.5), so
        // it counts as nearby.
        StardialEntity s = ModEntities.STARDIAL.get().m_20615_(level());
        s.m_6034_(4, 65, 4);
        level().m_7967_(s);
        hold(ModItems.EYEFLARE.get());
        local().useItemInternal(InteractionHand.MAIN_HAND); // a right-click runs on the client, then on the server
        // use() runs the server half of the same right-click. The stardial must be gone only after
        // both halves and one tick.
        use();
        Game.ticks(1);
        assertTrue(s.m_213877_());
        assertTrue(p().m_36335_().m_41519_(ModItems.EYEFLARE.get()));
    }

    @Test
    void bowAndEyeflareVanishInTheOverworld() {
        // A second stand moves the player into the overworld. After the next tick, both the held
        // bow and the Eyeflare added to the inventory must be gone.
        stand(Level.f_46428_);
        var bow = hold(ModItems.FLAMING_BOW.get());
        p().m_150109_().m_36054_(new ItemStack(ModItems.EYEFLARE.get()));
        Game.ticks(1);
        assertTrue(bow.m_41619_());
        assertEquals(0, count(ModItems.EYEFLARE.get()));
    }

    @Test
    void prophetBladePoisonsWhatItHits() {
        Mob pig = ModEntities.INFECTED_PIG.get().m_20615_(level());
        pig.m_6034_(0.5, 65, 2);
        level().m_7967_(pig);
        hold(ModItems.PROPHET_BLADE.get());
        Game.ticks(20);
        p().attackInternal(pig);
        assertEquals(2, pig.m_21124_(MobEffects.f_19614_).m_19564_());
    }

    @Test
    void thirdJusticeParriesInItsWindowThenBlocks() {
        Mob pig = spawn(ModEntities.INFECTED_PIG.get(), 0.5, 2);
        hold(ModItems.THIRD_JUSTICE.get());
        Game.ticks(21);
        // Health is set to 10 before the raise so any change from the 4-point hits is easy to
        // read.
        p().m_21153_(10);
        use();
        Game.ticks(2);
        float pigHealth = pig.m_21223_();
        // A false result means the hit did not land. The damage source is built from the pig, so
        // the parry has someone to strike back.
        assertFalse(p().m_6469_(p().m_269291_().m_269333_(pig), 4f));
        // Health of 12 is two above the 10 set before, so the parry in its window both stops the 4
        // damage and adds 2.
        assertEquals(12f, p().m_21223_());
        assertTrue(pig.m_21223_() < pigHealth, "the attacker is hit back");
        // Six more ticks carry the raise past the parry window. The same hit is then blocked, and
        // health stays at 12 with no further gain.
        Game.ticks(6);
        assertFalse(p().m_6469_(p().m_269291_().m_269333_(pig), 4f), "blocked after the window");
        assertEquals(12f, p().m_21223_());
    }

    @Test
    void aSecondParryWaitsForTheCooldown() {
        Mob pig = spawn(ModEntities.INFECTED_PIG.get(), 0.5, 2);
        hold(ModItems.THIRD_JUSTICE.get());
        Game.ticks(21);
        p().m_21153_(10);
        use();
        Game.ticks(1);
        // The first hit falls inside the window and is parried, bringing health from 10 to 12; the
        // release then ends the raise.
        p().m_6469_(p().m_269291_().m_269333_(pig), 4f);
        p().releaseUsingItemInternal();
        // Twelve ticks later the cooldown still runs, so the new raise lets the 4-point hit land:
        // 12 minus 4 gives the 8 asserted below.
        Game.ticks(12);
        use();
        Game.ticks(1);
        assertTrue(p().m_6469_(p().m_269291_().m_269333_(pig), 4f), "a raise inside the cooldown neither parries nor blocks yet");
        assertEquals(8f, p().m_21223_());
    }

    @Test
    void belowpackKeepsAThousandInASlot() {
        var pack = hold(ModItems.BELOWPACK.get());
        // Sixteen slots from 9 to 24, each with 64 of Items.f_151049_, make 1024 in all, so
        // filling one pack slot to 1000 leaves 24 for the next.
        for (int i = 9; i < 25; i++) p().m_150109_().m_6836_(i, new ItemStack(Items.f_151049_, 64));
        use();
        Game.ticks(1);
        BelowpackMenu menu = assertInstanceOf(BelowpackMenu.class, p().f_36096_);
        assertInstanceOf(BelowpackScreen.class, Game.client().f_91080_);
        // The sixteen quick-moves from menu slots 8 to 23 match the sixteen stacks filled above.
        // Their totals must end up in pack slots 0 and 1 as 1000 and 24.
        for (int slot = 8; slot < 24; slot++) menu.m_150399_(slot, 0, ClickType.QUICK_MOVE, p());
        assertEquals(1000, menu.m_38853_(0).m_7993_().m_41613_());
        assertEquals(24, menu.m_38853_(1).m_7993_().m_41613_());
        // After a tick the client's menu must show the same 1000, so the oversized count survives
        // the trip to the client.
        Game.ticks(1);
        assertEquals(1000, ((BelowpackMenu) local().f_36096_).m_38853_(0).m_7993_().m_41613_(), "the screen shows the real count");
        // After this key press, the player's two menu fields must be the same object again. A
        // BelowpackInventory built fresh from the stack must still find 1000, so the count was
        // stored on the item itself.
        Game.client().keyPressed(256, 0, 0);
        assertSame(p().f_36095_, p().f_36096_);
        assertEquals(1000, new BelowpackInventory(pack).getStackInSlot(0).m_41613_());
    }

    @Test
    void belowpackTakesNoPackAndLocksItsOwnSlot() {
        hold(ModItems.BELOWPACK.get());
        p().m_150109_().m_6836_(9, new ItemStack(ModItems.BELOWPACK.get()));
        use();
        AbstractContainerMenu menu = p().f_36096_;
        // A second pack in slot 9 is quick-moved from menu slot 8, and a pickup is tried on menu
        // slot 35. Neither may move a pack: pack slot 0 and the carried stack stay empty, and two
        // packs remain.
        menu.m_150399_(8, 0, ClickType.QUICK_MOVE, p());
        menu.m_150399_(35, 0, ClickType.PICKUP, p());
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        assertEquals(2, count(ModItems.BELOWPACK.get()));
        assertTrue(menu.m_142621_().m_41619_(), "the open pack stays in its slot");
    }

    @Test
    void dimensionalBlockPlacedWithItsDestinationSendsThePlayerThere() {
        var block = hold(ModItems.DIMENSIONAL_BLOCK.get());
        // The type tag set on the stack is what the placed block entity must report as its
        // destination.
        block.m_41784_().m_128359_("type", "belowland:liminal_ways");
        BlockPos floor = new BlockPos(0, 64, 3);
        // The hit targets the top face of the stone at (0, 64, 3), half a block above
        // Vec3.m_82512_(floor). The block entity is then looked up at floor.m_7494_().
        p().useItemOnInternal(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(floor).m_82520_(0, 0.5, 0), Direction.UP, floor, false));
        var be = assertInstanceOf(DimensionalBlockEntity.class, level().m_7702_(floor.m_7494_()));
        assertEquals("belowland:liminal_ways", be.getDestinationType());
        // The player is moved to (0.5, 66, 3.5), above the placed block, and three ticks let it
        // send them to LIMINAL_WAYS.
        p().m_6034_(0.5, 66, 3.5);
        Game.ticks(3);
        assertEquals(ModDimensions.LIMINAL_WAYS, level().m_46472_());
    }

    @Test
    void enteringTheBelowlandGrantsTheLiminalityFragmentOnce() {
        // The PlayerPersisted tag is removed first. Two round trips from the overworld into the
        // Belowland must then yield exactly one fragment and a recorded LIMINALITY claim.
        p().getPersistentData().m_128473_("PlayerPersisted");
        for (int i = 0; i < 2; i++) {
            stand(Level.f_46428_);
            stand(ModDimensions.BELOWLAND_DIM);
        }
        assertEquals(1, count(ModItems.FRAGMENT_OF_LIMINALITY.get()));
        assertTrue(FragmentClaims.hasClaimed(p(), FragmentClaims.LIMINALITY));
    }

    /**
     * Places a mob of the given type at (x, 65, z), on the floor stand lays at y 64, and calls
     * m_21557_(true) on it before adding it to the level.
     */
    private static Mob spawn(net.minecraft.world.entity.EntityType<? extends Mob> type, double x, double z) {
        Mob m = type.m_20615_(level());
        m.m_6034_(x, 65, z);
        m.m_21557_(true);
        level().m_7967_(m);
        return m;
    }
}
