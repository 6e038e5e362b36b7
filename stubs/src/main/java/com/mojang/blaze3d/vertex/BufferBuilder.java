// Stand-in for Minecraft 1.20.1 (Blaze3D): BufferBuilder, only the members Belowland calls.
package com.mojang.blaze3d.vertex;

// Records nothing drawn; counts the vertices of the batch being built.
public class BufferBuilder implements VertexConsumer {
    public static final class RenderedBuffer {
        private final VertexFormat.Mode mode;
        private final VertexFormat format;
        private final int vertexCount;

        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
            this.mode = mode;
            this.format = format;
            this.vertexCount = vertexCount;
        }

        public VertexFormat.Mode mode() { return mode; }
        public VertexFormat format() { return format; }
        public int vertexCount() { return vertexCount; }
    }

    private final int capacity;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;
    private int vertices;
    private int[] defaultColor;

    /**
     * The capacity is only stored; nothing is allocated or grown, as Minecraft's builder does.
     */
    public BufferBuilder(int capacity) { this.capacity = capacity; }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        this.building = true;
        this.vertices = 0;
    }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, format, vertices);
    }

    public boolean building() { return building; }

    public int vertexCount() { return vertices; }

    public int capacity() { return capacity; }

    public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    public VertexConsumer m_7421_(float u, float v) { return this; }
    public VertexConsumer m_7122_(int u, int v) { return this; }
    public VertexConsumer m_7120_(int u, int v) { return this; }
    public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    /**
     * Only the count grows, and nothing checks that every element of the format was written,
     * unlike Minecraft's builder, which throws for a partly filled vertex.
     */
    public void m_5752_() { vertices++; }
    public void m_7404_(int r, int g, int b, int a) { defaultColor = new int[] {r, g, b, a}; }
    public void m_141991_() { defaultColor = null; }
}
