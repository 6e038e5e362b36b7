package com.talvelor.belowland.dimension.catacombs;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Looping, non-attenuated ambient sound for a player in the Catacombs.
 */
public class CatacombsLoopSound extends AbstractTickableSoundInstance {

    public CatacombsLoopSound(SoundEvent sound, float volume) {
        // A fresh random source is used rather than a shared one.
        super(sound, SoundSource.AMBIENT, RandomSource.m_216327_());
        this.f_119578_  = true;
        this.f_119579_ = 0;
        this.f_119573_     = volume;
        this.f_119574_   = 1.0f;
        this.f_119582_    = true;
        // NONE attenuation with relative positioning makes the loop play at the same volume
        // wherever the player is.
        this.f_119580_ = SoundInstance.Attenuation.NONE;
    }

    @Override
    public void m_7788_() {
        // Nothing to update per tick; the loop runs until stopped.
    }
}
