// Stand-in for Minecraft 1.20.1: SoundManager. No audio: a played sound is noted; tickable ones are ticked each client tick until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();
    private final List<SoundInstance> history = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (sound == null || !sound.m_7767_()) return;
        net.minecraftforge.client.event.sound.PlaySoundEvent event = new net.minecraftforge.client.event.sound.PlaySoundEvent(sound);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        sound = event.getSound();
        if (sound == null) return;
        // A sound at volume zero is kept even when m_7784_ is false; Minecraft's sound engine
        // skips it.
        history.add(sound);
        if (sound instanceof TickableSoundInstance t && t.m_7801_()) return;
        if (!active.contains(sound)) active.add(sound);
    }

    public void m_120399_(SoundInstance sound) { active.remove(sound); }

    public boolean m_120403_(SoundInstance sound) { return active.contains(sound); }

    public void m_120405_() { active.clear(); }

    /** Host: one client tick; ticks tickable sounds and drops the stopped ones; one-shot sounds end after their tick. */
    public void tick() {
        for (SoundInstance s : new ArrayList<>(active)) {
            if (s instanceof TickableSoundInstance t) {
                t.m_7788_();
                if (t.m_7801_()) active.remove(s);
            } else {
                active.remove(s);
            }
        }
    }

    /** Host: sounds currently playing. */
    public List<SoundInstance> getActive() { return active; }

    /** Host: every sound played so far, in order. */
    public List<SoundInstance> getPlayed() { return history; }
}
