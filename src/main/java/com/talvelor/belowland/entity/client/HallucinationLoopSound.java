/*
 * Plays one looping sound per hallucination, tracked in a static map by UUID so repeated update
 * calls don't stack copies. On each of its ticks the sound moves to the entity's position. It also
 * eases its pitch toward 0.8 when the camera is 30 or more blocks away and toward 1.1 as the
 * camera nears. Once the entity is null, dead or removed, the sound stops itself and removes its
 * map entry, which lets a later update start a fresh one.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.HallucinationEntity;
import com.talvelor.belowland.entity.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class HallucinationLoopSound extends AbstractTickableSoundInstance {

    /**
     * An entry lasts until its sound finds the entity gone, so while it exists update adds nothing
     * for that UUID.
     */
    private static final Map<UUID, HallucinationLoopSound> ACTIVE = new HashMap<>();

    private static final double PITCH_DIST = 30.0;
    private static final float PITCH_FAR = 0.8f;
    private static final float PITCH_NEAR = 1.1f;
    /**
     * Fraction of the remaining pitch gap closed each tick; going from 0.8 toward 1.1, the first
     * step adds 0.3 × 0.06 = 0.018.
     */
    private static final float EASE = 0.06f;

    private final HallucinationEntity entity;

    private HallucinationLoopSound(HallucinationEntity entity) {
        super(ModSounds.HALLUCINATION_LOOP.get(), SoundSource.HOSTILE,
                RandomSource.m_216327_());
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
        this.entity = entity;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119574_ = PITCH_FAR;
        this.f_119573_ = 1.0f;
        // Starts at the entity's current position so the first frames play from the right place.
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
    }

    public static void update(HallucinationEntity entity) {
        // Dead entities never start a sound.
        if (!entity.m_6084_()) return;
        UUID id = entity.m_20148_();
        if (ACTIVE.containsKey(id)) return;
        HallucinationLoopSound s = new HallucinationLoopSound(entity);
        ACTIVE.put(id, s);
        Minecraft.m_91087_().m_91106_().m_120367_(s);
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    @Override
    public void m_7788_() {
        // Stops the sound and drops its map entry when the entity is null, not alive, or removed.
        if (entity == null || !entity.m_6084_() || entity.m_213877_()) {
            this.m_119609_();
            ACTIVE.remove(entity != null ? entity.m_20148_() : null);
            return;
        }
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();

        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // Example: a camera 15 blocks away gives closeness 1 − 15/30 = 0.5; at 30 blocks or more
        // the ratio clamps to 1 and closeness is 0.
        float closeness = 1f - (float) Mth.m_14008_(cam.m_82554_(entity.m_20182_()) / PITCH_DIST, 0.0, 1.0);
        float wantPitch = Mth.m_14179_(closeness, PITCH_FAR, PITCH_NEAR);
        // Closes 6% of the gap each tick, so the pitch glides instead of jumping as the distance
        // changes.
        this.f_119574_ += (wantPitch - this.f_119574_) * EASE;
    }
}
