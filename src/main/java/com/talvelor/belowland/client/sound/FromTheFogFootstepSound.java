/*
 * Plays a looping footstep sound that follows one entity. Each tick it moves to the entity's
 * position and switches between full volume and silence: full while the entity moves horizontally
 * or is off the ground, silent while it stands still. The sound ends once the entity is removed or
 * dead, and the same condition reports it as unplayable.
 */
package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.entity.FromTheFogEntity;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class FromTheFogFootstepSound extends AbstractTickableSoundInstance {

    private final FromTheFogEntity entity;

    public FromTheFogFootstepSound(FromTheFogEntity entity) {
        super(ModSounds.FROMTHEFOG_FOOTSTEPS.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
        this.entity = entity;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0F;
        this.f_119574_ = 1.0F;
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
        // Not listener-relative and uses linear attenuation, so loudness falls off with the
        // listener's distance from the entity.
        this.f_119582_ = false;
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
    }

    @Override
    public void m_7788_() {
        if (entity.m_213877_() || !entity.m_6084_()) {
            this.m_119609_();
            return;
        }
        f_119575_ = entity.m_20185_();
        f_119576_ = entity.m_20186_();
        f_119577_ = entity.m_20189_();
        // Squared horizontal speed above 0.0001 (0.01 blocks per tick) counts as moving. Being off
        // the ground also counts, so falling or jumping keeps the steps audible.
        boolean moving = entity.m_20184_().m_165925_() > 0.0001 || !entity.m_20096_();
        f_119573_ = moving ? 1.0F : 0.0F;
    }

    @Override
    public boolean m_7784_() {
        // Returning true lets the loop stay alive while its volume is 0, which happens whenever
        // the entity stands still.
        return true;
    }

    @Override
    public boolean m_7767_() {
        return !entity.m_213877_() && entity.m_6084_();
    }
}
