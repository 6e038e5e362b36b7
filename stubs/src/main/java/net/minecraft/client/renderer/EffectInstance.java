// Stand-in for Minecraft 1.20.1: EffectInstance, the program of one post-processing pass.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import java.util.HashMap;
import java.util.Map;

// Keeps the uniform values set.
public class EffectInstance implements AutoCloseable {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public EffectInstance(String name) { this.name = name; }

    public String name() { return name; }

    /**
     * Never null, unlike Minecraft for unknown uniforms.
     */
    public Uniform m_108952_(String uniformName) { return uniforms.computeIfAbsent(uniformName, Uniform::new); }

    public Uniform m_108960_(String uniformName) { return m_108952_(uniformName); }

    @Override
    public void close() {}
}
