// Stand-in for Minecraft 1.20.1: TextureAtlasSprite, only the members Belowland calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation, name;
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.atlasLocation = atlasLocation;
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name) { this(atlasLocation, name, 0f, 1f, 0f, 1f); }

    public ResourceLocation atlasInternal() { return atlasLocation; }
    public ResourceLocation nameInternal() { return name; }
    public float m_118409_() { return u0; }
    public float m_118410_() { return u1; }
    public float m_118411_() { return v0; }
    public float m_118412_() { return v1; }
}
