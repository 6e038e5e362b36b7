/*
 * A thrown concrete projectile that, once it hits something on the server, pushes nearby players
 * away from the hit point, scatters concrete shard particles and plays a crash sound, then removes
 * itself. The hit handler finds the impact position and passes it to burst, which scales each
 * player's push by their distance. A player who is climbing gets an extra push along the facing of
 * a nearby ladder, which ladderFacing finds. The projectile carries no synced data, so renderState
 * alone decides its look.
 */
package com.talvelor.belowland.entity.projectile;

import com.talvelor.belowland.block.ModBlocks;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ConcreteProjectileEntity extends ThrowableProjectile {

    private static final double BLAST_RADIUS = 3.0;
    private static final double KNOCKBACK = 2.6;
    private static final double LADDER_KICK = 1.1;

    public ConcreteProjectileEntity(EntityType<? extends ConcreteProjectileEntity> type, Level level) {
        super(type, level);
    }

    public ConcreteProjectileEntity(Level level, LivingEntity shooter) {
        super(ModEntities.CONCRETE_PROJECTILE.get(), shooter, level);
    }

    @Override
    protected void m_8097_() {
        // no synced data — the block visual is always mid concrete
    }

    @Override
    protected float m_7139_() {
        return 0.045f;
    }

    public BlockState renderState() {
        return ModBlocks.CONCRETE_MID.get().m_49966_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Pushes, particles and removal run only on the server; the client stops after the base
        // handling.
        if (m_9236_().f_46443_) return;

        // With no hit result, the projectile's own position stands in as the impact point.
        Vec3 hit = (result != null) ? result.m_82450_() : m_20182_();
        burst(hit);
        m_146870_();
    }

    private void burst(Vec3 hit) {
        if (!(m_9236_() instanceof ServerLevel server)) return;

        BlockState concrete = renderState();

        // A zero-size box at the hit point grown by BLAST_RADIUS on every side forms a 6-block
        // cube, and the distance check below trims it to a sphere.
        AABB area = new AABB(hit.f_82479_, hit.f_82480_, hit.f_82481_,
                hit.f_82479_, hit.f_82480_, hit.f_82481_)
                .m_82400_(BLAST_RADIUS);
        for (Player pl : server.m_45976_(Player.class, area)) {
            if (pl.m_5833_()) continue;
            Vec3 d = pl.m_20182_().m_82546_(hit);
            double dist = d.m_82553_();
            if (dist > BLAST_RADIUS) continue;
            // Falloff is linear: a player 1.5 blocks away gets t = 0.5, a horizontal power of 2.6
            // × 0.5 = 1.3 and an upward add of 0.5 + 0.55 × 0.5 = 0.775; at the edge t = 0 and
            // only the base 0.5 lift remains.
            double t = 1.0 - dist / BLAST_RADIUS;
            // A player standing on the hit point has no direction to normalise, so they are pushed
            // straight up.
            Vec3 dir = (dist < 0.0001) ? new Vec3(0, 1, 0) : d.m_82541_();
            double power = KNOCKBACK * t;
            pl.m_20256_(pl.m_20184_().m_82520_(dir.f_82479_ * power, 0.5 + 0.55 * t, dir.f_82481_ * power));
            // A climbing player gets an extra LADDER_KICK along the facing of the ladder at their
            // feet or head, which pushes them off it.
            if (pl.m_6147_()) {
                Direction off = ladderFacing(m_9236_(), pl);
                if (off != null) {
                    pl.m_20256_(pl.m_20184_().m_82520_(off.m_122429_() * LADDER_KICK, 0.2,
                            off.m_122431_() * LADDER_KICK));
                }
            }
            // Marks the player so the changed motion is sent to them.
            pl.f_19864_ = true;
            pl.f_19812_ = true;
        }

        // Chunks struck off by the impact, each carrying the concrete block's texture.
        BlockParticleOption shard = new BlockParticleOption(ParticleTypes.f_123794_, concrete);
        server.m_8767_(shard, hit.f_82479_, hit.f_82480_, hit.f_82481_,
                26, 0.25, 0.25, 0.25, 0.18);
        // Explosive burst: most shards are thrown outward in every direction.
        for (int i = 0; i < 28; i++) {
            double yaw = f_19796_.m_188500_() * Math.PI * 2.0;
            // Pitch runs from -π/4 to 3π/4, and vy takes the absolute sine plus 0.10, so no shard
            // is launched downward.
            double pitch = (f_19796_.m_188500_() - 0.25) * Math.PI;
            double speed = 0.25 + f_19796_.m_188500_() * 0.55;
            double vx = Math.cos(yaw) * Math.cos(pitch) * speed;
            double vy = Math.abs(Math.sin(pitch)) * speed + 0.10;
            double vz = Math.sin(yaw) * Math.cos(pitch) * speed;
            // A count of 0 makes the three spread values act as this shard's velocity, with a
            // speed scale of 1.0.
            server.m_8767_(shard, hit.f_82479_, hit.f_82480_, hit.f_82481_,
                    0, vx, vy, vz, 1.0);
        }
        server.m_8767_(ParticleTypes.f_123759_, hit.f_82479_, hit.f_82480_, hit.f_82481_,
                14, 0.5, 0.4, 0.5, 0.02);
        server.m_6263_(null, hit.f_82479_, hit.f_82480_, hit.f_82481_,
                ModSounds.GOO_STONE_CRASH.get(), SoundSource.HOSTILE, 1.3f, 1.0f);
    }

    /**
     * Checks the player's own block, then the one above, and returns the facing of the first
     * ladder found, or null if neither holds one.
     */
    private static Direction ladderFacing(Level level, Player pl) {
        BlockPos base = pl.m_20183_();
        for (BlockPos pos : new BlockPos[] { base, base.m_7494_() }) {
            BlockState bs = level.m_8055_(pos);
            if (bs.m_60734_() instanceof LadderBlock) {
                return bs.m_61143_(LadderBlock.f_54337_);
            }
        }
        return null;
    }
}
