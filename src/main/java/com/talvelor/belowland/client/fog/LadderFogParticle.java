/*
 * A pale, slowly spinning fog sprite that falls. Each tick it adds random horizontal jitter, damps
 * horizontal speed by 10%, speeds up downward to a terminal speed, moves, and fades by an age
 * envelope. It removes itself when its age reaches its lifetime or when it has fallen more than 14
 * blocks below the local player. Unlike FogWispParticle, it keeps a fixed tint and an alpha that
 * does not depend on any shared fog state. The nested Provider creates one per spawn and applies
 * the sprite set.
 */
package com.talvelor.belowland.client.fog;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

public class LadderFogParticle extends TextureSheetParticle {

    private static final float ALPHA_PEAK = 0.16f;
    private static final double GUST_ACCEL = 0.006;
    private static final double MAX_FALL = 0.45;
    private static final double TURBULENCE = 0.006;
    private static final double DESPAWN_BELOW = 14.0;

    private final float rollSpeed;

    protected LadderFogParticle(ClientLevel level, double x, double y, double z,
                                double vx, double vy, double vz) {
        super(level, x, y, z);
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        this.f_107226_ = 0.0f;
        this.f_107219_ = false;
        this.f_172258_ = 1.0f;
        // The tick limit at which m_5989_ removes the particle: 50 plus a random bounded amount.
        this.f_107225_ = 50 + this.f_107223_.m_188503_(45);
        this.f_107663_ = 2.4f + this.f_107223_.m_188501_() * 3.4f;
        this.f_107204_ = this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855f;
        this.rollSpeed = (this.f_107223_.m_188501_() - 0.5f) * 0.02f;
        this.f_107230_ = 0.0f;

        // A fixed tint slightly bluer than white that is never changed after construction.
        this.f_107227_ = 0.93f;
        this.f_107228_ = 0.95f;
        this.f_107229_ = 0.98f;
    }

    @Override
    public void m_5989_() {
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.rollSpeed;

        // The jitter is centred on zero, and the 0.9 damping after it keeps horizontal speed from
        // building up; a steady 0.01 push would level off at 0.09.
        this.f_107215_ += (this.f_107223_.m_188500_() - 0.5) * TURBULENCE;
        this.f_107217_ += (this.f_107223_.m_188500_() - 0.5) * TURBULENCE;
        this.f_107215_ *= 0.90;
        this.f_107217_ *= 0.90;

        this.f_107216_ -= GUST_ACCEL;
        // From the spawn speed of −0.18 used by LadderFogParticles, it reaches the −0.45 cap after
        // 45 ticks.
        if (this.f_107216_ < -MAX_FALL) this.f_107216_ = -MAX_FALL;

        this.f_107209_ = this.f_107212_; this.f_107210_ = this.f_107213_; this.f_107211_ = this.f_107214_;
        this.f_107212_ += this.f_107215_; this.f_107213_ += this.f_107216_; this.f_107214_ += this.f_107217_;

        this.f_107224_++;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (this.f_107224_ >= this.f_107225_
                || (p != null && this.f_107213_ < p.m_20186_() - DESPAWN_BELOW)) {
            this.m_107274_();
            return;
        }

        float t = (float) this.f_107224_ / (float) this.f_107225_;
        // One expression gives both ramps: up over the first 15%, down over the last 45%, and
        // clamped to 1 in between. Example: t 0.8 gives 0.444, smoothed to 0.417, so alpha is
        // about 0.067.
        float env = Mth.m_14036_(Math.min(t / 0.15f, (1f - t) / 0.45f), 0f, 1f);
        env = env * env * (3f - 2f * env);
        this.f_107230_ = env * ALPHA_PEAK;
    }

    @Override
    protected int m_6355_(float partialTicks) {
        // Packs block and sky light at 15, so the world's lighting never darkens the fog.
        return 0xF000F0;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double vx, double vy, double vz) {
            LadderFogParticle p = new LadderFogParticle(level, x, y, z, vx, vy, vz);
            p.m_108335_(this.sprites);
            return p;
        }
    }
}
