// Stand-in for Minecraft 1.20.1: Level, a dimension's blocks (per chunk), entities, time and noted events.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    /** Something the level was asked to play or show: a sound, particle, level event, explosion ... */
    public record Note(String kind, Object what, double x, double y, double z, long gameTime) {}

    /** Storage shared between a server level and any client-side view of it. */
    protected static final class Store {
        final Level owner;
        final Map<Long, LevelChunk> chunks = new HashMap<>();
        final Map<Integer, Entity> entities = new LinkedHashMap<>();
        final List<Note> notes = new ArrayList<>();
        long gameTime, dayTime;
        float rain, thunder;
        Store(Level owner) { this.owner = owner; }
    }

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final ResourceKey<Level> dimension;
    protected final DimensionType dimensionType;
    protected final Store store;
    protected final GameRules gameRules;
    protected Holder<Biome> defaultBiome;
    public static int maxNotes = 4096;

    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean clientSide) {
        this.dimension = dimension;
        this.dimensionType = type;
        this.f_46443_ = clientSide;
        this.store = new Store(this);
        this.gameRules = new GameRules();
        this.defaultBiome = BiomeSource.biomeHolder(new ResourceLocation("minecraft", "plains"));
    }

    /** Host: a client-side view sharing the blocks, entities and time of another level. */
    protected Level(Level viewOf) {
        this.dimension = viewOf.dimension;
        this.dimensionType = viewOf.dimensionType;
        this.f_46443_ = true;
        this.store = viewOf.store;
        this.gameRules = viewOf.gameRules;
        this.defaultBiome = viewOf.defaultBiome;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    // ---- identity, time, rules
    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public DimensionType m_6042_() { return dimensionType; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    @Override public long m_46467_() { return store.gameTime; }
    public long m_46468_() { return store.dayTime; }
    public void setDayTimeInternal(long t) { store.dayTime = t; }
    public void setGameTimeInternal(long t) { store.gameTime = t; }
    public GameRules m_46469_() { return gameRules; }
    @Override public MinecraftServer m_7654_() { return null; }
    @Override public RegistryAccess m_9598_() { MinecraftServer s = m_7654_(); return s != null ? s.registryAccess() : RegistryAccess.host(); }
    public RecipeManager m_7465_() { MinecraftServer s = m_7654_(); return s != null ? s.recipeManager() : null; }
    /**
     * A new empty LevelData on every call, unlike Minecraft, which returns the level's stored
     * data.
     */
    public LevelData m_6106_() { return new LevelData() { }; }
    public Difficulty m_46791_() { MinecraftServer s = m_7654_(); return s != null ? s.difficulty : Difficulty.NORMAL; }
    /**
     * Chunk inhabited time is fixed at 0 and the moon factor at 0.5, unlike Minecraft, which reads
     * both for the position.
     */
    @Override public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(m_46791_(), store.dayTime, 0L, 0.5f); }

    // ---- weather (values kept)
    public float rainLevel(float partial) { return store.rain; }
    /**
     * Both weather getters ignore partial, unlike Minecraft, which blends the previous and current
     * tick values by it.
     */
    public float thunderLevel(float partial) { return store.thunder; }
    public void setRainLevelInternal(float v) { store.rain = v; }
    public void setThunderLevelInternal(float v) { store.thunder = v; }

    // ---- bounds
    @Override public int m_141937_() { return dimensionType.minY; }
    @Override public int m_141928_() { return dimensionType.height; }

    // ---- chunks
    /** Host: the chunk at (cx, cz), made (and for a server level generated) if it isn't there yet. */
    public LevelChunk chunkAt(int cx, int cz) {
        return store.owner == this ? loadChunk(cx, cz) : store.owner.chunkAt(cx, cz);
    }
    /** Host: makes or generates a chunk; a plain level leaves it empty. */
    protected LevelChunk loadChunk(int cx, int cz) {
        return store.chunks.computeIfAbsent(ChunkPos.m_45589_(cx, cz), k -> {
            LevelChunk c = new LevelChunk(this, new ChunkPos(cx, cz));
            c.status = ChunkStatus.f_62326_;
            return c;
        });
    }
    /** Host: the chunk if it exists and is complete, else null. */
    public LevelChunk loadedChunk(int cx, int cz) {
        LevelChunk c = store.chunks.get(ChunkPos.m_45589_(cx, cz));
        return c != null && c.status == ChunkStatus.f_62326_ ? c : null;
    }
    public java.util.Collection<LevelChunk> loadedChunks() { return store.chunks.values(); }
    protected Map<Long, LevelChunk> chunkMap() { return store.chunks; }

    private ChunkSource chunkSource;
    public ChunkSource m_7726_() { if (chunkSource == null) chunkSource = new ChunkSource(this); return chunkSource; }

    @Override public boolean m_7232_(int cx, int cz) { return loadedChunk(cx, cz) != null; }
    @Override public ChunkAccess m_6522_(int cx, int cz, ChunkStatus status, boolean load) {
        return load ? chunkAt(cx, cz) : loadedChunk(cx, cz);
    }
    public LevelChunk m_6325_(int cx, int cz) { return chunkAt(cx, cz); }

    // ---- blocks
    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.f_50016_.m_49966_();
        return chunkAt(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_8055_(pos);
    }

    /**
     * Only flag 64 is read here. Neighbour updates, client syncing and light updates, which
     * Minecraft drives from the flags, never happen.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos) || store.owner != this) return false; // a client view never writes the server's blocks
        BlockPos at = pos.m_7949_();
        LevelChunk c = chunkAt(at.m_123341_() >> 4, at.m_123343_() >> 4);
        boolean moving = (flags & 64) != 0;
        BlockState old = c.m_6978_(at, state, moving);
        if (old == null) return false;
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, at, state, moving);
            state.m_60734_().m_6807_(state, this, at, old, moving);
        }
        return true;
    }

    /**
     * Drops one item of the block itself rather than its loot-table drops, and writes air even
     * where Minecraft would leave the fluid.
     */
    @Override
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState s = m_8055_(pos);
        if (s.m_60795_()) return false;
        m_46796_(2001, pos, Block.m_49956_(s));
        boolean done = m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (drop) Block.m_49840_(this, pos, new ItemStack(s.m_60734_()));
        return done;
    }

    @Override public BlockEntity m_7702_(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        return chunkAt(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_7702_(pos);
    }
    public void setBlockEntityInternal(BlockEntity be) { chunkAt(be.m_58899_().m_123341_() >> 4, be.m_58899_().m_123343_() >> 4).setBlockEntityInternal(be); }
    public void removeBlockEntityInternal(BlockPos pos) { chunkAt(pos.m_123341_() >> 4, pos.m_123343_() >> 4).removeBlockEntityInternal(pos); }
    /**
     * Does nothing here; Minecraft's server level sends the change to the clients watching the
     * chunk.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }
    /**
     * Only noted; the block's triggerEvent never runs, unlike a Minecraft server level.
     */
    public void m_7696_(BlockPos pos, Block block, int a, int b) { note("blockEvent", block, pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return chunkAt(x >> 4, z >> 4).m_6005_(type).firstFree(x & 15, z & 15);
    }

    /** The biome at a position: a view asks its server level; else the level's one biome unless a subclass knows better. */
    @Override public Holder<Biome> m_204166_(BlockPos pos) { return store.owner != this ? store.owner.m_204166_(pos) : defaultBiome; }
    public void setDefaultBiomeInternal(Holder<Biome> biome) { defaultBiome = biome; }

    // ---- entities
    public boolean m_7967_(Entity e) {
        // Keyed by numeric id with no UUID check, so an entity reusing an id replaces the old one;
        // Minecraft refuses an entity whose UUID is already present.
        if (e == null || e.m_213877_()) return false;
        Entity old = store.entities.put(e.m_19879_(), e);
        if (old != e) e.onAddedToWorld();
        return true;
    }
    /** Host: takes an entity out of this level (teleport away, removal). */
    public void removeEntityInternal(Entity e) { if (store.entities.remove(e.m_19879_(), e)) e.onRemovedFromWorld(); }
    /** Host: forgets entities that were removed (killed, discarded). */
    public void purgeRemovedInternal() {
        for (Entity e : new ArrayList<>(store.entities.values())) if (e.m_213877_()) removeEntityInternal(e);
    }
    /** Host: every entity still in the level. */
    public List<Entity> entitiesInternal() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : store.entities.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }
    public Entity m_6815_(int id) {
        Entity e = store.entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }
    public Entity entityByUuidInternal(UUID id) {
        for (Entity e : store.entities.values()) if (!e.m_213877_() && e.m_20148_().equals(id)) return e;
        return null;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesInternal())
            if (e != except && e.m_20191_().m_82381_(box) && (filter == null || filter.test(e))) out.add(e);
        return out;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return m_260826_(EntityTypeTest.m_156916_(type), box, filter);
    }

    public <T extends Entity> List<T> m_260826_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesInternal()) {
            T t = test.tryCast(e);
            if (t != null && e.m_20191_().m_82381_(box) && (filter == null || filter.test(t))) out.add(t);
        }
        return out;
    }

    /** Collects up to max matching entities into out. */
    public <T extends Entity> void m_260826_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter, List<? super T> out, int max) {
        for (T t : m_260826_(test, box, filter)) {
            if (out.size() >= max) return;
            out.add(t);
        }
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entitiesInternal()) if (e instanceof Player p) out.add(p);
        return out;
    }

    /**
     * Only noted; nothing is sent to tracking clients, so no entity handles the event, unlike a
     * Minecraft server level.
     */
    public void m_7605_(Entity e, byte event) { note("entityEvent", event, e.m_20185_(), e.m_20186_(), e.m_20189_()); }

    // ---- sounds, particles, events: noted only
    protected void note(String kind, Object what, double x, double y, double z) {
        if (store.notes.size() >= maxNotes) store.notes.remove(0);
        store.notes.add(new Note(kind, what, x, y, z, store.gameTime));
    }
    /** Host: what this level was asked to play or show, oldest first. */
    public List<Note> notes() { return store.notes; }

    /**
     * Nothing is played or sent to players; every sound, particle and level or game event here is
     * only noted, unlike Minecraft.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        note("sound", sound, x, y, z);
    }
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void m_6269_(Player except, Entity from, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, from.m_20185_(), from.m_20186_(), from.m_20189_(), sound, source, volume, pitch);
    }
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        note("localSound", sound, x, y, z);
    }
    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        note("particle", particle, x, y, z);
    }
    @Override public void m_46796_(int type, BlockPos pos, int data) { note("levelEvent:" + type, data, pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }
    @Override public void m_142346_(Entity entity, GameEvent event, BlockPos pos) { note("gameEvent", event, pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    /**
     * Only noted: no blocks are broken and no entities are hurt or pushed, unlike Minecraft, which
     * runs the explosion.
     */
    public void m_254877_(Entity source, DamageSource damage, ExplosionDamageCalculator calc, double x, double y, double z,
                          float radius, boolean fire, ExplosionInteraction interaction) {
        note("explosion", radius, x, y, z);
    }
}
