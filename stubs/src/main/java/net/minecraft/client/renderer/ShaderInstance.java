// Stand-in for Minecraft 1.20.1: ShaderInstance, only the members Belowland calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

// Compiles nothing; keeps its name, vertex format, samplers and the uniform values set.
public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat vertexFormat;
    private final Map<String, Uniform> uniforms = new HashMap<>();
    private final Map<String, Object> samplers = new HashMap<>();

    public ShaderInstance(ResourceManager provider, ResourceLocation location, VertexFormat format) throws IOException {
        this(location.toString(), format);
    }

    public ShaderInstance(ResourceManager provider, String name, VertexFormat format) throws IOException {
        this(name, format);
    }

    // Host: a shader known by name only.
    public ShaderInstance(String name, VertexFormat format) {
        this.name = name;
        this.vertexFormat = format;
    }

    public String name() { return name; }

    public VertexFormat format() { return vertexFormat; }

    /**
     * An unknown uniform name gets a new Uniform here, where Minecraft gives null.
     */
    public Uniform m_173348_(String uniformName) { return uniforms.computeIfAbsent(uniformName, Uniform::new); }

    public Uniform m_173356_(String uniformName) { return m_173348_(uniformName); }

    // The sampler keeps what it was given: an AbstractTexture, a RenderTarget or a texture id.
    public void m_173350_(String samplerName, Object texture) { samplers.put(samplerName, texture); }

    public Object samplerInternal(String samplerName) { return samplers.get(samplerName); }

    @Override
    public void close() {}
}
