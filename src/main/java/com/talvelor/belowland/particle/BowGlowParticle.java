package com.talvelor.belowland.particle;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Faint warm-light particle for a flaming bow. Additive blend means it adds
 * light to what is behind it instead of covering it.
 *
 * <p>The particle is stationary at its spawn point and pulses in size and
 * alpha over its short lifetime.
 */
public class BowGlowParticle extends TextureSheetParticle {

    /**
     * Additive-blend render type; depth testing stays on.
     */
    public static final ParticleRenderType ADDITIVE_GLOW = new ParticleRenderType() {
        // Unlike the flare types, depth test stays on, so the glow is hidden behind terrain.
        @Override
        public void m_6505_(BufferBuilder bufferBuilder, TextureManager textureManager) {
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            // Additive: (src * src.alpha) + dst.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
            // Only the depth mask needs restoring because depth test was never changed.
            RenderSystem.depthMask(true);
        }

        @Override
        public String toString() {
            return "BELOWLAND_ADDITIVE_GLOW";
        }
    };

    protected BowGlowParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.m_107250_(0.4F, 0.4F);
        // Also the divisor for the pulse and alpha curves below.
        this.f_107225_ = 10;
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107217_ = 0.0;
        this.f_107663_ = 0.95F;
        // Warm amber tip, kept below full saturation so the additive blend
        // doesn't overpower the scene.
        this.f_107227_ = 1.00F;
        this.f_107228_ = 0.62F;
        this.f_107229_ = 0.18F;
        // Starting alpha; the first tick replaces it with the sine curve, whose peak is the same
        // 0.55.
        this.f_107230_ = 0.55F;
        this.m_108335_(sprites);
    }

    @Override public ParticleRenderType m_7556_() { return ADDITIVE_GLOW; }

    /**
     * Packed full block and sky light, so the glow ignores world lighting.
     */
    @Override public int m_6355_(float partialTick) { return 15728880; }

    @Override
    public float m_5902_(float partialTick) {
        // Size pulses over the lifetime: at least 40% of the base size,
        // peaking at full size halfway through.
        float t = ((float) this.f_107224_ + partialTick) / (float) this.f_107225_;
        // Sine of t*PI is 0 at both ends and 1 at t 0.5, so size runs from 0.38 up to 0.95 and
        // back.
        float pulse = (float) Math.sin(t * Math.PI);
        return this.f_107663_ * (0.4F + 0.6F * pulse);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Alpha rises to its peak in the middle of the lifetime and fades
        // at both ends: a soft quick flicker.
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        // Age 0 gives alpha 0 and age 5 gives 0.55; the value never goes negative within the
        // lifetime.
        this.f_107230_ = (float) (0.55F * Math.sin(t * Math.PI));
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                  double x, double y, double z,
                                  double xs, double ys, double zs) {
            return new BowGlowParticle(level, x, y, z, sprites);
        }
    }
}
