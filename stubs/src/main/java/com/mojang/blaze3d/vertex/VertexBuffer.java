// Stand-in for Minecraft 1.20.1 (Blaze3D): VertexBuffer, only the members Belowland calls.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

// Keeps what was uploaded; binding and drawing do nothing.
public class VertexBuffer implements AutoCloseable {
    public enum Usage { STATIC, DYNAMIC }

    private static VertexBuffer bound;
    private final Usage usage;
    private VertexFormat format;
    private VertexFormat.Mode mode;
    private int vertexCount;
    private boolean closed;

    public VertexBuffer(Usage usage) { this.usage = usage; }

    public void m_85921_() { bound = this; }

    public static void m_85931_() { bound = null; }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        // Uploading after close still stores these values, unlike Minecraft, where a closed buffer
        // ignores the upload.
        format = buffer.format();
        mode = buffer.mode();
        vertexCount = buffer.vertexCount();
    }

    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {}

    public VertexFormat format() { return format; }

    public VertexFormat.Mode mode() { return mode; }

    public int vertexCount() { return vertexCount; }

    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }
}
