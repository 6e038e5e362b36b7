package com.talvelor.belowland.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Injects the "Belowland Settings" button into the vanilla Options screen. It locates the screen's
 *  "Done" button by its translatable key, places the new button in that spot and bumps "Done" down
 *  so nothing overlaps. */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class BelowlandOptionsHook {
    private BelowlandOptionsHook() {}

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof OptionsScreen screen)) return;

        // Matching on the translation key rather than the displayed text keeps the lookup working
        // in every language.
        Button done = findByKey(screen, "gui.done");
        if (done == null) return; // no locatable "Done" — leave the screen untouched

        int dy = done.m_252907_();
        // The new button takes over the Done button's X position, width and row, so it lines up
        // with the vanilla layout.
        Button ours = Button.m_253074_(Component.m_237113_("Belowland Settings"),
                b -> Minecraft.m_91087_().m_91152_(new BelowlandClientSettingsScreen(screen)))
                .m_252987_(done.m_252754_(), dy, done.m_5711_(), 20)
                .m_253136_();
        event.addListener(ours);
        // Done moves down by one 24px row, which is the height of a 20px button plus a 4px gap, so
        // it sits below the new button.
        done.m_253211_(dy + 24); // shift "Done" down a row so the two never collide
    }

    /** Finds a button whose text is a TranslatableContents with the given key — language-independent. */
    private static Button findByKey(Screen screen, String key) {
        for (GuiEventListener w : screen.m_6702_()) {
            if (w instanceof Button b
                    && b.m_6035_().m_214077_() instanceof TranslatableContents tc
                    && key.equals(tc.m_237508_())) {
                // The first match wins; a screen with several buttons using this key only ever
                // returns the first one.
                return b;
            }
        }
        return null;
    }
}
