package com.talvelor.belowland.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Short-lived, full-bright, opaque particle with no gravity that hovers
 * around its spawn point with a tiny random drift.
 */
public class MissingTextureParticle extends TextureSheetParticle {

    /**
     * Only the position is taken from the spawner, so one call site can pass any speeds without
     * effect.
     */
    private MissingTextureParticle(ClientLevel level,
                                    double x, double y, double z,
                                    SpriteSet sprites) {
        // Spawn speed is ignored; motion is a small random drift set below.
        super(level, x, y, z, 0, 0, 0);
        
        // The sprite must be set before the particle renders, or it has no texture.
        this.m_108335_(sprites);
        
        // Untinted: the sprite's own colors are shown.
        this.f_107227_ = 1.0F;
        this.f_107228_ = 1.0F;
        this.f_107229_ = 1.0F;
        this.f_107230_ = 1.0F;
        
        // Short lifetime: 8-21 ticks.
        this.f_107225_ = 8 + this.f_107223_.m_188503_(14);
        
        // Size ranges from 0.35 to 0.60, roughly ten times the black dust particle.
        this.f_107663_ = 0.35F + this.f_107223_.m_188501_() * 0.25F;
        
        // No gravity, strong air drag so the particle stays near its spawn point.
        this.f_107226_ = 0.0F;
        // With 0.86 damping per tick, speed falls to about a fifth after 10 ticks (0.86^10 ≈
        // 0.22), so the drift barely moves it.
        this.f_172258_ = 0.86F;
        
        // No block collision.
        this.f_107219_ = false;
        
        // Velocity: small random kicks on every axis.
        this.f_107215_ = (this.f_107223_.m_188500_() - 0.5) * 0.01;
        // Each axis starts in the range -0.005 to +0.005 blocks per tick.
        this.f_107216_ = (this.f_107223_.m_188500_() - 0.5) * 0.01;
        this.f_107217_ = (this.f_107223_.m_188500_() - 0.5) * 0.01;
    }
    
    /** Always rendered at full brightness, ignoring world light. */
    @Override
    public int m_6355_(float partialTick) {
        // Packs block light 15 and sky light 15 into the low and high halves, giving maximum
        // brightness regardless of position.
        return 0xF000F0;
    }
    
    /** Opaque particle sheet. */
    @Override
    public ParticleRenderType m_7556_() {
        // Opaque pairs with the alpha fixed at 1.0 in the constructor.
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
            // Spawn speeds are dropped here on purpose; the constructor chooses its own drift.
            return new MissingTextureParticle(level, x, y, z, sprites);
        }
    }
}
