// Stand-in for Minecraft 1.20.1: WorldGenRegion, the level view a generating chunk's surface/carver/feature steps write through.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import java.util.List;
import java.util.function.Predicate;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkAccess center;
    private final RandomSource random;

    public WorldGenRegion(ServerLevel level, ChunkAccess center) {
        this.level = level;
        this.center = center;
        this.random = RandomSource.m_216335_(level.m_7328_() ^ center.m_7697_().m_45588_());
    }

    public ChunkPos center() { return center.m_7697_(); }
    private ChunkAccess chunk(BlockPos p) { return level.genChunk(p.m_123341_() >> 4, p.m_123343_() >> 4); }

    @Override public BlockState m_8055_(BlockPos pos) { return isOutsideBuildHeight(pos) ? Blocks.f_50016_.m_49966_() : chunk(pos).m_8055_(pos); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return chunk(pos).m_7702_(pos); }
    /**
     * Ignores the flags and gives false when the chunk reports no change; the real region returns
     * true once it has written the block.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return !isOutsideBuildHeight(pos) && chunk(pos).m_6978_(pos, state, false) != null;
    }
    /**
     * Always sets air and never drops anything; the real region leaves the fluid's block in place
     * and can drop loot.
     */
    @Override public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }
    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return level.genChunk(x >> 4, z >> 4).m_6005_(type).firstFree(x & 15, z & 15); }
    /**
     * Ignores status and load, and the next line counts every chunk as present; the real region
     * serves only its own chunks.
     */
    @Override public ChunkAccess m_6522_(int cx, int cz, ChunkStatus status, boolean load) { return level.genChunk(cx, cz); }
    @Override public boolean m_7232_(int cx, int cz) { return true; }

    @Override public int m_141928_() { return level.m_141928_(); }
    @Override public int m_141937_() { return level.m_141937_(); }
    @Override public boolean m_5776_() { return false; }
    @Override public Holder<Biome> m_204166_(BlockPos pos) { return level.m_204166_(pos); }
    @Override public DimensionType m_6042_() { return level.m_6042_(); }
    @Override public RegistryAccess m_9598_() { return level.m_9598_(); }
    @Override public RandomSource m_213780_() { return random; }
    @Override public MinecraftServer m_7654_() { return level.m_7654_(); }
    @Override public DifficultyInstance m_6436_(BlockPos pos) { return level.m_6436_(pos); }
    @Override public ServerLevel m_6018_() { return level; }
    @Override public long m_7328_() { return level.m_7328_(); }
    @Override public long m_46467_() { return level.m_46467_(); }
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { }
    @Override public void m_46796_(int type, BlockPos pos, int data) { }
    @Override public void m_142346_(Entity entity, GameEvent event, BlockPos pos) { }
    /**
     * Searches the whole level; the real region returns an empty list here.
     */
    @Override public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { return level.m_6249_(except, box, filter); }
    @Override public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { return level.m_6443_(type, box, filter); }
    @Override public List<? extends Player> m_6907_() { return level.m_6907_(); }
    public boolean m_7967_(Entity e) { return level.m_7967_(e); }
}
