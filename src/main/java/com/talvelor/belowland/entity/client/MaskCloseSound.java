/*
 * Keeps a looping sound pinned to a worm entity and, every tick, works out its volume and pitch
 * from the local player's distance, so the loop grows louder and deeper as the player closes in.
 * It stops itself once the entity is removed.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.BelowlandWormEntity;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Ramping horror loop whose volume and pitch are both distance-driven,
 * linearly between:
 *   - dist 30+ blocks  → volume 0, pitch 1.0
 *   - dist 15 blocks   → volume 0.5, pitch 0.65
 *   - dist 0 blocks    → volume 1, pitch 0.30
 */
public class MaskCloseSound extends AbstractTickableSoundInstance {

    /**
     * The ramp starts at this distance; anything farther clamps to silence.
     */
    private static final double RANGE = 30.0;
    private static final float CLOSE_PITCH = 0.3f;

    private final BelowlandWormEntity entity;

    public MaskCloseSound(BelowlandWormEntity entity) {
        super(ModSounds.MASK_CLOSE.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
        this.entity = entity;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        // Starts silent; the first tick sets the real volume from the distance.
        this.f_119573_ = 0.0f;
        this.f_119574_ = 1.0f;
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
        this.f_119582_ = false;
        // No engine attenuation, because the tick method computes the volume by hand.
        this.f_119580_ = SoundInstance.Attenuation.NONE;
    }

    @Override
    public void m_7788_() {
        if (entity.m_213877_()) { this.m_119609_(); return; }
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();

        Player player = Minecraft.m_91087_().f_91074_;
        // With no local player the loop is muted, and pitch keeps its last value.
        if (player == null) {
            this.f_119573_ = 0.0f;
            return;
        }
        double dist = Math.sqrt(entity.m_20280_(player));
        // t runs from 0 at 30 or more blocks to 1 at the entity. At 15 blocks, (30 - 15) / 30 =
        // 0.5, so volume is 0.5 and pitch lerps from 1.0 toward 0.3, giving 0.65.
        float t = (float) Mth.m_14008_((RANGE - dist) / RANGE, 0.0, 1.0);
        this.f_119573_ = t;
        this.f_119574_ = Mth.m_14179_(t, 1.0f, CLOSE_PITCH);
    }

    @Override
    public boolean m_7767_() {
        return !entity.m_213877_();
    }

    @Override
    public boolean m_7784_() {
        return true;
    }
}
