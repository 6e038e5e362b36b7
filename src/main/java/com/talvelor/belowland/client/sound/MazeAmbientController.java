/*
 * Keeps one maze ambient loop alive while the client level is the Bedrock Maze dimension, checked
 * at the end of each client tick.
 */
package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Starts the Bedrock Maze ambient loop while in the maze dimension and stops
 * it on leaving.
 */
public class MazeAmbientController {

    private static MazeAmbientSound playing = null;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        boolean inMaze = mc.f_91073_ != null
                && mc.f_91073_.m_46472_().equals(ModDimensions.BEDROCK_MAZE);

        if (inMaze) {
            // Replaces the loop when it is missing or stopped. This covers the sound ending
            // itself, for example when the player was briefly null.
            if (playing == null || playing.m_7801_()) {
                playing = new MazeAmbientSound();
                mc.m_91106_().m_120367_(playing);
            }
        } else if (playing != null) {
            // Stopped through the sound manager and then dropped, so re-entering the maze starts a
            // new instance.
            mc.m_91106_().m_120399_(playing);
            playing = null;
        }
    }
}
