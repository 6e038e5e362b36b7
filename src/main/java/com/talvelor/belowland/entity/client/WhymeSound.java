package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.WhymeEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side looping sound for {@link WhymeEntity}, chosen by the entity's current
 * state (SCREAMING or ANGER; other states are silent).
 *
 * At most one instance is active per entity. It follows the entity's position and
 * stops itself once the entity is removed.
 */
@OnlyIn(Dist.CLIENT)
public class WhymeSound extends AbstractTickableSoundInstance {

    /**
     * Keyed by entity UUID so each entity has at most one live loop; an entry is removed when its
     * sound is replaced or its entity is gone.
     */
    private static final Map<UUID, WhymeSound> ACTIVE = new HashMap<>();

    private final WhymeEntity entity;

    /** Stops the entity's current sound and starts the loop for its current state, if it has one. */
    public static void onStateChange(WhymeEntity whyme) {
        UUID id = whyme.m_20148_();
        // Any old loop is removed and stopped before the new state is checked, so a change to a
        // silent state still ends the old sound.
        WhymeSound existing = ACTIVE.remove(id);
        if (existing != null) {
            existing.m_119609_();
        }
        // A removed entity gets no new loop; it would only stop itself on its first tick.
        if (whyme.m_213877_()) return;

        SoundEvent sound = switch (whyme.getState()) {
            case SCREAMING -> ModSounds.WHYME_SCREAMING_LOOP.get();
            case ANGER -> ModSounds.WHYME_SCREAMING_ANGRY.get();
            default -> null;
        };
        if (sound == null) return;

        // The map entry is stored before playback starts, so a second state change right away
        // finds and stops this instance.
        WhymeSound s = new WhymeSound(whyme, sound);
        ACTIVE.put(id, s);
        Minecraft.m_91087_().m_91106_().m_120367_(s);
    }

    private WhymeSound(WhymeEntity entity, SoundEvent sound) {
        // A fresh random source per instance, rather than one taken from the entity.
        super(sound, SoundSource.HOSTILE, RandomSource.m_216327_());
        this.entity = entity;
        // Looping with zero delay, so the sound repeats with no gap until stopped.
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0F;
        this.f_119574_ = 1.0F;
        // Start at the entity's current position so the first frame is not heard from the origin.
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
    }

    @Override
    public void m_7788_() {
        // Self-cleanup: drop the map entry too, or the UUID would keep pointing at a stopped
        // sound.
        if (this.entity.m_213877_()) {
            ACTIVE.remove(this.entity.m_20148_());
            m_119609_();
            return;
        }
        // Track the entity every tick so the loop moves with it.
        this.f_119575_ = this.entity.m_20185_();
        this.f_119576_ = this.entity.m_20186_();
        this.f_119577_ = this.entity.m_20189_();
    }
}
