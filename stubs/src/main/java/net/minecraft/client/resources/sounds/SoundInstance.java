// Stand-in for Minecraft 1.20.1: SoundInstance, a sound that can be handed to the sound manager.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation m_7904_();

    default boolean m_7767_() { return true; }

    default boolean m_7784_() { return false; }

    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    enum Attenuation { NONE, LINEAR }
}
