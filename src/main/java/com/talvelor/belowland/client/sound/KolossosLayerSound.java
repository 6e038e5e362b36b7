package com.talvelor.belowland.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * One of the layered Kolossos terror loops. Volume is set externally (by
 * KolossosTerrorHandler) based on distance; this sound only loops and applies
 * whatever volume it is told. stopNow() ends it.
 */
public class KolossosLayerSound extends AbstractTickableSoundInstance {

    public KolossosLayerSound(SoundEvent event) {
        super(event, SoundSource.AMBIENT, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        // Silence is required here, because the handler may set volume one tick after play starts.
        this.f_119573_ = 0.0F;        // start silent; handler ramps it up
        this.f_119574_ = 1.0F;
        this.f_119582_ = true;        // no spatial panning — layer is always at listener
        this.f_119580_ = SoundInstance.Attenuation.NONE;
    }

    /**
     * Layers never stop on their own; the owner has to call stopNow, or they keep looping at their
     * last volume.
     */
    @Override
    public void m_7788_() {
        // Volume is driven by KolossosTerrorHandler; nothing to do here.
        // Stopping is handled by stopNow() below.
    }

    /** Set this layer's volume, clamped to 0..1. */
    public void setVolume(float v) {
        // Out-of-range input is clamped, so callers may pass raw ramp or fade products.
        this.f_119573_ = Math.max(0.0F, Math.min(1.0F, v));
    }

    /** Current volume of this layer. */
    public float getCurrentVolume() {
        return this.f_119573_;
    }

    /**
     * Lets the layer be started while its volume is 0.
     */
    @Override
    public boolean m_7784_() {
        return true;
    }

    /** Stop this layer. */
    public void stopNow() {
        this.m_119609_();
    }
}
