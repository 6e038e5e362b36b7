/*
 * Plays the chase theme as a non-positional loop under the MASTER source at volume 0.8, holding no
 * entity reference. Each tick it asks DistortedChaseHandler.isPlaying() and stops itself once that
 * returns false.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.client.DistortedChaseHandler;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Non-positional looping chase theme; stops once DistortedChaseHandler reports
 * that the chase is no longer playing.
 */
public class DistortedChaseSound extends AbstractTickableSoundInstance {

    private static final float VOLUME = 0.8F;

    public DistortedChaseSound() {
        super(ModSounds.DISTORTED_CHASE.get(), SoundSource.MASTER, RandomSource.m_216327_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = VOLUME; this.f_119574_ = 1.0F;
        // The position is left at zero; with attenuation NONE, distance is not applied, so the
        // theme is heard at the same loudness anywhere.
        this.f_119575_ = 0; this.f_119576_ = 0; this.f_119577_ = 0;
        this.f_119582_ = true;
        this.f_119580_ = SoundInstance.Attenuation.NONE;
    }

    @Override
    public void m_7788_() {
        if (!DistortedChaseHandler.isPlaying()) this.m_119609_(); // chase ended
    }

    @Override public boolean m_7767_() { return true; }
    @Override public boolean m_7784_() { return true; }
}
