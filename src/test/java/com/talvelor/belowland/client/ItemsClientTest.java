/*
 * Exercises the client side of the mod's items inside the shared headless game, checking that
 * client input reaches the server and that the client reacts. Before each test the player stands
 * centred on its block at yaw and pitch zero, facing a 5-wide, 4-high wall of f_50069_ two blocks
 * ahead in +Z. Afterwards the f_92095_ key is released, the hand emptied and the wall reset to
 * f_50016_. hold sets the main hand and ticks so the client sees it, shake measures how far the
 * camera departs from the player in a drawn frame, and NameHud listens on the Forge bus to observe
 * tooltip and held-name drawing.
 */
package com.talvelor.belowland.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.item.ClimbingPickClient;
import com.talvelor.belowland.client.item.DecaworkerClient;
import com.talvelor.belowland.client.item.InfectedHookClient;
import com.talvelor.belowland.entity.DesolationPortalEntity;
import com.talvelor.belowland.item.DecaworkerSproutHandler;
import com.talvelor.belowland.item.DesolationHandler;
import com.talvelor.belowland.item.ModItems;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client halves of the mod's items, what they send to the server, their camera shakes, tooltips and name HUDs. */
class ItemsClientTest {
    /**
     * Taken once when the class loads, which starts the game if no other class has; every test
     * here works on this same client.
     */
    private static final Minecraft MC = Game.client();
    private ServerPlayer player;

    /** The player on open ground, facing +Z toward a stone wall two blocks ahead, holding nothing. */
    @BeforeEach
    void standBeforeAWall() {
        player = Game.player();
        BlockPos at = player.m_20183_();
        // Fills offsets x −2..2, y 0..3, z +2 from the player's block, 20 blocks in all;
        // emptyHands clears the same offsets from wherever the player stands at that moment.
        for (int x = -2; x <= 2; x++) for (int y = 0; y < 4; y++) player.m_284548_().m_46597_(at.m_7918_(x, y, 2), Blocks.f_50069_.m_49966_());
        // Centring the player on the block puts the wall squarely ahead.
        player.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        player.m_146922_(0f);
        player.m_146926_(0f);
        // One tick lets the client receive the new blocks and position before the test acts.
        Game.ticks(1);
    }

    @AfterEach
    void emptyHands() {
        // The key is released first so no held input carries into the next test.
        MC.f_91066_.f_92095_.setDown(false);
        hold(ItemStack.f_41583_);
        BlockPos at = player.m_20183_();
        for (int x = -2; x <= 2; x++) for (int y = 0; y < 4; y++) player.m_284548_().m_46597_(at.m_7918_(x, y, 2), Blocks.f_50016_.m_49966_());
        // Two ticks let the emptied hand and the cleared wall reach the client.
        Game.ticks(2);
    }

    private void hold(ItemStack stack) {
        player.setItemInHandInternal(InteractionHand.MAIN_HAND, stack);
        // The tick carries the stack to the client, whose item handlers read MC.f_91074_ rather
        // than the server player.
        Game.ticks(1);
    }

    /** The camera's yaw after a frame, against the player's: a shake moves the one, not the other. */
    private static float shake() {
        // A frame must be drawn for the camera to take up any shake. The yaw and pitch differences
        // between camera and client player are summed, so the result is 0 when they agree.
        Drawn.frame();
        return Math.abs(MC.f_91063_.m_109153_().m_90590_() - MC.f_91074_.m_146908_()) + Math.abs(MC.f_91063_.m_109153_().m_90589_() - MC.f_91074_.m_146909_());
    }

    @Test
    void climbingPickBiteReachesTheServerAndShakesTheCamera() {
        ItemStack pick = new ItemStack(ModItems.CLIMBING_PICK.get());
        hold(pick);
        // Use is triggered by hand on each side: the client call starts its climb state, the
        // server call applies the item's use.
        MC.f_91074_.useItemInternal(InteractionHand.MAIN_HAND);
        player.useItemInternal(InteractionHand.MAIN_HAND);
        // The client may already have left IDLE or may still hold a pending bite; either shows the
        // climb began.
        assertTrue(ClimbingPickClient.phase != ClimbingPickClient.Phase.IDLE || ClimbingPickClient.pendingBite, "the climb starts on the client");
        Game.ticks(1);
        // A damage of 1 on the server's stack shows the bite arrived and was applied within one
        // tick.
        assertEquals(1, player.m_21205_().m_41773_(), "the server took its durability for the bite");
        assertTrue(shake() > 0.01f, "the bite jolts the camera");
        Game.ticks(40);
        // The 40 ticks let the climb run out, then reset clears ClimbingPickClient's static state
        // so the next test starts idle.
        ClimbingPickClient.reset();
    }

    @Test
    void infectedHookLatchReachesTheServerAndComesBack() {
        hold(new ItemStack(ModItems.INFECTED_HOOK.get()));
        float health = player.m_21223_();
        // Holding the key for two ticks latches the hook, and the server charges exactly 2 health
        // for it.
        MC.f_91066_.f_92095_.setDown(true);
        Game.ticks(2);
        assertTrue(InfectedHookClient.grappling, "latched on the wall");
        assertEquals(health - 2f, player.m_21223_(), "the server charged the latch");
        assertTrue(shake() > 0.01f, "the bite jolts the camera");
        MC.f_91066_.f_92095_.setDown(false);
        Game.ticks(2);
        assertFalse(InfectedHookClient.grappling);
        // Health is refilled because the same player is reused by every test.
        player.m_21153_(player.m_21233_());
    }

    @Test
    void desolationChargeOpensAPortalOnRelease() {
        hold(new ItemStack(ModItems.DESOLATION.get()));
        // Button 0 is pressed, held for 35 ticks of charge, and released; the portal should appear
        // in the tick after release.
        MC.mouseButton(0, 1, 0);
        Game.ticks(35);
        MC.mouseButton(0, 0, 0);
        Game.ticks(1);
        // Looks for portals inside the player's box grown by 5 blocks.
        List<DesolationPortalEntity> portals = player.m_284548_().m_45976_(DesolationPortalEntity.class, player.m_20191_().m_82400_(5));
        assertEquals(1, portals.size(), "a 35-tick charge opens a portal");
        // Removes the portal and tells DesolationHandler it closed, so its per-player state does
        // not leak into other tests.
        portals.forEach(e -> e.m_146870_());
        DesolationHandler.portalClosed(player.m_20148_());
    }

    @Test
    void decaworkerGlideInputReachesTheServer() {
        hold(new ItemStack(ModItems.DECAWORKER_SPROUT.get()));
        player.useItemInternal(InteractionHand.MAIN_HAND);
        Game.ticks(1);
        assertTrue(DecaworkerClient.isWaking(), "the moth wakes on the client");
        // Gliding is tried only after the client's wake-up has ended.
        Ticking.until(() -> !DecaworkerClient.isWaking(), 15000);
        // Lifted 8 blocks to leave air below; holding the key for two ticks sends the glide input.
        player.m_6034_(player.m_20185_(), player.m_20186_() + 8, player.m_20189_());
        MC.f_91066_.f_92095_.setDown(true);
        Game.ticks(2);
        MC.f_91066_.f_92095_.setDown(false);
        assertTrue(DecaworkerClient.isGliding());
        // The server's per-UUID glide state must agree with the client's.
        assertTrue(DecaworkerSproutHandler.isGliding(player.m_20148_()), "the server carries the glide");
        // Puts the player back down and uses the sprout once more before the next test.
        player.m_6034_(player.m_20185_(), player.m_20186_() - 8, player.m_20189_());
        player.useItemInternal(InteractionHand.MAIN_HAND);
        Game.ticks(2);
    }

    @Test
    void tooltipsAndHeldNamesAreTheModsOwn() {
        NameHud hud = new NameHud();
        MinecraftForge.EVENT_BUS.register(hud);
        for (Item item : List.of(ModItems.LIGHT_AMULET.get(), ModItems.INFECTED_HOOK.get(), ModItems.THIRD_JUSTICE.get(),
                ModItems.DESOLATION.get(), ModItems.DECAWORKER_SPROUT.get(), ModItems.PROPHET_BLADE.get())) {
            hold(new ItemStack(item));
            // Reset for each item, so a true left by one item cannot pass the next.
            hud.replaced = false;
            // Counts m_280206_ calls, which Drawn notes as "height", in the frame right after the
            // item comes to hand; 41 ticks later the count must be lower.
            long named = Drawn.frame().calls.stream().filter("height"::equals).count();
            assertTrue(hud.replaced, item + ": the held name is drawn by the mod");
            Game.ticks(41);
            assertTrue(named > Drawn.frame().calls.stream().filter("height"::equals).count(), item + ": its name shows as it comes to hand, then fades");
            MC.m_91152_(new InventoryScreen(MC.f_91074_));
            InventoryScreen screen = (InventoryScreen) MC.f_91080_;
            // orElseThrow fails the test if the held item is in no slot of the menu.
            var slot = MC.f_91074_.f_36095_.f_38839_.stream().filter(s -> s.m_7993_().m_41720_() == item).findFirst().orElseThrow();
            hud.tooltipName = null;
            // The mouse goes to the slot's position plus the GUI offset plus 8, the middle of a
            // slot, so the tooltip for that item is gathered.
            Drawn.frameAt(screen.getGuiLeft() + slot.f_40220_ + 8, screen.getGuiTop() + slot.f_40221_ + 8);
            // Passes only if the first tooltip element's right-hand value has a class in a
            // com.talvelor package.
            assertTrue(hud.tooltipName != null && hud.tooltipName.getClass().getPackageName().startsWith("com.talvelor"),
                    item + ": the tooltip's name line is the mod's own component, drawn by its client factory");
            MC.m_91152_(null);
        }
        MinecraftForge.EVENT_BUS.unregister(hud);
    }

    @Test
    void aFragmentsTooltipShowsTheRecipeThatCraftsItsItem() {
        for (Item fragment : List.of(ModItems.MYSTERIOUS_PACK_PIECE.get(), ModItems.BROKEN_TOOL_HEAD.get(), ModItems.PROPHET_CHUNK.get(),
                ModItems.FRAGMENT_OF_WRATH.get(), ModItems.FRAGMENT_OF_LIGHT.get(), ModItems.FRAGMENT_OF_INFECTION.get(),
                ModItems.FRAGMENT_OF_AFFECTION.get(), ModItems.FRAGMENT_OF_LIMINALITY.get())) {
            hold(new ItemStack(fragment));
            MC.m_91152_(new InventoryScreen(MC.f_91074_));
            InventoryScreen screen = (InventoryScreen) MC.f_91080_;
            var slot = MC.f_91074_.f_36095_.f_38839_.stream().filter(s -> s.m_7993_().m_41720_() == fragment).findFirst().orElseThrow();
            Drawn g = Drawn.frameAt(screen.getGuiLeft() + slot.f_40220_ + 8, screen.getGuiTop() + slot.f_40221_ + 8);
            // Drawn records a blit with the texture's full location, so this matches only the grid
            // texture in the belowland namespace.
            assertTrue(g.has("blit belowland:textures/gui/fragment_recipe_grid.png"), fragment + ": the recipe's grid is drawn");
            MC.m_91152_(null);
        }
    }

    /**
     * Observes what other listeners leave behind: at LOWEST priority it runs after them.
     */
    public static class NameHud {
        boolean replaced;
        Object tooltipName;

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onTooltip(RenderTooltipEvent.GatherComponents e) {
            // Keeps the first tooltip element's right-hand value, or null when that element holds
            // a left value.
            tooltipName = e.getTooltipElements().get(0).right().orElse(null);
        }

        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public void onItemName(RenderGuiOverlayEvent.Pre e) {
            // receiveCanceled lets it see an event another listener cancelled; a cancelled Pre for
            // the ITEM_NAME overlay is taken as the mod drawing the name itself.
            if (e.getOverlay() == VanillaGuiOverlay.ITEM_NAME.type() && e.isCanceled()) replaced = true;
        }
    }
}
