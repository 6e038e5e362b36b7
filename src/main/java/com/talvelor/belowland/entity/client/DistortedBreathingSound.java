package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.DistortedEntity;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Breathing loop for a dormant Distorted. Positional on the entity, and stops
 * once the entity is removed or leaves the DORMANT state.
 */
public class DistortedBreathingSound extends AbstractTickableSoundInstance {

    private final DistortedEntity distorted;

    public DistortedBreathingSound(DistortedEntity distorted) {
        super(ModSounds.DISTORTED_BREATHING.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
        this.distorted = distorted;
        this.f_119578_ = true;   // loop
        this.f_119579_ = 0;
        // Quarter volume, further reduced by linear distance attenuation.
        this.f_119573_ = 0.25F;
        this.f_119574_ = 1.0F;
        // Starts at the entity's position so the sound is placed correctly before the first tick.
        this.f_119575_ = distorted.m_20185_(); this.f_119576_ = distorted.m_20186_(); this.f_119577_ = distorted.m_20189_();
        this.f_119582_ = false;  // positional
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
    }

    @Override
    public void m_7788_() {
        // Stops for good once the entity leaves DORMANT. If it goes dormant again, this instance
        // does not restart; a new one is needed.
        if (distorted.m_213877_() || distorted.getState() != DistortedEntity.State.DORMANT) {
            this.m_119609_(); // stop once it leaves dormancy or is removed
            return;
        }
        this.f_119575_ = distorted.m_20185_(); this.f_119576_ = distorted.m_20186_(); this.f_119577_ = distorted.m_20189_();
    }

    /**
     * Uses the same condition as tick, so the sound is not kept playable while it is being
     * stopped.
     */
    @Override public boolean m_7767_() { return !distorted.m_213877_() && distorted.getState() == DistortedEntity.State.DORMANT; }
    @Override public boolean m_7784_() { return true; }
}
