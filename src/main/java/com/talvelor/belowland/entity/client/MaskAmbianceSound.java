package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.BelowlandWormEntity;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Plays the mask ambiance loop at the entity's position; linear attenuation
 * handles the fade with distance.
 *
 * <p>Stops when the entity is removed.</p>
 */
public class MaskAmbianceSound extends AbstractTickableSoundInstance {

    private final BelowlandWormEntity entity;

    public MaskAmbianceSound(BelowlandWormEntity entity) {
        super(ModSounds.MASK_AMBIANCE.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
        this.entity = entity;
        this.f_119578_ = true;   // looping
        this.f_119579_ = 0;      // no initial delay
        // The base volume is above 1.0; the LINEAR attenuation set below fades it with distance.
        this.f_119573_ = 1.2f;   // base volume
        this.f_119574_ = 1.0f;
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
        this.f_119582_ = false;
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
    }

    @Override
    public void m_7788_() {
        // Stop cleanly if entity is gone
        if (entity.m_213877_()) {
            // Once the entity is removed, the loop stops and position updates end.
            this.m_119609_();
            return;
        }
        // Position follows the entity every tick so the distance fade tracks it.
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
    }

    /**
     * Returns false as soon as the entity is removed, matching the stop in m_7788_.
     */
    @Override
    public boolean m_7767_() {
        // Playable while the entity exists — engine handles fade by LINEAR distance
        return !entity.m_213877_();
    }

    @Override
    public boolean m_7784_() {
        return true;
    }
}
