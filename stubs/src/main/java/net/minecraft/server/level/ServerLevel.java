// Stand-in for Minecraft 1.20.1: ServerLevel, a server dimension that generates its chunks on first use and ticks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.Predicate;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Host: chunks within this many chunks of a player are kept loaded (generated). */
    public static int loadRadius = 3;
    /** Host: the game's view distance: a chunk this near a player counts as loaded, generated when first asked for. */
    public static int viewDistance = 10;
    private static final Executor DIRECT = Runnable::run;

    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final long seed;
    private final RandomState randomState;
    private final StructureManager structureManager;
    private final BiomeManager biomeManager;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final Set<Long> forcedChunks = new HashSet<>();
    private final Map<BlockEntity, BlockEntityTicker<?>> tickers = new IdentityHashMap<>();
    private BlockPos spawnPos;
    private float spawnAngle;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> key, DimensionType type, ChunkGenerator generator, long seed) {
        super(key, type, false);
        this.server = server;
        this.generator = generator;
        this.seed = seed;
        this.randomState = new RandomState(seed);
        this.structureManager = new StructureManager(this);
        this.biomeManager = new BiomeManager(generator.m_62218_());
        this.chunkSource = new ServerChunkCache(this);
        File dir = server == null ? null : server.levelDataFolder(key);
        this.dataStorage = new DimensionDataStorage(dir);
    }

    // ---- accessors
    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerLevel m_6018_() { return this; }
    @Override public long m_7328_() { return seed; }
    public ChunkGenerator generator() { return generator; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public StructureTemplateManager m_215082_() { return server.m_236738_(); }
    public StructureManager structureManager() { return structureManager; }

    private final Map<Long, Holder<Biome>> biomeOverrides = new java.util.HashMap<>();
    /** Host: makes a whole chunk column report this biome. */
    public void setBiomeInternal(ChunkPos pos, Holder<Biome> biome) { biomeOverrides.put(pos.m_45588_(), biome); }

    @Override public Holder<Biome> m_204166_(BlockPos pos) {
        Holder<Biome> o = biomeOverrides.get(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        if (o != null) return o;
        return generator.m_62218_().biomeAt(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2);
    }

    public BlockPos m_220360_() {
        if (server != null && this != server.m_129783_() && server.m_129783_() != null) return server.m_129783_().m_220360_();
        // With no spawn set, the stub takes the top of the column at x 0, z 0, while the game
        // searches for a fitting spot when the world is created.
        if (spawnPos == null) spawnPos = new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
        return spawnPos;
    }
    public float spawnAngle() { return spawnAngle; }
    public void setSpawnInternal(BlockPos pos, float angle) { spawnPos = pos.m_7949_(); spawnAngle = angle; }

    // ---- chunk generation
    /** Host: the chunk with at least its blocks filled (used by generation steps; no features, no event). */
    public LevelChunk genChunk(int cx, int cz) {
        long k = ChunkPos.m_45589_(cx, cz);
        LevelChunk c = chunkMap().get(k);
        if (c != null) return c;
        c = new LevelChunk(this, new ChunkPos(cx, cz));
        chunkMap().put(k, c);
        Blender blender = Blender.empty();
        generator.m_213908_(DIRECT, randomState, blender, structureManager, c).join();
        generator.m_213974_(DIRECT, blender, randomState, structureManager, c).join();
        WorldGenRegion region = new WorldGenRegion(this, c);
        generator.m_214194_(region, structureManager, randomState, c);
        generator.m_213679_(region, seed, randomState, biomeManager, structureManager, c, GenerationStep.Carving.AIR);
        c.status = ChunkStatus.NOISE;
        return c;
    }

    /** Generates the chunk fully the first time it is needed, then posts ChunkEvent.Load. */
    @Override
    protected LevelChunk loadChunk(int cx, int cz) {
        LevelChunk c = genChunk(cx, cz);
        if (c.status != ChunkStatus.NOISE) return c;
        c.status = ChunkStatus.FEATURES;
        WorldGenRegion region = new WorldGenRegion(this, c);
        generator.m_213609_(region, c, structureManager);
        generator.m_6929_(region);
        c.status = ChunkStatus.f_62326_;
        c.resolvePendingBlockEntities();
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(c, this, true));
        return c;
    }

    @Override
    public LevelChunk loadedChunk(int cx, int cz) {
        if (chunkMap().containsKey(ChunkPos.m_45589_(cx, cz))) return super.loadedChunk(cx, cz);
        for (ServerPlayer p : m_6907_()) {
            ChunkPos at = p.m_146902_();
            if (Math.abs(cx - at.f_45578_) <= viewDistance && Math.abs(cz - at.f_45579_) <= viewDistance) return chunkAt(cx, cz);
        }
        return null;
    }

    public boolean m_8602_(int cx, int cz, boolean forced) {
        long k = ChunkPos.m_45589_(cx, cz);
        // Forced chunks live only in this set, while the game also records them in the level's
        // saved data so that they stay forced after a restart.
        boolean changed = forced ? forcedChunks.add(k) : forcedChunks.remove(k);
        if (forced) chunkAt(cx, cz);
        return changed;
    }
    public Set<Long> forcedChunksInternal() { return forcedChunks; }
    public boolean m_143340_(BlockPos pos) { return m_46749_(pos); }

    // ---- entities
    @Override
    public boolean m_7967_(Entity e) {
        if (e == null || e.m_213877_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this))) return false;
        return super.m_7967_(e);
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        // A new list is built on each call, so callers can keep or change it without touching the
        // level; the game hands back the level's own live list instead.
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entitiesInternal()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }
    public Iterable<Entity> m_8583_() { return entitiesInternal(); }
    public Entity m_8791_(UUID id) { return entityByUuidInternal(id); }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesInternal()) {
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    // ---- particles: noted
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        note("particles", particle, x, y, z);
        for (ServerPlayer p : m_6907_()) sendParticlesInternal(p, particle, false, x, y, z, count, dx, dy, dz, speed);
        // This counts every player in the level, while the game counts only the players the packet
        // was actually sent to, those near enough and in this level.
        return m_6907_().size();
    }
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z,
                                                       int count, double dx, double dy, double dz, double speed) {
        note("particles", particle, x, y, z);
        return sendParticlesInternal(player, particle, force, x, y, z, count, dx, dy, dz, speed);
    }
    /** The particle packet to a player within 32 blocks (512 with force): the client spawns count particles spread by
     * (dx, dy, dz) with random speeds, or with count 0 one particle moving at speed * (dx, dy, dz). */
    private boolean sendParticlesInternal(ServerPlayer player, ParticleOptions particle, boolean force, double x, double y, double z,
                                          int count, double dx, double dy, double dz, double speed) {
        if (player.m_9236_() != this || player.m_20275_(x, y, z) > (force ? 512 * 512 : 32 * 32)) return false;
        if (!net.minecraftforge.network.LocalConnection.reachesClient(List.of(player))) return true;
        net.minecraftforge.network.LocalConnection.enqueue(net.minecraftforge.fml.LogicalSide.CLIENT, () -> {
            net.minecraft.client.multiplayer.ClientLevel view = net.minecraft.client.Minecraft.m_91087_().f_91073_;
            if (view == null || view.getServerLevel() != this) return;
            if (count == 0) { view.m_7106_(particle, x, y, z, speed * dx, speed * dy, speed * dz); return; }
            java.util.Random r = new java.util.Random();
            for (int i = 0; i < count; i++)
                view.m_7106_(particle, x + r.nextGaussian() * dx, y + r.nextGaussian() * dy, z + r.nextGaussian() * dz,
                        r.nextGaussian() * speed, r.nextGaussian() * speed, r.nextGaussian() * speed);
        });
        return true;
    }

    // ---- ticking
    /** Host: one server tick of this level: time, chunks around players, entities, block entities. */
    public void tickInternal() {
        setGameTimeInternal(m_46467_() + 1);
        // Day time advances on every tick here, while the game advances it only while the
        // doDaylightCycle game rule is on.
        setDayTimeInternal(m_46468_() + 1);
        for (ServerPlayer p : m_6907_()) {
            ChunkPos at = p.m_146902_();
            for (int dx = -loadRadius; dx <= loadRadius; dx++)
                for (int dz = -loadRadius; dz <= loadRadius; dz++) chunkAt(at.f_45578_ + dx, at.f_45579_ + dz);
        }
        for (Entity e : entitiesInternal()) {
            // Every entity in this level is ticked here, passengers included, whereas the game
            // skips passengers at this point and ticks them through their vehicle.
            if (e.m_213877_() || e.m_9236_() != this) continue;
            e.m_8119_();
        }
        purgeRemovedInternal();
        tickBlockEntities();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk c : new ArrayList<>(loadedChunks())) if (c.status == ChunkStatus.f_62326_) all.addAll(c.m_62954_().values());
        for (BlockEntity be : all) {
            if (be.m_58901_()) { tickers.remove(be); continue; }
            BlockEntityTicker t = tickers.get(be);
            // The ticker is looked up once per block entity and kept, a null one included; the
            // game looks it up again whenever the block's state changes.
            if (t == null && !tickers.containsKey(be)) {
                BlockState s = m_8055_(be.m_58899_());
                t = s.m_60734_() instanceof EntityBlock eb ? eb.m_142354_(this, s, (BlockEntityType) be.m_58903_()) : null;
                tickers.put(be, t);
            }
            if (t != null) t.m_155252_(this, be.m_58899_(), m_8055_(be.m_58899_()), be);
        }
    }
}
