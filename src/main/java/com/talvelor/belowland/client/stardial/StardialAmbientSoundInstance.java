package com.talvelor.belowland.client.stardial;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.stardial.StardialEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Ambient loop for a stardial. Follows the entity's position (full volume up close, fading to
 * silence at 150 blocks) and stops when the stardial dies or is removed.
 */
public class StardialAmbientSoundInstance extends AbstractTickableSoundInstance {

    private static final double AUDIBLE_RANGE = 150.0D;

    private final StardialEntity entity;

    public StardialAmbientSoundInstance(StardialEntity entity) {
        super(ModSounds.STARDIAL_AMBIENT.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
        this.entity = entity;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0F;
        this.f_119574_ = 1.0F;
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
        this.f_119582_ = false;
        this.f_119580_ = Attenuation.NONE;
    }

    @Override
    public void m_7788_() {
        // The loop ends as soon as the entity is dead or removed, before its position is read
        // again.
        if (!entity.m_6084_() || entity.m_213877_()) {
            endLoop();
            return;
        }
        // Track the entity so movement stays centered.
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            endLoop();
            return;
        }
        // Distance from the entity to the local player, taken as the square root of the squared
        // distance.
        double d = Math.sqrt(entity.m_20275_(player.m_20185_(), player.m_20186_(), player.m_20189_()));
        // Full volume close, smoothly fading to silence by the audible range.
        if (d <= 20.0D) {
            this.f_119573_ = 1.0F;
        } else if (d >= AUDIBLE_RANGE) {
            this.f_119573_ = 0.0F;
        } else {
            // Linear fade across 20..150 blocks: at 85 blocks t is 65/130 = 0.5, so the volume is
            // 0.5.
            float t = (float) ((d - 20.0D) / (AUDIBLE_RANGE - 20.0D));
            this.f_119573_ = 1.0F - t;
        }
    }

    /**
     * Clears the entity's id from the renderer's started set, so a later render of the same living
     * stardial can start a fresh loop.
     */
    private void endLoop() {
        m_119609_();
        StardialRenderer.notifyAmbientStopped(entity.m_20148_());
    }
}
