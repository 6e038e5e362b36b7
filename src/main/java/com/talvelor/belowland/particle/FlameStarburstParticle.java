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
 * A one-shot additive flame particle that grows from nothing to a large
 * starburst, then fades out. Stationary at its spawn point and needs no
 * tick-by-tick update from the spawning side.
 *
 * <p>Uses an <i>additive</i> render type so the flame's brightness adds
 * light to whatever is behind it rather than covering it with opaque
 * orange.
 */
public class FlameStarburstParticle extends TextureSheetParticle {

    /**
     * Zero size means the spawn frame draws nothing before the first tick sets full size.
     */
    private static final float START_SIZE = 0.0f;
    private static final float END_SIZE   = 6.0f;
    /** Lifetime kept deliberately short — flash, not smoke trail. */
    private static final int   LIFETIME   = 12;

    /**
     * Shared additive-flame render type: sets up depth mask off, disables
     * depth test (so the flash appears over terrain rather than vanishing
     * when it punches through geometry), enables additive blending, and
     * binds the particle atlas. All FlameStarburstParticles share this
     * instance so Minecraft's ParticleEngine groups them into one
     * render-type bucket.
     */
    public static final ParticleRenderType ADDITIVE_FLAME = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder bufferBuilder, TextureManager textureManager) {
            RenderSystem.depthMask(false);
            // Must be paired with enableDepthTest in the end hook below, or depth stays off for
            // later particles.
            RenderSystem.disableDepthTest();
            RenderSystem.enableBlend();
            // Additive: (src * src.alpha) + dst. Bright fire doesn't just
            // cover the pixel behind it — it brightens the scene around it.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
        }

        @Override
        public String toString() {
            return "BELOWLAND_ADDITIVE_FLAME_STARBURST";
        }
    };

    protected FlameStarburstParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.m_107250_(0.4F, 0.4F);
        this.f_107225_ = LIFETIME;
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        // Fully stationary — the flash sits on its spawn point.
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107217_ = 0.0;
        this.f_107663_ = START_SIZE;
        // Orange-yellow flame tint.
        this.f_107227_ = 1.0F;
        this.f_107228_ = 0.55F;
        this.f_107229_ = 0.12F;
        this.f_107230_ = 1.0F;
        this.f_107231_ = 0.0F;
        this.f_107204_ = 0.0F;
        this.m_108335_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ADDITIVE_FLAME;
    }

    @Override
    public int m_6355_(float partialTick) {
        // Packed full block and sky light, so the flash ignores world lighting.
        return 0xF000F0;
    }

    @Override
    public void m_5989_() {
        this.f_107204_ = this.f_107231_;
        super.m_5989_();
        // Skip the update once the parent tick has expired the particle.
        if (!this.m_107276_()) {
            return;
        }
        // Reaches full size once the particle has aged a tick, while alpha
        // fades out with the square of the progress. A slow rotation
        // (quarter-turn over the full run) adds "not a static decal" energy
        // without being visibly tumbling.
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        // Age is a whole number, so this is 0 only at age 0 and 1 afterwards: full size from the
        // first tick.
        float growth = Math.min(1.0F, this.f_107224_);
        this.f_107663_ = START_SIZE + (END_SIZE - START_SIZE) * growth;
        // With LIFETIME 12, age 6 gives t 0.5 and alpha 0.75.
        this.f_107230_ = 1.0F - t * t;
        this.f_107231_ = (float) (Math.PI * 0.5 * t);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                  double x, double y, double z,
                                  double xs, double ys, double zs) {
            return new FlameStarburstParticle(level, x, y, z, sprites);
        }
    }
}
