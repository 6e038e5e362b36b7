package com.talvelor.belowland.client.dimension;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Intercepts ReceivingLevelScreen opening and:
 * 1. New world (coming from CreateWorldScreen) → WorldCreationCutsceneScreen.
 * 2. Any other ReceivingLevelScreen → BlackLoadingScreen.
 *
 * While the cutscene is active, every other screen is blocked.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class DimensionLoadOverride {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set when world creation is opened, consumed by the next level-loading screen.
     */
    private static boolean sawCreateWorld = false;
    /**
     * While true, every screen change other than the cutscene is cancelled.
     */
    private static boolean cutsceneActive = false; // true while cutscene is playing

    /** Ends the cutscene and closes the current screen. */
    public static void finishCutscene() {
        // Must clear before closing the screen, or the null screen would be blocked by
        // onScreenOpening.
        cutsceneActive = false;
        Minecraft.m_91087_().m_91152_(null);
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen incoming = event.getNewScreen();

        // While cutscene is active: only allow WorldCreationCutsceneScreen through.
        if (cutsceneActive) {
            if (!(incoming instanceof WorldCreationCutsceneScreen)) {
                // Keeping the current screen cancels the change.
                event.setNewScreen(event.getScreen()); // block
            }
            // Skips the flag bookkeeping below, so nothing is tracked while the cutscene runs.
            return;
        }

        if (incoming instanceof CreateWorldScreen) {
            sawCreateWorld = true;
        }
        // Navigating away from world creation resets the first-creation flag
        if (incoming instanceof TitleScreen || incoming instanceof SelectWorldScreen) {
            // Backing out to the title or world list means the next load is not a freshly created
            // world.
            sawCreateWorld = false;
        }

        if (incoming instanceof ReceivingLevelScreen) {
            if (sawCreateWorld) {
                // Cleared right away so only the first load after creation gets the cutscene.
                sawCreateWorld = false;
                cutsceneActive = true;
                LOGGER.info("[belowland] launching cutscene");
                event.setNewScreen(new WorldCreationCutsceneScreen());
                return;
            }
            // Every other ReceivingLevelScreen gets replaced with a black screen.
            event.setNewScreen(new BlackLoadingScreen());
        }
    }
}
