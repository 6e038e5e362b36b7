package com.talvelor.belowland.client.fog;

import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/**
 * Looping wind that follows the player while The Fog is active.
 * Volume tracks {@link TheFogClientHandler#intensityNow()} so it ramps with the fog.
 */
public class WindLoopSound extends AbstractTickableSoundInstance {
    public WindLoopSound() {
        // Relative mode off below keeps the sound positioned at world coordinates updated each
        // tick.
        super(ModSounds.WIND_LOOP.get(), SoundSource.AMBIENT, SoundInstance.m_235150_());
        // Looping with zero delay plays the wind continuously until stopped.
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119582_ = false;
        // Starts near-silent so the first tick fades in from the current intensity instead of
        // popping.
        this.f_119573_ = 0.0001f;
        this.f_119574_ = 1f;

        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p != null) {
            this.f_119575_ = p.m_20185_();
            this.f_119576_ = p.m_20186_();
            this.f_119577_ = p.m_20189_();
        }
    }

    @Override
    public void m_7788_() {
        Minecraft mc = Minecraft.m_91087_();
        // Stops only once the fog is idle and effectively silent; restarts in between keep the
        // same instance.
        if (TheFogClientHandler.isIdle() && TheFogClientHandler.intensityNow() <= 0.001f) {
            this.m_119609_();
            return;
        }
        if (mc.f_91074_ != null) {
            this.f_119575_ = mc.f_91074_.m_20185_();
            this.f_119576_ = mc.f_91074_.m_20186_();
            this.f_119577_ = mc.f_91074_.m_20189_();
        }
        // Subtle breathing on the max volume so the wind doesn't read as a static loop. A slow
        // sine wave (~7% peak deviation) under the dominant fade-intensity envelope.
        long time = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        // With time*0.012, one breath cycle is about 524 ticks, and volume varies by ±7%.
        float breathe = 1f + 0.07f * Mth.m_14031_(time * 0.012f);
        // Lower bound 0.0001 keeps the instance non-silent so the sound system does not drop it
        // mid-fade.
        this.f_119573_ = Mth.m_14036_(
                TheFogClientHandler.intensityNow() * TheFogClientHandler.soundMaxVolume() * breathe,
                0.0001f, 1f);
    }
}
