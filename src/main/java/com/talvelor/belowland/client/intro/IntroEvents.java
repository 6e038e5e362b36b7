/*
 * On every render of the title screen, opens the intro screen while the controller can start;
 * otherwise it opens the mod warning screen until that warning is recorded as seen.
 */
package com.talvelor.belowland.client.intro;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class IntroEvents {

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof TitleScreen)) return;
        // canStart turns false once a run begins, so later title screens in the session skip the
        // intro.
        if (IntroController.canStart()) {
            Minecraft.m_91087_().m_91152_(new IntroScreen());
        } else if (!IntroState.hasSeenModWarning()) {
            Minecraft.m_91087_().m_91152_(new ModWarningScreen());
        }
    }
}
