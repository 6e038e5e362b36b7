// Stand-in for Minecraft 1.20.1: AbstractSoundInstance, the sound values (event, source, volume, pitch, position ...).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent event;
    protected final SoundSource source;
    protected final RandomSource random;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.event = event;
        this.source = source;
        this.random = random;
    }

    @Override
    public ResourceLocation m_7904_() { return event == null ? null : event.m_11660_(); }

    public SoundEvent getEvent() { return event; }
    public SoundSource getSource() { return source; }
    /**
     * Volume and pitch are the raw fields, where Minecraft multiplies them by values sampled from
     * the resolved sound.
     */
    public float getVolume() { return f_119573_; }
    public float getPitch() { return f_119574_; }
    public double getX() { return f_119575_; }
    public double getY() { return f_119576_; }
    public double getZ() { return f_119577_; }
    public boolean isLooping() { return f_119578_; }
}
