/*
 * Plays the mod's client-input items end to end: each test sets up the player through Play's
 * static helpers, presses key mappings or mouse buttons on the in-process client, advances the
 * shared game with Game.ticks, then checks the server player, the level and the client state. All
 * tests share the one world made in freshWorld. Each starts from reset and a stand in the
 * overworld, and letGo releases held keys and clears the amulet afterwards, so no pressed key or
 * worn amulet carries into the next test. The tick counts after each action give the client and
 * server time to act on it.
 */
package com.talvelor.belowland.item;

import static com.talvelor.belowland.item.Play.*;
import static org.junit.jupiter.api.Assertions.*;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.item.LightAmuletClient;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.decaworker.DecaworkerSproutEntity;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.particle.DashSparkParticle;
import com.talvelor.belowland.entity.DesolationPortalEntity;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The items whose input comes from the client (keys and mouse), played through the client in the same process. */
class ItemInputTest {
    /**
     * Both mappings are fetched from Game.client() on every call rather than kept. A key pressed
     * with setDown stays down until the test or letGo releases it.
     */
    private static KeyMapping use() { return Game.client().f_91066_.f_92095_; }
    private static KeyMapping jump() { return Game.client().f_91066_.f_92089_; }

    @BeforeAll
    static void freshWorld() { Game.newWorld(); }

    @AfterAll
    static void cleanUp() { leave(); }

    @BeforeEach
    void inTheOverworld() {
        reset();
        // reset runs before stand so entities, items and cooldowns from the previous test are gone
        // before the player is moved.
        stand(Level.f_46428_);
    }

    @AfterEach
    void letGo() {
        // Keys stay down across ticks once set, so an unreleased use or jump would keep acting in
        // the next test. The two ticks let both sides see the release and the cleared amulet.
        use().setDown(false);
        jump().setDown(false);
        p().m_20260_(false);
        LightAmuletData.set(p(), ItemStack.f_41583_);
        Game.ticks(2);
    }

    @Test
    void lightAmuletWornInItsSlotGivesResistanceAndADoubleJump() {
        // The amulet goes in through an AmuletSlot rather than straight into LightAmuletData, so
        // the checks below show the slot itself equips it. The two ticks let the server apply the
        // effect and the client learn of it.
        new AmuletSlot(p().m_150109_(), p(), 38, 77, 44).m_5852_(new ItemStack(ModItems.LIGHT_AMULET.get()));
        Game.ticks(2);
        assertEquals(0, p().m_21124_(MobEffects.f_19606_).m_19564_());
        assertTrue(LightAmuletClient.isEquipped());
        // Moving to y 75 puts the player ten blocks above where stand left them, so the jump is
        // pressed in the air and only a double jump can raise them.
        p().m_6034_(0.5, 75, 0.5);
        Game.ticks(2);
        double y = p().m_20186_();
        // The game time is taken before the key goes down, so heard counts only sounds from this
        // jump on.
        long t = now();
        jump().setDown(true);
        Game.ticks(3);
        assertTrue(p().m_20186_() > y, "the double jump lifts the player");
        assertTrue(heard(ModSounds.LIGHT_AMULET_DOUBLE_JUMP.get(), t));
        // Reads the client's particle list directly; any single DashSparkParticle is enough to
        // pass.
        assertTrue(Game.client().particleEngine().particlesInternal().stream().anyMatch(q -> q instanceof DashSparkParticle), "the dash burst");
    }

    @Test
    void decaworkerSproutDeploysGlidesAndComesBack() {
        hold(ModItems.DECAWORKER_SPROUT.get());
        Play.use();
        // Waiting one tick past WAKE_TICKS puts the checks after the wake, whether its delay
        // counts from the use tick or the one after.
        Game.ticks(DecaworkerSproutItem.WAKE_TICKS + 1);
        assertEquals(1, near(DecaworkerSproutEntity.class, 6).size());
        assertEquals(0, count(ModItems.DECAWORKER_SPROUT.get()));
        // Use is held once the sprout is out. The three ticks give the press time to reach
        // DecaworkerSproutHandler, which keys the glide by m_20148_.
        use().setDown(true);
        Game.ticks(3);
        assertTrue(DecaworkerSproutHandler.isGliding(p().m_20148_()));
        double y = p().m_20186_();
        // Jump is held for ten ticks and must raise the player more than one block, so a single
        // tick of lift or a plain fall fails.
        jump().setDown(true);
        Game.ticks(10);
        assertTrue(p().m_20186_() > y + 1, "rising on the moth");
        // m_20260_(true) is what ends the glide here. After it, no sprout entity may remain within
        // 10 blocks and exactly one sprout item must be back.
        p().m_20260_(true);
        Game.ticks(3);
        assertFalse(DecaworkerSproutHandler.isGliding(p().m_20148_()));
        assertTrue(near(DecaworkerSproutEntity.class, 10).isEmpty());
        assertEquals(1, count(ModItems.DECAWORKER_SPROUT.get()));
    }

    @Test
    void aSproutPutAwayBeforeItWakesWakesNoMoth() {
        hold(ModItems.DECAWORKER_SPROUT.get());
        Play.use();
        // The main hand is emptied after the use but before the wake delay ends. The wait matches
        // the deploy test, so a moth would have appeared by the time of the check.
        p().m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        Game.ticks(DecaworkerSproutItem.WAKE_TICKS + 1);
        assertTrue(near(DecaworkerSproutEntity.class, 6).isEmpty(), "no sprout is left to become the moth");
    }

    @Test
    void decaworkerSproutRefusesToWakeOutsideItsDimensions() {
        // stand lays the same floor in BEDROCK_MAZE, so only the dimension differs from the deploy
        // test.
        stand(ModDimensions.BEDROCK_MAZE);
        hold(ModItems.DECAWORKER_SPROUT.get());
        // The message count before the use marks where the new message will land, so get(before)
        // reads the first message added by this use rather than an older one.
        int before = p().messagesInternal().size();
        Play.use();
        Game.ticks(DecaworkerSproutItem.WAKE_TICKS + 1);
        assertEquals("It refuses to wake here.", p().messagesInternal().get(before).getString());
        // The refused sprout stays in the inventory as a single item.
        assertEquals(1, count(ModItems.DECAWORKER_SPROUT.get()));
    }

    @Test
    void infectedHookLatchesForHealthAndFoodThenCoolsDown() {
        // The wall is ten blocks south, and two of Items.f_42410_ sit in slot 9, so taking exactly
        // one shows up as a count of 1.
        wall(10);
        p().m_150109_().m_6836_(9, new ItemStack(Items.f_42410_, 2));
        hold(ModItems.INFECTED_HOOK.get());
        use().setDown(true);
        Game.ticks(12);
        assertEquals(18f, p().m_21223_());
        assertEquals(1, count(Items.f_42410_));
        // The z value goes into the message, so a failed reel shows how far the player got from z
        // 0.5.
        assertTrue(p().m_20189_() > 2, "reeled toward the wall: " + p().m_20189_());
        // The cooldown is checked only after use is let go.
        use().setDown(false);
        Game.ticks(2);
        assertTrue(p().m_36335_().m_41519_(ModItems.INFECTED_HOOK.get()));
        // Pressing again during the cooldown must leave health at the 18 the first latch gave.
        use().setDown(true);
        Game.ticks(2);
        assertEquals(18f, p().m_21223_(), "no latch while cooling down");
    }

    @Test
    void climbingPickBitesAWall() {
        // Here the wall stands two blocks ahead, closer than in the hook test.
        wall(2);
        var pick = hold(ModItems.CLIMBING_PICK.get());
        long t = now();
        // The use goes through the local player, so the item's client side runs. The two ticks let
        // the server's reply arrive.
        local().useItemInternal(InteractionHand.MAIN_HAND);
        Game.ticks(2);
        // The stack checked is the same object hold returned, so the value of 1 comes from this
        // one bite.
        assertEquals(1, pick.m_41773_());
        assertTrue(heard(Blocks.f_50069_.m_49966_().m_60827_().m_56775_(), t), "the wall crumbles");
        // The cooldown is checked on local(), not p(), because the claim is about the client's own
        // copy.
        assertTrue(local().m_36335_().m_41519_(ModItems.CLIMBING_PICK.get()), "the client locks the pick after a bite");
    }

    @Test
    void desolationChargedAndReleasedOpensAPortalToTheLiminal() {
        hold(ModItems.DESOLATION.get());
        // The first mouseButton call starts the charge and the second releases it.
        // MIN_CHARGE_TICKS + 2 ticks in between clears the minimum with a tick to spare.
        Game.client().mouseButton(0, 1, 0);
        Game.ticks(DesolationItem.MIN_CHARGE_TICKS + 2);
        Game.client().mouseButton(0, 0, 0);
        Game.ticks(2);
        // get(0) throws on an empty list, so a portal missing within 4 blocks fails the test here.
        DesolationPortalEntity portal = near(DesolationPortalEntity.class, 4).get(0);
        // The player is moved onto the portal's position. level() follows the player, so the check
        // after two ticks reports the dimension they ended up in.
        p().m_6034_(portal.m_20185_(), portal.m_20186_(), portal.m_20189_());
        Game.ticks(2);
        assertTrue(ModDimensions.isLiminalDimension(level().m_46472_()));
    }

    @Test
    void desolationChargedTooShortOpensNothing() {
        hold(ModItems.DESOLATION.get());
        Game.client().mouseButton(0, 1, 0);
        // The release comes five ticks short of MIN_CHARGE_TICKS. The check below searches a wider
        // radius of 6, so a portal opened a little further off still fails the test.
        Game.ticks(DesolationItem.MIN_CHARGE_TICKS - 5);
        Game.client().mouseButton(0, 0, 0);
        Game.ticks(2);
        assertTrue(near(DesolationPortalEntity.class, 6).isEmpty());
    }

    @Test
    void desolationSlipsBetweenLiminalsAndLeavesWhenSneaking() {
        // The player starts in LIMINAL_WAYS, so one use must land them in a liminal dimension
        // other than the one they stood in.
        stand(ModDimensions.LIMINAL_WAYS);
        hold(ModItems.DESOLATION.get());
        Play.use();
        Game.ticks(3);
        var here = level().m_46472_();
        // The supplier builds the dimension's text only when the assert fails.
        assertTrue(ModDimensions.isLiminalDimension(here) && here != ModDimensions.LIMINAL_WAYS, here::toString);
        assertTrue(p().m_36335_().m_41519_(ModItems.DESOLATION.get()));
        // f_91074_ is read afresh rather than through an earlier reference, since after the
        // dimension change the cooldown must run on the client's new player object.
        assertTrue(Game.client().f_91074_.m_36335_().m_41519_(ModItems.DESOLATION.get()), "the new client player's cooldown runs");
        // The cooldown is ended by hand, so the second use is not held back by it.
        p().m_36335_().m_41527_(ModItems.DESOLATION.get());
        // With m_20260_(true) set, the same use leaves the liminals for the overworld.
        p().m_20260_(true);
        Play.use();
        Game.ticks(4);
        assertEquals(Level.f_46428_, level().m_46472_());
    }

    /** A stone wall across the player's way south, z blocks ahead. */
    private static void wall(int z) {
        // Columns x -3 to 3 and rows y 65 to 68 fill exactly the air that stand clears above its
        // floor at y 64, so the player cannot pass the wall at those x values.
        for (int x = -3; x <= 3; x++) for (int y = 65; y < 69; y++)
            level().m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
    }

    @Test
    void writtenPaperOpensItsEditorAndIsSignedOnFinish() {
        var paper = hold(ModItems.WRITTEN_PAPER.get());
        local().useItemInternal(InteractionHand.MAIN_HAND);
        // The editor screen is read right after the local use with no tick between, so the client
        // must open it at once.
        Screen edit = Game.client().f_91080_;
        // The edit box is found by type alone (null label) and clicked at its centre before the
        // characters are typed.
        click(widget(edit, MultiLineEditBox.class, null));
        "hi".chars().forEach(c -> Game.client().charTyped((char) c));
        // The Finish button is found by its label text. If no widget has that text, widget throws
        // and the test fails.
        click(widget(edit, Button.class, "Finish"));
        // One tick lets the signing land on the held stack, which the checks then read from the
        // same object hold returned.
        Game.ticks(1);
        assertTrue(WrittenPaperItem.isSigned(paper));
        assertEquals(java.util.List.of("hi"), WrittenPaperItem.getPages(paper));
        // Using the now-signed paper must open a screen whose class's simple name is View.
        local().useItemInternal(InteractionHand.MAIN_HAND);
        assertEquals("View", Game.client().f_91080_.getClass().getSimpleName(), "a signed paper opens read-only");
    }

    @Test
    void alissasPaperHandsOutOneEyeflare() throws InterruptedException {
        // The paper is used in the Belowland and marked signed through its tag. It is then opened,
        // clicked and closed twice, and the second pass must add nothing, so a total of one
        // Eyeflare shows the paper pays out only once.
        stand(ModDimensions.BELOWLAND_DIM);
        var paper = hold(ModItems.ALISSA_WRITTEN_PAPER.get());
        paper.m_41784_().m_128379_("signed", true);
        for (int i = 0; i < 2; i++) {
            local().useItemInternal(InteractionHand.MAIN_HAND);
            Game.ticks(1);
            // The sleep adds wall-clock time between the two ticks, time the game ticks alone do
            // not supply.
            Thread.sleep(400);
            Game.ticks(1);
            var s = Game.client().f_91080_;
            // The click point is offset from a 192-wide box centred on the screen's two size
            // fields. With f_96543_ 400 and f_96544_ 300 it lands at (104 + 92, 54 + 116) = (196,
            // 170).
            Game.client().mouseClicked((s.f_96543_ - 192) / 2 + 92, (s.f_96544_ - 192) / 2 + 116, 0);
            Game.ticks(2);
            // Clearing the screen means the second pass opens a fresh one.
            Game.client().m_91152_(null);
        }
        assertTrue(AlissaWrittenPaperItem.isClaimed(paper));
        assertEquals(1, count(ModItems.EYEFLARE.get()));
    }

    /**
     * Returns the first widget of the given type whose m_6035_ text equals label, or the first of
     * that type when label is null. orElseThrow turns a missing widget into a test failure.
     */
    private static <T extends AbstractWidget> T widget(Screen s, Class<T> type, String label) {
        return s.m_6702_().stream().filter(type::isInstance).map(type::cast)
                .filter(w -> label == null || w.m_6035_().getString().equals(label)).findFirst().orElseThrow();
    }

    private static void click(AbstractWidget w) {
        // Clicks the middle of the widget at m_252754_ + m_5711_/2.0 and m_252907_ + m_93694_/2.0.
        // For example, values 100, 200, 50 and 20 give a click at (200, 60).
        Game.client().mouseClicked(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
    }
}
