/*
 * Plays a looping, listener-relative hook sound whose volume and pitch follow the reel speed. Each
 * tick it reads the grappling flag and reel speed from InfectedHookClient, scales the speed
 * against REF_SPEED, and eases a stored fraction toward it. That fraction is then mapped into the
 * volume and pitch ranges. The sound stops itself when grappling ends or no player or level is
 * loaded.
 */
package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.client.item.InfectedHookClient;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class GrappleLoopSound extends AbstractTickableSoundInstance {

    private static final double REF_SPEED   = 1.3D;
    private static final float  MIN_VOL     = 0.20F;
    private static final float  MAX_VOL     = 1.00F;
    private static final float  MIN_PITCH   = 0.60F;
    private static final float  MAX_PITCH   = 1.00F;
    private static final float  SMOOTH      = 0.15F;

    /**
     * Smoothed 0..1 speed fraction kept between ticks. It starts at 0, so the sound begins at
     * MIN_VOL and MIN_PITCH.
     */
    private float norm;

    public GrappleLoopSound() {
        super(ModSounds.INFECTED_HOOK_LOOP.get(), SoundSource.PLAYERS, SoundInstance.m_235150_());
        this.norm   = 0.0F;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119582_ = true;
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        this.f_119573_ = MIN_VOL;
        this.f_119574_ = MIN_PITCH;
    }

    @Override
    public void m_7788_() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            m_119609_();
            return;
        }

        if (!InfectedHookClient.grappling) {
            m_119609_();
            return;
        }

        // Negative speeds clamp to 0 and speeds above 1.3 clamp to 1, so a reel speed of 0.65
        // gives 0.5.
        double t = InfectedHookClient.reelSpeed / REF_SPEED;
        if (t < 0.0D) t = 0.0D;
        if (t > 1.0D) t = 1.0D;
        float target = (float) t;
        // Each tick closes 15% of the remaining gap. Starting from 0 at full speed, norm becomes
        // 0.15 and then 0.2775, so the first tick gives volume 0.2 + 0.8 * 0.15 = 0.32 and pitch
        // 0.66.
        norm += (target - norm) * SMOOTH;

        f_119573_ = MIN_VOL + (MAX_VOL - MIN_VOL) * norm;
        f_119574_ = MIN_PITCH + (MAX_PITCH - MIN_PITCH) * norm;
    }
}
