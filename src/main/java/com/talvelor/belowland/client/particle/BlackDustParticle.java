package com.talvelor.belowland.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Sparse floating black dust: slow drift, slight gravity and a long
 * lifetime, removed as soon as it ends up inside a solid block.
 */
public class BlackDustParticle extends TextureSheetParticle {

    /**
     * Sprite, color, lifetime, size and velocity are all fixed here; the only per-tick behavior
     * added is the solid-block removal in the tick override.
     */
    private BlackDustParticle(ClientLevel level,
                              double x, double y, double z,
                              double xSpeed, double ySpeed, double zSpeed,
                              SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);

        // The sprite is picked by age from the set, so it must be set before anything reads the
        // sprite.
        this.m_108335_(sprites);

        // Pure black, fully opaque.
        this.f_107227_ = 0.0F;
        this.f_107228_ = 0.0F;
        this.f_107229_ = 0.0F;
        this.f_107230_ = 1.0F;

        // Long-lived: 12-18s.
        this.f_107225_ = 240 + this.f_107223_.m_188503_(120);

        // Small particle sprite, ~0.03-0.05 world units across.
        this.f_107663_ = 0.03F + this.f_107223_.m_188501_() * 0.02F;

        // Slight downward pull.
        this.f_107226_ = 0.04F;

        // Slow per-axis damping so it drifts rather than skating.
        this.f_172258_ = 0.99F;

        // Keep the spawner's speed as the initial drift.
        this.f_107215_ = xSpeed;
        // Spawn speeds are written back because the base constructor randomizes the velocity it is
        // given.
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;

        // No block collision.
        this.f_107219_ = false;
    }

    /**
     * Removal is checked after the parent tick has moved the particle, so the test uses the new
     * position.
     */
    @Override
    public void m_5989_() {
        super.m_5989_();
        // Vanish once the particle drifts into a solid block.
        BlockPos pos = BlockPos.m_274561_(this.f_107212_, this.f_107213_, this.f_107214_);
        // Only the block containing the particle's center is tested, so a particle grazing a block
        // edge survives.
        if (this.f_107208_.m_8055_(pos).m_280296_()) {
            this.m_107274_();
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        // An opaque sheet suits the alpha fixed at 1.0 above.
        return ParticleRenderType.f_107430_;
    }

    /** Factory for this particle type. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            // The type argument is ignored; every particle from this provider shares the one
            // sprite set.
            return new BlackDustParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
