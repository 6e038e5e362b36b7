/*
 * A large, slowly turning fog sprite whose motion and look follow the local player and the shared
 * fog state in TheFogClientHandler. Each tick it pushes its velocity opposite the player's yaw
 * facing. It removes itself once it is more than 10 blocks behind the player while nearly
 * invisible, then moves, and then recomputes alpha from an age envelope times the handler's
 * current intensity and its tint from the handler's fog grey. It also removes itself when its age
 * reaches its lifetime, or when the handler reports idle and alpha is near zero. The nested
 * Provider builds one per spawn and applies the shared sprite set.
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

public class FogWispParticle extends TextureSheetParticle {


    private static final double BACKWARD_ACCEL = 0.0055;
    private static final double DESPAWN_DIST = 10.0;

    private static final float ALPHA_PEAK = 0.18f;

    /**
     * The size chosen at spawn; m_5902_ shrinks from this value over the life, so it must stay
     * unchanged.
     */
    private final float baseQuadSize;
    private final float rollSpeed;

    protected FogWispParticle(ClientLevel level, double x, double y, double z,
                              double vx, double vy, double vz) {
        super(level, x, y, z);

        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        this.f_107226_ = 0.0f;
        this.f_172258_ = 1.0f;
        this.f_107219_ = false;


        // The tick limit at which m_5989_ removes the particle: 55 plus a random bounded amount.
        this.f_107225_ = 55 + this.f_107223_.m_188503_(45);

        this.baseQuadSize = 2.8f + this.f_107223_.m_188501_() * 2.4f;
        this.f_107663_ = this.baseQuadSize;
        // Current and previous roll both start at the same random angle up to a full turn (2π), so
        // the first frame does not blend from zero.
        this.f_107204_ = this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855f;
        // Signed spin per tick, centred on zero so wisps turn either way.
        this.rollSpeed = (this.f_107223_.m_188501_() - 0.5f) * 0.018f;

        // Starts invisible; m_5989_ sets alpha from the envelope on each tick.
        this.f_107230_ = 0.0f;
    }

    @Override
    public void m_5989_() {
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.rollSpeed;

        // Drift backward relative to the player's current look direction.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            // Yaw degrees to radians, since 0.017453292 is π/180.
            double yawRad = player.m_146908_() * 0.017453292f;
            double backX =  Math.sin(yawRad) * BACKWARD_ACCEL;
            // The two negations cancel, so backZ is +cos·accel, and subtracting it moves z by
            // −cos(yaw)·accel, opposite the facing vector (−sin, cos) used below.
            double backZ = -Math.cos(yawRad) * -BACKWARD_ACCEL;
            this.f_107215_ += backX;
            this.f_107217_ -= backZ;

            // Despawn if drifted far behind player
            double dx = this.f_107212_ - player.m_20185_();
            double dz = this.f_107214_ - player.m_20189_();
            double fx = -Math.sin(yawRad), fz = Math.cos(yawRad);
            // Signed distance ahead of the player; a wisp 12 blocks straight behind gives −12,
            // past the −10 cut, but it waits until alpha is under 0.08 so a visible wisp does not
            // vanish abruptly.
            double along = dx * fx + dz * fz;
            if (along < -DESPAWN_DIST && this.f_107230_ < 0.08f) {
                this.m_107274_();
                return;
            }
        }

        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        this.f_107212_ += this.f_107215_;
        this.f_107213_ += this.f_107216_;
        this.f_107214_ += this.f_107217_;

        this.f_107224_++;
        // Removed on the tick its age reaches the limit, before any alpha or tint is computed.
        if (this.f_107224_ >= this.f_107225_) { this.m_107274_(); return; }
        // Smoothstep alpha envelope: ramps in over first 15%, holds,
        // fades over last 40% of life.
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        float envelope;
        // Example with lifetime 80: age 8 gives t 0.1, envelope 0.667, smoothed to 0.741; age 60
        // gives t 0.75, envelope 0.625, smoothed to 0.684. Both ramps meet 1 at their ends, so
        // there is no jump.
        if (t < 0.15f) envelope = t / 0.15f;
        else if (t > 0.6f) envelope = (1f - t) / 0.4f;
        else envelope = 1f;
        envelope = Mth.m_14036_(envelope, 0f, 1f);
        envelope = envelope * envelope * (3f - 2f * envelope);

        // Alpha scales with both envelope and current intensity — wisps
        // fade in as intensity rises, fade out as it falls.
        this.f_107230_ = envelope * ALPHA_PEAK * TheFogClientHandler.intensityNow();

        // Read shared sky state
        float grey = Mth.m_14036_(TheFogClientHandler.fogGrey() * 1.22f + 0.06f, 0f, 1f);
        // Grey is lifted and clamped, then tinted slightly: red a touch higher but capped at 1,
        // and blue 3% lower.
        this.f_107227_ = Math.min(1.0f, grey * 1.01f);
        this.f_107228_ = grey;
        this.f_107229_ = grey * 0.97f;

        // When the fog handler is idle, faint wisps are removed early instead of waiting for their
        // lifetime to end.
        if (TheFogClientHandler.isIdle() && this.f_107230_ <= 0.012f) {
            this.m_107274_();
        }
    }

    @Override
    public float m_5902_(float partialTicks) {
        // Slight shrink over lifetime — wisps look like they're
        // dissipating into the fog.
        float t = (this.f_107224_ + partialTicks) / this.f_107225_;
        // Ends at 82% of the base size; adding partialTicks makes the shrink smooth between ticks.
        return this.baseQuadSize * (1f - 0.18f * t);
    }

    @Override
    protected int m_6355_(float partialTicks) {
        // Full-bright so wisps read as self-lit, not block-lit.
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
            FogWispParticle p = new FogWispParticle(level, x, y, z, vx, vy, vz);
            p.m_108335_(this.sprites);
            return p;
        }
    }
}
