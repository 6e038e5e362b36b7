/*
 * Plays PHEELY_IDLE in the HOSTILE category with linear attenuation and keeps the sound pinned to
 * one Pheely. The constructor copies the entity's position once, each m_7788_ call either stops
 * the sound or copies the position again, and m_7767_ applies the same removed-or-dead test.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.PheelyEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Loops the Pheely's idle sound at its position while the entity is alive and not removed. */
public class PheelyIdleSound extends AbstractTickableSoundInstance {
    private final PheelyEntity entity;

    public PheelyIdleSound(PheelyEntity entity) {
        super(ModSounds.PHEELY_IDLE.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
        this.entity = entity;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0f;
        this.f_119574_ = 1.0f;
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
        this.f_119582_ = false;
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
    }

    @Override
    public void m_7788_() {
        // The stop check runs before the position copy, so once the entity is removed or dead the
        // sound stops and its position is never updated again.
        if (entity.m_213877_() || !entity.m_6084_()) {
            m_119609_();
            return;
        }
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
    }

    @Override
    public boolean m_7767_() {
        // Mirrors the stop condition in m_7788_, so both report the same state for the same
        // entity.
        return !entity.m_213877_() && entity.m_6084_();
    }

    @Override
    public boolean m_7784_() { return true; }
}
