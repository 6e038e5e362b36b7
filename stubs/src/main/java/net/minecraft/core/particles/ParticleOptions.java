// Stand-in for Minecraft 1.20.1: ParticleOptions, a particle type with its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
