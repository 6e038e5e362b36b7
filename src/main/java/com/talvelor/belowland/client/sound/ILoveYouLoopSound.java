/*
 * Plays a looping sound attached to one MimicerEntity. It follows the entity's position each tick
 * and stops once the entity dies or its phase is anything other than 2.
 */
package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.mimicer.MimicerEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class ILoveYouLoopSound extends AbstractTickableSoundInstance {

    private final MimicerEntity entity;

    public ILoveYouLoopSound(MimicerEntity entity) {
        super(ModSounds.MIMICER_ILOVEYOU_LOOP.get(), SoundSource.HOSTILE, SoundInstance.m_235150_());
        this.entity = entity;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0F;
        // Setting the position here makes the first playback start at the entity. The tick keeps
        // it updated after that.
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
    }

    @Override
    public void m_7788_() {
        if (!entity.m_6084_() || entity.getPhase() != 2) {
            stopLoop();
            return;
        }
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
    }

    /**
     * Public so callers outside the tick can end the loop. The tick's own stop goes through this
     * same method.
     */
    public void stopLoop() {
        this.m_119609_();
    }
}
