/*
 * Catches a left click on the world creation screen's Create button before that screen handles it.
 * It opens the pacing choice screen instead and cancels the click, so no world is created yet. The
 * button is found by its translatable key, so the lookup works in any language. If the button is
 * missing or inactive, or the click misses it, the event is left alone.
 */
package com.talvelor.belowland.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Inserts the aggressive/full switch between world create button and loading. */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class BelowlandPaceChoiceHandler {
    private BelowlandPaceChoiceHandler() {}

    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof CreateWorldScreen screen)) return;
        if (event.getButton() != 0) return;

        Button create = findCreate(screen);
        // An inactive Create button is skipped, so the pacing screen never opens for a click that
        // would do nothing.
        if (create == null || !create.f_93623_) return;
        if (!create.m_5953_(event.getMouseX(), event.getMouseY())) return;

        // Hands over both the screen and its button, so the pacing screen can either go back or
        // press Create itself.
        Minecraft.m_91087_().m_91152_(new BelowlandPaceScreen(screen, create));
        event.setCanceled(true);
    }

    private static Button findCreate(Screen screen) {
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof Button b
                    && b.m_6035_().m_214077_() instanceof TranslatableContents tc
                    && "selectWorld.create".equals(tc.m_237508_())) {
                return b;
            }
        }
        return null;
    }
}
