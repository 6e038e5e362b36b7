/*
 * Falling droplet with a fixed bluish-grey tint that starts with a slight random sideways drift
 * and a small downward speed, then fades out over its last ticks. The provider ignores the spawn
 * call's velocity arguments, so every droplet sets its own motion.
 */
package com.talvelor.belowland.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class DropletParticle extends TextureSheetParticle {
    protected DropletParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.m_107250_(0.2F, 0.2F);
        this.f_107663_ = 0.18F + this.f_107223_.m_188501_() * 0.18F;
        this.f_107225_ = 45 + this.f_107223_.m_188503_(30);
        this.f_107226_ = 0.7F;
        this.f_107219_ = true;
        this.f_172258_ = 0.98F;
        this.f_107227_ = 0.42F;
        this.f_107228_ = 0.4F;
        this.f_107229_ = 0.46F;
        this.f_107230_ = 1.0F;
        // Sideways drift is centred on zero: a draw of 0.75 gives +0.0025 and a draw of 0.25 gives
        // -0.0025.
        this.f_107215_ = (this.f_107223_.m_188500_() - 0.5D) * 0.01D;
        this.f_107216_ = -0.02D;
        this.f_107217_ = (this.f_107223_.m_188500_() - 0.5D) * 0.01D;
        this.m_108335_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Alpha drops only while age is above lifetime minus 8, losing 0.12 per tick; eight such
        // ticks take 1.0 down to 0.04, and Math.max keeps it from going below 0.
        if (this.f_107224_ > this.f_107225_ - 8) {
            this.f_107230_ = Math.max(0.0F, this.f_107230_ - 0.12F);
        }
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double xd, double yd, double zd) {
            return new DropletParticle(level, x, y, z, sprites);
        }
    }
}
