package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.client.CrowGuyChaseOverlay;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Loops the heartbeat clip whenever any nearby CrowGuy is in AGGRO.
 * Volume + pitch ramp up as the player closes in on the nearest aggroing crow:
 *
 *  - farthest aggroing crow ({@link #MAX_RANGE} blocks) → quiet, slow beat
 *  - touching distance → loud, fast beat
 *
 * Stops when no CrowGuy is aggroing.
 */
public class CrowGuyHeartbeatSound extends AbstractTickableSoundInstance {

    /** Distance at which the heartbeat starts being audible. */
    private static final float MAX_RANGE = 65f;

    private static final float MAX_VOLUME = 0.5F;
    private static final float MIN_PITCH = 1.0F;
    private static final float MAX_PITCH = 1.6F;

    public CrowGuyHeartbeatSound() {
        super(ModSounds.CROWGUY_HEARTBEAT.get(),
                SoundSource.MASTER, RandomSource.m_216327_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        // Starts silent; volume is only set once the first tick finds an aggroing crow in range.
        this.f_119573_ = 0.0F;
        this.f_119574_ = 1.0F;
        this.f_119575_ = 0; this.f_119576_ = 0; this.f_119577_ = 0;
        // Relative to the listener with no attenuation, so it plays at the same level wherever the
        // player stands.
        this.f_119582_ = true;
        this.f_119580_ = Attenuation.NONE;
    }

    @Override
    public void m_7788_() {
        float dist = CrowGuyChaseOverlay.nearestAggroDistance();
        // A negative distance means no crow is aggroing. Either case stops the sound for good, so
        // a new instance is needed to play it again.
        if (dist < 0F || dist > MAX_RANGE) {
            this.m_119609_();
            return;
        }
        // proximity: 1 at touching range, 0 at MAX_RANGE
        float t = 1F - (dist / MAX_RANGE);
        t = Mth.m_14036_(t, 0F, 1F);
        // Example: at 32.5 blocks t = 0.5, giving volume 0.25 and pitch 1.3.
        this.f_119573_ = MAX_VOLUME * t;
        this.f_119574_ = MIN_PITCH + (MAX_PITCH - MIN_PITCH) * t;
    }

    @Override
    public boolean m_7767_() { return true; }

    @Override
    public boolean m_7784_() { return true; }
}
