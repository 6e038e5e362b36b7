/*
 * Looping idle clip for one Curator entity in the neutral sound category, placed at the entity
 * with linear falloff. Each tick follows the entity and ends the sound when it is removed or dead;
 * the play check applies the same rule.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.CuratorEntity;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Loops the idle clip while a Curator entity is alive nearby.
 * Position tracks the entity each tick; volume handled by LINEAR attenuation
 * via the SoundEngine.
 */
public class CuratorIdleSound extends AbstractTickableSoundInstance {

    private final CuratorEntity entity;

    public CuratorIdleSound(CuratorEntity entity) {
        super(ModSounds.CURATOR_IDLE.get(),
                SoundSource.NEUTRAL, RandomSource.m_216327_());
        this.entity = entity;

        // Loops with no delay at volume and pitch 1, leaving loudness to distance.
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0F;
        this.f_119574_ = 1.0F;

        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();

        this.f_119582_ = false;
        // Linear attenuation fades the clip with distance instead of keeping a fixed volume.
        this.f_119580_ = Attenuation.LINEAR;
    }

    @Override
    public void m_7788_() {
        // Stops before copying coordinates, so a removed entity's position is never used.
        if (entity.m_213877_() || !entity.m_6084_()) {
            this.m_119609_();
            return;
        }
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
    }

    @Override
    public boolean m_7767_() {
        return !entity.m_213877_() && entity.m_6084_();
    }

    @Override
    public boolean m_7784_() {
        // May start while inaudible, so the loop is already running when the player comes into
        // range.
        return true;
    }
}
