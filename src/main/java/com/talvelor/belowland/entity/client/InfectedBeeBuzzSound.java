/*
 * Builds a sound instance tied to one InfectedBeeEntity that plays ModSounds.INFECTED_BEE_BUZZ in
 * the neutral category with linear attenuation. Its position fields start at the bee's
 * coordinates. Every m_7788_ call refreshes them until the bee is removed or dead, and then
 * m_119609_ is called instead.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.InfectedBeeEntity;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class InfectedBeeBuzzSound extends AbstractTickableSoundInstance {
    private final InfectedBeeEntity entity;
    public InfectedBeeBuzzSound(InfectedBeeEntity entity) {
        super(ModSounds.INFECTED_BEE_BUZZ.get(), SoundSource.NEUTRAL, RandomSource.m_216327_());
        this.entity = entity;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.8f;
        this.f_119574_ = 1.0f;
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
        this.f_119582_ = false;
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
    }
    @Override
    public void m_7788_() {
        // Either check leads to m_119609_. The return skips the copy, so the last coordinates stay
        // in place.
        if (entity.m_213877_() || entity.m_21224_()) {
            m_119609_();
            return;
        }
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
    }
    @Override
    public boolean m_7784_() {
        return true;
    }
}
