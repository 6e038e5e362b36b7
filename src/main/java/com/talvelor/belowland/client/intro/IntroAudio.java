/*
 * Plays the intro music as a single sound instance held in a static field, so start ignores
 * repeated calls until stop has run and cleared that field.
 */
package com.talvelor.belowland.client.intro;

import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;

public class IntroAudio {
    /**
     * Null means no intro music started here is being tracked.
     */
    private static SoundInstance current = null;

    public static void start() {
        if (current != null) return;
        SoundEvent ev = ModSounds.INTROMUSIC.get();
        current = SimpleSoundInstance.m_119755_(ev, 1.0f, 1.0f);
        Minecraft.m_91087_().m_91106_().m_120367_(current);
    }

    public static void stop() {
        if (current == null) return;
        Minecraft.m_91087_().m_91106_().m_120399_(current);
        current = null;
    }
}
