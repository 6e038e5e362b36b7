/*
 * Plays a quiet looping sound at a DenaturedEntity's position. The constructor seeds the position
 * from the entity, m_7788_ copies the coordinates again on each tick, and m_7767_ returns false
 * once the entity reports removal.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.DenaturedEntity;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Quiet looping sound attached to a Denatured; follows the entity and stops
 * when it is removed.
 */
public class DenaturedScreamSound extends AbstractTickableSoundInstance {

    private static final float VOLUME = 0.06F;

    private final DenaturedEntity entity;

    public DenaturedScreamSound(DenaturedEntity entity) {
        super(ModSounds.DENATURED_SCREAM.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
        this.entity = entity;
        this.f_119578_ = true;
        this.f_119579_ = 0; // no delay between loops
        this.f_119573_ = VOLUME;
        this.f_119574_ = 1.0F;
        // The starting position is copied here so the sound already sits at the entity before the
        // first tick update runs.
        this.f_119575_ = entity.m_20185_(); this.f_119576_ = entity.m_20186_(); this.f_119577_ = entity.m_20189_();
        this.f_119582_ = false;
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
    }

    @Override
    public void m_7788_() {
        // The removal check runs before the position copy, so a removed entity's coordinates are
        // never applied.
        if (entity.m_213877_()) {
            this.m_119609_();
            return;
        }
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
    }

    /**
     * Uses the same removal check as the tick, so the sound is only played while the entity is
     * present.
     */
    @Override public boolean m_7767_() { return !entity.m_213877_(); }

    @Override public boolean m_7784_() { return true; }
}
