// Stand-in for Minecraft 1.20.1: AbstractTexture, only the members Belowland calls.
package net.minecraft.client.renderer.texture;

// A texture id, handed out on first use (no GL texture is made).
public abstract class AbstractTexture implements AutoCloseable {
    private static int nextId = 1;
    protected int id = -1;

    public int m_117963_() {
        if (id == -1) id = nextId++;
        return id;
    }

    public void releaseId() { id = -1; }

    @Override
    public void close() {}
}
