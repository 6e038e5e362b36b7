// Stand-in for Minecraft 1.20.1: SimpleSoundInstance, a one-shot sound (UI sounds and the like).
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch) {
        super(event, source, SoundInstance.m_235150_());
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
    }

    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, double x, double y, double z) {
        this(event, source, volume, pitch);
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
    }

    public static SimpleSoundInstance m_119752_(SoundEvent event, float pitch) {
        return m_119755_(event, 0.25F, pitch);
    }

    public static SimpleSoundInstance m_119755_(SoundEvent event, float volume, float pitch) {
        SimpleSoundInstance s = new SimpleSoundInstance(event, SoundSource.MASTER, volume, pitch);
        s.f_119582_ = true;
        s.f_119580_ = SoundInstance.Attenuation.NONE;
        return s;
    }

    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> event, float pitch) {
        return m_119752_(event.m_203334_(), pitch);
    }
}
