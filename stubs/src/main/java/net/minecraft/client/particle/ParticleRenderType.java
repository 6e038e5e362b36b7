// Stand-in for Minecraft 1.20.1: ParticleRenderType, only the members Belowland calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    ParticleRenderType f_107430_ = sheet("PARTICLE_SHEET_OPAQUE");
    ParticleRenderType f_107431_ = sheet("PARTICLE_SHEET_TRANSLUCENT");

    void m_6505_(BufferBuilder builder, TextureManager textureManager);

    void m_6294_(Tesselator tesselator);

    private static ParticleRenderType sheet(String name) {
        return new ParticleRenderType() {
            // Only starts the builder; the game's sheets also bind the particle atlas and set
            // blending.
            public void m_6505_(BufferBuilder builder, TextureManager textureManager) { builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_); }
            public void m_6294_(Tesselator tesselator) { tesselator.m_85914_(); }
            public String toString() { return name; }
        };
    }
}
