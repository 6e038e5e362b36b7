package com.talvelor.belowland.client;

import com.talvelor.belowland.client.sound.ScaryScreenshotLoopSound;

import java.io.File;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Screenshot jump-scare.
 *
 * <ul>
 *   <li>{@link #trigger} opens the screenshot in the OS viewer, starts a looping
 *       sound, shows a pause screen that does not pause the game and minimises
 *       the game window.</li>
 *   <li>The scare ends once the window has lost focus and then regained it.</li>
 * </ul>
 * A tick-based safety timeout ends it after about 2 minutes regardless.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ScaryScreenshotPopup {

    /** Click-event prefix marking a "scary" screenshot link. */
    public static final String CLICK_PREFIX = "belowland:scaryview:";

    /** Safety timeout: end the scare after this many ticks (~2 minutes). */
    private static final int SAFETY_TICKS = 20 * 60 * 2;

    private static boolean active = false;
    private static boolean sawBlur = false;
    private static boolean prevPauseOnLostFocus = true;
    private static int ticks = 0;
    private static ScaryScreenshotLoopSound loop;

    private ScaryScreenshotPopup() {}

    /** Open the screenshot and start the scare. No-op if one is already running. */
    public static void trigger(File shot) {
        // A second trigger while a scare runs would overwrite prevPauseOnLostFocus with the
        // already-forced false and replace the loop reference, so it is ignored.
        if (active) return;
        Minecraft mc = Minecraft.m_91087_();

        // Reveal the file in the OS image viewer.
        if (shot != null) {
            try { Util.m_137581_().m_137644_(shot); } catch (Exception ignored) {}
        }

        // Turn off pause-on-focus-loss while the scare runs; restored in stop().
        prevPauseOnLostFocus = mc.f_91066_.f_92126_;
        mc.f_91066_.f_92126_ = false;

        // Looping sound, stopped in stop().
        loop = new ScaryScreenshotLoopSound();
        // The sound is kept in a field so stop() can end it. Losing this reference would leave the
        // loop playing.
        mc.m_91106_().m_120367_(loop);

        // pause menu that does not actually pause the game
        mc.m_91152_(new PauseScreen(true) {
            // Returning false keeps the game ticking behind the menu, so onClientTick keeps
            // running while the window is minimised.
            @Override public boolean m_7043_() { return false; }
        });

        // Minimise the game window.
        GLFW.glfwIconifyWindow(mc.m_91268_().m_85439_());

        // The flags are set only after every step above completes. If any step throws, active
        // stays false and a later trigger can retry.
        active = true;
        sawBlur = false;
        ticks = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Each tick fires twice, so only the END phase is counted. Without this, SAFETY_TICKS
        // would run out in half the time.
        if (e.phase != TickEvent.Phase.END || !active) return;
        Minecraft mc = Minecraft.m_91087_();

        // This runs before the focus check, so the timeout also fires while the player never
        // returns. At 20 ticks per second, 2400 ticks is 120 s.
        if (++ticks > SAFETY_TICKS) { stop(); return; } // give up, let them out

        boolean overlayUp = mc.m_91302_();
        // The scare cannot end until overlayUp has been false at least once. The window starts
        // focused in the tick after trigger, and without this gate the scare would stop at once.
        if (!overlayUp) { sawBlur = true; return; }       // they tabbed away: wait here
        // Release needs both a lost-focus tick and a later focused tick, in that order.
        if (sawBlur) stop();                              // alt-tabbed back: release
    }

    private static void stop() {
        // The field is nulled so a repeated stop() does not stop an already-stopped sound twice.
        if (loop != null) { loop.stopLoop(); loop = null; }
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91066_.f_92126_ = prevPauseOnLostFocus;
        // replace the non-pausing menu with a normal pause menu
        if (mc.f_91080_ instanceof PauseScreen) {
            mc.m_91152_(new PauseScreen(true));
        }
        active = false;
        // sawBlur is reset here and in trigger, so the next scare always waits for a fresh focus
        // loss.
        sawBlur = false;
    }
}
