package com.talvelor.belowland.client.dimension;

import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

/** Client-side state for the Red Light Green Light dimension. */
public final class ClientRedLightState {
    /** Wall-clock ms when the current RED phase started. */
    public static volatile long redStartMs = 0L;
    /** Wall-clock ms when the current GREEN phase started. */
    public static volatile long greenStartMs = 0L;
    /** True while player is supposed to be stopping during a red light. */
    public static volatile boolean stopping = false;

    /** Wipes all per-round timing state. */
    public static void reset() {
        // Clearing stopping first means no red-phase check survives into the next round.
        stopping = false;
        redStartMs = 0;
        greenStartMs = 0;
    }

    private ClientRedLightState() {}

    /** Apply a phase transition: 1 = red, 2 = green; other values are ignored. */
    public static void apply(int phase) {
        // Each phase records its own start time; the other phase's timestamp is left as it was, so
        // both can be non-zero at once.
        if (phase == 1) {
            // RED — record start, set stopping flag, play sound.
            redStartMs = System.currentTimeMillis();
            stopping = true;
            // The stop sound plays on every red transition, including repeated ones.
            Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(ModSounds.STOP_AND_PROCEED.get(), 1.0F, 1.0F));
        } else if (phase == 2) {
            // GREEN — record start, clear stopping flag.
            greenStartMs = System.currentTimeMillis();
            // Green only clears the flag; it plays no sound.
            stopping = false;
        }
    }
}
