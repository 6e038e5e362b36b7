// Stand-in for Minecraft 1.20.1: LevelAccessor, read/write access to a level (blocks, entities, events).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    boolean m_46953_(BlockPos pos, boolean drop, Entity breaker);
    RandomSource m_213780_();
    MinecraftServer m_7654_();
    DifficultyInstance m_6436_(BlockPos pos);
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
    void m_46796_(int type, BlockPos pos, int data);
    void m_142346_(Entity entity, GameEvent event, BlockPos pos);
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);
    List<? extends Player> m_6907_();
    long m_46467_();

    default boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    /**
     * Ignores moving and always writes air, unlike Minecraft, which keeps the fluid there and adds
     * flag 64 when moving.
     */
    default boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }
    default boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    default Player m_45924_(double x, double y, double z, double maxDist, boolean survivalOnly) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            // Spectators count here when survivalOnly is false, unlike Minecraft, which always
            // skips them.
            if (survivalOnly && (p.m_7500_() || p.m_5833_())) continue;
            double d = p.m_20275_(x, y, z);
            if ((maxDist < 0 || d < maxDist * maxDist) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }
    default Player m_45930_(Entity from, double maxDist) { return m_45924_(from.m_20185_(), from.m_20186_(), from.m_20189_(), maxDist, false); }
}
