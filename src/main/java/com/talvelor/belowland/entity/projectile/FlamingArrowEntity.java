package com.talvelor.belowland.entity.projectile;

import com.talvelor.belowland.entity.KolossosEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.network.ImpactFramePacket;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.particle.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A "flaming" arrow built on {@link Fireball}, so it keeps flying with no
 * gravity until it strikes something. On impact it explodes, stuns any
 * Kolossos caught in the blast and sends the shooter an impact frame.
 */
public class FlamingArrowEntity extends Fireball {

    public static final float BLAST_RADIUS = 4.0f;
    public static final int KOLOSSOS_STUN_TICKS = 100;

    /** Ticks of the impact frame shown to the shooter. */
    public static final int IMPACT_FRAME_TICKS = 8;
    /** Strength of the impact frame shown to the shooter. */
    public static final float IMPACT_FRAME_STRENGTH = 1.4f;

    public FlamingArrowEntity(EntityType<? extends FlamingArrowEntity> type, Level level) {
        super(type, level);
    }

    public FlamingArrowEntity(Level level, LivingEntity shooter, double xPower,
                              double yPower, double zPower) {
        super(ModEntities.FLAMING_ARROW.get(), shooter, xPower, yPower, zPower, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Trail particles are client-side only, so the server skips the rest of the tick.
        if (!m_9236_().f_46443_) return;
        // A bright "arrow" streak: a tight trail of normal-sized flame plus a
        // soft glow halo so it reads as a glowing arrow in flight.
        for (int i = 0; i < 3; i++) {
            // Each flame is placed a further 0.15 of one tick's motion behind the arrow, making a
            // short streak along its path.
            double back = 0.15 * i;
            m_9236_().m_7106_(ParticleTypes.f_123744_,
                    m_20185_() - m_20184_().f_82479_ * back,
                    m_20186_() - m_20184_().f_82480_ * back,
                    m_20189_() - m_20184_().f_82481_ * back,
                    0.0, 0.0, 0.0);
        }
        m_9236_().m_7106_((ParticleOptions) ModParticles.BOW_GLOW.get(),
                m_20185_(), m_20186_(), m_20189_(), 0.0, 0.0, 0.0);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_) return;

        // Unlike the concrete projectile, this assumes a non-null hit result.
        Vec3 hit = result.m_82450_();
        // Fiery explosion that breaks no blocks.
        m_9236_().m_254877_(this, null, null,
                hit.f_82479_, hit.f_82480_, hit.f_82481_,
                BLAST_RADIUS, true, Level.ExplosionInteraction.NONE);

        // Stun every Kolossos inside the blast.
        AABB area = new AABB(hit.f_82479_ - BLAST_RADIUS, hit.f_82480_ - BLAST_RADIUS,
                hit.f_82481_ - BLAST_RADIUS, hit.f_82479_ + BLAST_RADIUS,
                hit.f_82480_ + BLAST_RADIUS, hit.f_82481_ + BLAST_RADIUS);
        for (KolossosEntity k : m_9236_().m_45976_(KolossosEntity.class, area)) {
            k.stun(KOLOSSOS_STUN_TICKS);
        }

        spawnImpactParticles(hit);
        playImpactSounds(hit);
        notifyShooter(hit);
        m_146870_();
    }

    private void spawnImpactParticles(Vec3 hit) {
        if (!(m_9236_() instanceof ServerLevel server)) return;
        // Dense core fire + smoke so the burst reads at gameplay distance.
        server.m_8767_(ParticleTypes.f_123744_,
                hit.f_82479_, hit.f_82480_, hit.f_82481_,
                140, 0.6, 0.6, 0.6, 0.35);
        // Radial ejecta — burst particles thrown outward in every direction.
        for (int i = 0; i < 90; i++) {
            double yaw = f_19796_.m_188500_() * Math.PI * 2.0;
            // Pitch spans the full half turn from straight down to straight up, so ejecta go in
            // every direction, unlike the upward-only concrete shards.
            double pitch = (f_19796_.m_188500_() - 0.5) * Math.PI;
            double speed = 0.35 + f_19796_.m_188500_() * 0.55;
            double vx = Math.cos(yaw) * Math.cos(pitch) * speed;
            double vy = Math.sin(pitch) * speed;
            double vz = Math.sin(yaw) * Math.cos(pitch) * speed;
            // A count of 0 makes the offset values the particle's velocity.
            server.m_8767_(ParticleTypes.f_123744_, hit.f_82479_, hit.f_82480_, hit.f_82481_,
                    0, vx, vy, vz, 1.0);
        }
        server.m_8767_(ParticleTypes.f_123756_,
                hit.f_82479_, hit.f_82480_, hit.f_82481_,
                30, 0.4, 0.4, 0.4, 0.0);
        server.m_8767_(ParticleTypes.f_123755_,
                hit.f_82479_, hit.f_82480_, hit.f_82481_,
                50, 0.9, 0.9, 0.9, 0.04);
        server.m_8767_(ParticleTypes.f_123745_,
                hit.f_82479_, hit.f_82480_, hit.f_82481_,
                40, 1.3, 0.3, 1.3, 0.18);
        server.m_8767_((SimpleParticleType) ModParticles.FLAME_STARBURST.get(),
                hit.f_82479_, hit.f_82480_, hit.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
    }

    private void playImpactSounds(Vec3 hit) {
        m_9236_().m_6263_(null, hit.f_82479_, hit.f_82480_, hit.f_82481_,
                SoundEvents.f_11913_, SoundSource.PLAYERS, 1.4f, 0.8f);
        m_9236_().m_6263_(null, hit.f_82479_, hit.f_82480_, hit.f_82481_,
                SoundEvents.f_11705_, SoundSource.PLAYERS, 1.2f, 0.6f);
        m_9236_().m_6263_(null, hit.f_82479_, hit.f_82480_, hit.f_82481_,
                SoundEvents.f_11874_, SoundSource.PLAYERS, 1.0f, 0.7f);
    }

    private void notifyShooter(Vec3 hit) {
        Entity owner = this.m_19749_();
        // Only a server-side player shooter gets the freeze and the packet; other owners and no
        // owner are skipped.
        if (!(owner instanceof ServerPlayer sp)) return;

        // Briefly freeze the shooter in place for the impact frame.
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 8, 250, false, false, false));
        // Horizontal motion is zeroed and vertical motion cut to a fifth, and the flag pushes that
        // velocity to the client.
        sp.m_20334_(0.0, sp.m_20184_().f_82480_ * 0.2, 0.0);
        sp.f_19864_ = true;

        // --- on-screen effect only ---
        ModNetworking.sendToPlayer(sp, new ImpactFramePacket(
                hit.f_82479_, hit.f_82480_, hit.f_82481_,
                IMPACT_FRAME_TICKS, IMPACT_FRAME_STRENGTH));
    }

    /**
     * These two overrides make the arrow non-pickable and unable to be hurt, so it cannot be hit
     * or deflected.
     */
    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_6051_() { return false; }
}
