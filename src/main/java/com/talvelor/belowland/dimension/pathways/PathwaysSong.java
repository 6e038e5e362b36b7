/*
 * Builds the ambient pathways track as a tickable sound, with the pitch chosen by the caller; its
 * per-tick update does nothing, so every setting stays as the constructor left it.
 */
package com.talvelor.belowland.dimension.pathways;

import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Client-side looping pathways track, played at full volume without attenuation.
 */
public class PathwaysSong extends AbstractTickableSoundInstance {
    public PathwaysSong(float pitch) {
        super(ModSounds.PATHWAYS_SONG.get(), SoundSource.AMBIENT, RandomSource.m_216327_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0F;
        this.f_119574_ = pitch;
        this.f_119582_ = true;
        // With no attenuation, the volume does not fall off with the listener's distance from the
        // sound.
        this.f_119580_ = SoundInstance.Attenuation.NONE;
    }

    @Override
    public void m_7788_() {
        // Nothing to update per tick.
    }
}
