/*
 * Plays one sound from the mod's sound registry on the master channel and leaves it unchanged
 * every tick; whoever starts the instance keeps it and ends playback by calling stopLoop on that
 * same instance.
 */
package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class ScaryScreenshotLoopSound extends AbstractTickableSoundInstance {

    public ScaryScreenshotLoopSound() {
        super(ModSounds.SCARY_SCREENSHOT_LOOP2.get(), SoundSource.MASTER, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0F;
        this.f_119582_ = true;
        // Attenuation.NONE keeps the volume the same however far the listener is from the sound.
        this.f_119580_ = Attenuation.NONE;
    }

    @Override
    public void m_7788_() {
        // Nothing to update per tick; the loop is stopped through stopLoop().
    }

    public void stopLoop() {
        m_119609_();
    }
}
