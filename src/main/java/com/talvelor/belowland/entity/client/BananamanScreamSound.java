package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.bananaman.BananamanEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Looping, non-attenuated sound that follows one Bananaman and sets its own volume from the
 * player's distance each tick.
 */
public class BananamanScreamSound extends AbstractTickableSoundInstance {

    /** Block range over which the scream fades from full to silent. */
    private static final float RANGE = 50f;

    private final BananamanEntity banana;

    public BananamanScreamSound(BananamanEntity banana) {
        // A fresh random source per instance; the sound is filed under the hostile category for
        // volume sliders.
        super(ModSounds.BANANAMAN_SCREAMS.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
        this.banana = banana;
        // Loop continuously while the entity lives; we stop it ourselves when it dies.
        this.f_119578_ = true;
        this.f_119579_ = 0;
        // Custom distance curve computed in tick().
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        // Starts silent so the first frame never plays at full volume before tick() has measured
        // the distance.
        this.f_119573_ = 0.0f;
        // Seed the position from the entity so the first tick has a valid location even before it
        // updates.
        this.f_119575_ = banana.m_20185_();
        this.f_119576_ = banana.m_20186_();
        this.f_119577_ = banana.m_20189_();
    }

    @Override
    public boolean m_7784_() {
        // Keep the instance alive (and thus re-checked each client tick) even when
        // volume is 0 so it can pick up where it left off as the player approaches.
        return true;
    }

    /**
     * Stops the sound once the entity is dead or removed, or when no local player exists; a
     * stopped instance is what the handler drops.
     */
    @Override
    public void m_7788_() {
        if (!banana.m_6084_() || banana.m_213877_()) {
            m_119609_();
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            m_119609_();
            return;
        }

        // Follow the entity every tick so the sound source moves with it.
        this.f_119575_ = banana.m_20185_();
        this.f_119576_ = banana.m_20186_();
        this.f_119577_ = banana.m_20189_();

        // Euclidean distance from the squared distance. Worked example: at 25 blocks, f = 0.5 and
        // volume 0.25; at 10 blocks, f = 0.8 and volume 0.64.
        double dist = Math.sqrt(player.m_20275_(f_119575_, f_119576_, f_119577_));
        if (dist >= RANGE) {
            this.f_119573_ = 0f;
        } else {
            // Quadratic fade toward silence at RANGE.
            float f = (float) (1.0 - (dist / RANGE));
            this.f_119573_ = Mth.m_14036_(f * f, 0f, 1f);
        }
    }
}
