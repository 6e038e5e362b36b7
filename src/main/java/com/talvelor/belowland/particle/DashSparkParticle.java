/*
 * Small spinning spark that flies off with the velocity it was spawned with, under a gravity value
 * set by its provider, and fades out while its spin slows. The constructor randomises size,
 * lifetime, tint, starting angle and spin direction, and each tick then updates sprite, alpha and
 * rotation from one shared progress value.
 */
package com.talvelor.belowland.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class DashSparkParticle extends TextureSheetParticle {
    /**
     * Largest per-tick rotation step in radians; the actual step is this times the current fade,
     * so it is reached only while fade is 1.
     */
    private static final float ROTATION_SPEED_MAX = 2.0f;

    private final float rotationSign;
    private final SpriteSet sprites;

    protected DashSparkParticle(ClientLevel level, double x, double y, double z,
                                double xd, double yd, double zd,
                                float gravity, SpriteSet sprites) {
        super(level, x, y, z);
        this.m_107250_(0.1F, 0.1F);
        this.f_107663_ = 0.07F + this.f_107223_.m_188501_() * 0.05F;
        this.f_107225_ = 10 + this.f_107223_.m_188503_(7);
        this.f_107226_ = gravity;
        this.f_172258_ = 0.96F;
        this.f_107219_ = true;
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        // One shared base scales all three colour channels, each varied by its own factor; e.g.
        // base 0.8 with factors 0.9, 1.0 and 0.8 gives 0.72, 0.8 and 0.64.
        float base = 0.6F + this.f_107223_.m_188501_() * 0.4F;
        this.f_107227_ = base * (0.8F + this.f_107223_.m_188501_() * 0.2F);
        this.f_107228_ = base * (0.8F + this.f_107223_.m_188501_() * 0.2F);
        this.f_107229_ = base * (0.8F + this.f_107223_.m_188501_() * 0.2F);
        this.f_107230_ = 1.0F;
        this.f_107231_ = this.f_107223_.m_188501_() * ((float) Math.PI * 2F);
        this.f_107204_ = this.f_107231_;
        this.rotationSign = this.f_107223_.m_188499_() ? 1.0F : -1.0F;
        this.sprites = sprites;
        this.m_108335_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        this.m_108339_(this.sprites);
        // Fade is 1 minus progress squared, clamped at 0: at progress 0.5 it is 0.75, so alpha
        // becomes 0.75 and the spin step is 2.0 × 0.75 = 1.5 radians in the chosen direction.
        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        float fade = Math.max(0.0F, 1.0F - progress * progress);
        this.f_107230_ = fade;
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += ROTATION_SPEED_MAX * fade * this.rotationSign;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final float gravity;

        public Provider(SpriteSet sprites, float gravity) {
            this.sprites = sprites;
            this.gravity = gravity;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double xd, double yd, double zd) {
            return new DashSparkParticle(level, x, y, z, xd, yd, zd, gravity, sprites);
        }
    }
}
