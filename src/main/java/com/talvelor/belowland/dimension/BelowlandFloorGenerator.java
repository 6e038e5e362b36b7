/*
 * Builds a flat platform world out of two baked structure tiles and nothing else. The world seed
 * is captured once per server start and stored in a static field. Each chunk's fill-stage future
 * then walks every 15-block grid tile that can touch the chunk. For each tile it picks a variant
 * from a per-tile seed and copies the tile's blocks, heightmap updates and block entities into the
 * chunk. The tiles are read lazily from the mod's resources and shared by every later call,
 * including the height query. The carving, surface and spawning overrides do nothing.
 */
package com.talvelor.belowland.dimension;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.event.BelowlandWorldGen;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A platform layer drawn from the two baked tiles
 * ({@link BelowlandWorldGen#EMPTY_TILE} / {@link BelowlandWorldGen#BELOWLAND_TILE}),
 * laid out on a 15-block grid on X and Z.
 *
 * <p>Every tile origin is a multiple of 15, and each tile picks its variant from
 * {@code chunkSeed(worldSeed, tileX, tileZ)}, so the decision for a tile is
 * identical regardless of which chunk is generating.
 */
public class BelowlandFloorGenerator extends ChunkGenerator {

    /**
     * Only the biome source is encoded, so the tiles and the world seed are never saved with the
     * generator; they are rebuilt from resources and the server event instead.
     */
    public static final Codec<BelowlandFloorGenerator> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
    ).apply(instance, BelowlandFloorGenerator::new));

    /** Baked lazily on first use. */
    private volatile Tile[] tiles;

    /** World seed captured from {@link ServerAboutToStartEvent}. */
    private static volatile long worldSeed;

    /**
     * Subscribes on the default Forge bus. The seed it stores is static, so every generator
     * instance reads the same value.
     */
    @Mod.EventBusSubscriber(modid = "belowland")
    public static final class FloorSeedCapture {
        @SubscribeEvent
        public static void onServerAboutToStart(ServerAboutToStartEvent event) {
            // Runs before any chunk generation for that server start. Each start overwrites the
            // previous seed.
            worldSeed = event.getServer().m_129910_().m_246337_().m_245499_();
        }
    }

    public BelowlandFloorGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /** Places this chunk's platform asynchronously in the fill stage. */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
                                                    RandomState randomState, StructureManager structureManager,
                                                    ChunkAccess chunk) {
        // The work runs on the supplied executor. The same chunk object is completed after being
        // mutated in place.
        return CompletableFuture.supplyAsync(() -> {
            placeFloor(worldSeed, chunk);
            return chunk;
        }, executor);
    }

    /** Writes every tile block falling inside this chunk straight into {@code chunk}. */
    private void placeFloor(long worldSeed, ChunkAccess region) {
        Tile[] loaded = tiles();
        if (loaded.length == 0) {
            return;
        }

        ChunkPos cp = region.m_7697_();
        int minX = cp.m_45604_();
        int minZ = cp.m_45605_();
        // Tiles are 15 wide and chunks are 16, so one chunk spans parts of two or three tile
        // columns on each axis.
        int tileSize = 15;

        Heightmap oceanFloor = region.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap surface = region.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Tile origins step by tileSize, so enumerate every tile whose footprint
        // can reach this chunk: from one before the first origin at or below the
        // chunk to the last at or below the chunk's far edge.
        int tMinX = Math.floorDiv(minX, tileSize) - 1;
        // Worked example: minX = 16 gives tMinX = floorDiv(16,15) - 1 = 0 and tMaxX =
        // floorDiv(31,15) = 2, so origins 0, 15 and 30 are visited. For minX = -16, the range is
        // -3..-1.
        int tMaxX = Math.floorDiv(minX + 15, tileSize);
        int tMinZ = Math.floorDiv(minZ, tileSize) - 1;
        int tMaxZ = Math.floorDiv(minZ + 15, tileSize);

        for (int tileX = tMinX; tileX <= tMaxX; tileX++) {
            for (int tileZ = tMinZ; tileZ <= tMaxZ; tileZ++) {
                // The seed depends only on the world seed and the tile coordinates. Every chunk
                // that overlaps the same tile therefore reaches the same variant.
                long seed = BelowlandWorldGen.chunkSeed(worldSeed, tileX, tileZ);
                // true selects index 0, the tile loaded from EMPTY_TILE; false selects index 1,
                // the one from BELOWLAND_TILE.
                Tile tile = loaded[new Random(seed).nextBoolean() ? 0 : 1];

                int originX = tileX * tileSize;
                int originZ = tileZ * tileSize;
                // Iterate only the intersection of this tile and this chunk.
                int fromX = Math.max(originX, minX);
                // Clamps to the tile's real size, so tiles of any width still stay inside their
                // footprint. When fromX > toX (for example tile 0, 0..14, against a chunk starting
                // at 16), the loop body never runs. Where tiles overlap, the one visited later
                // writes last.
                int toX = Math.min(originX + tile.sizeX - 1, minX + 15);
                int fromZ = Math.max(originZ, minZ);
                int toZ = Math.min(originZ + tile.sizeZ - 1, minZ + 15);

                for (int x = fromX; x <= toX; x++) {
                    for (int z = fromZ; z <= toZ; z++) {
                        for (int y = 0; y < tile.sizeY; y++) {
                            BlockState state = tile.state(x - originX, y, z - originZ);
                            // Positions the template's block list never set are left as they are.
                            if (state == null) {
                                continue;
                            }
                            if (state.m_60713_(Blocks.f_50454_)) {
                                continue;  // keep marker — leave whatever is there
                            }
                            // The tile's bottom layer sits at world y 0.
                            int worldY = 0 + y;
                            pos.m_122178_(x, worldY, z);
                            region.m_6978_(pos, state, false);
                            if (!state.m_60815_() && !state.m_60795_()) {
                                region.m_8113_(pos);
                            }
                            // x & 15 turns the world X into the chunk-local column, including
                            // negative values: x = -1 gives 15.
                            oceanFloor.m_64249_(x & 15, worldY, z & 15, state);
                            surface.m_64249_(x & 15, worldY, z & 15, state);

                            CompoundTag beTag = tile.blockEntity(x - originX, y, z - originZ);
                            if (beTag != null) {
                                // Template block entities carry no world position, so
                                // place a copy with x/y/z added.
                                CompoundTag placed = beTag.m_6426_();
                                placed.m_128405_("x", x);
                                placed.m_128405_("y", worldY);
                                placed.m_128405_("z", z);
                                region.m_5604_(placed);
                            }
                        }
                    }
                }
            }
        }
    }

    /** The baked tiles, loading them on first use. */
    private Tile[] tiles() {
        // Reads the volatile field once. Concurrent first calls may each bake their own array
        // before one of them is stored; each array is complete.
        Tile[] loaded = tiles;
        if (loaded == null) {
            loaded = loadTiles();
            tiles = loaded;
        }
        return loaded;
    }

    private static Tile[] loadTiles() {
        Tile empty = Tile.load(BelowlandWorldGen.EMPTY_TILE);
        Tile floor = Tile.load(BelowlandWorldGen.BELOWLAND_TILE);
        // If either tile fails, no tiles are returned at all. placeFloor then writes nothing, and
        // the height query reports 0.
        if (empty == null || floor == null) {
            return new Tile[0];
        }
        return new Tile[]{empty, floor};
    }

    /** One baked structure template: an expanded block grid plus per-block block-entity data. */
    private static final class Tile {
        /**
         * Dimensions come from the template's size list in X, Y, Z order.
         */
        final int sizeX;
        final int sizeY;
        final int sizeZ;
        final BlockState[] states;
        /** Shared, never mutated — copied per placement before positions are added. */
        final CompoundTag[] blockEntities;

        private Tile(int sizeX, int sizeY, int sizeZ) {
            this.sizeX = sizeX;
            this.sizeY = sizeY;
            this.sizeZ = sizeZ;
            this.states = new BlockState[sizeX * sizeY * sizeZ];
            this.blockEntities = new CompoundTag[sizeX * sizeY * sizeZ];
        }

        private int index(int x, int y, int z) {
            // Y-major layout, then Z, then X. For sizeX = sizeZ = 15, (1,2,3) maps to
            // (2*15+3)*15+1 = 496.
            return (y * sizeZ + z) * sizeX + x;
        }

        BlockState state(int x, int y, int z) {
            return states[index(x, y, z)];
        }

        CompoundTag blockEntity(int x, int y, int z) {
            return blockEntities[index(x, y, z)];
        }

        /** Reads a {@code structures/*.nbt} template from the mod's data files. */
        static Tile load(ResourceLocation id) {
            // An id ns:name resolves to /data/ns/structures/name.nbt on the class path.
            String path = "/data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
            try (InputStream in = BelowlandFloorGenerator.class.getResourceAsStream(path)) {
                if (in == null) {
                    return null;
                }
                CompoundTag nbt = NbtIo.m_128939_(in);
                // In NBT, tag type 3 is int and type 10 is compound, so size and pos are read as
                // int lists.
                ListTag sizeTag = nbt.m_128437_("size", 3);
                Tile tile = new Tile(sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2));

                ListTag paletteTag = nbt.m_128437_("palette", 10);
                BlockState[] palette = new BlockState[paletteTag.size()];
                for (int i = 0; i < palette.length; i++) {
                    palette[i] = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(),
                            paletteTag.m_128728_(i));
                }

                ListTag blocksTag = nbt.m_128437_("blocks", 10);
                for (int i = 0; i < blocksTag.size(); i++) {
                    CompoundTag block = blocksTag.m_128728_(i);
                    ListTag posTag = block.m_128437_("pos", 3);
                    int idx = tile.index(posTag.m_128763_(0), posTag.m_128763_(1), posTag.m_128763_(2));
                    // Each block entry points into the palette by index. Only the listed positions
                    // get a state; the rest stay null.
                    tile.states[idx] = palette[block.m_128451_("state")];
                    if (block.m_128425_("nbt", 10)) {
                        tile.blockEntities[idx] = block.m_128469_("nbt");
                    }
                }
                return tile;
            } catch (Exception e) {
                Belowland.LOGGER.error("[Belowland] failed to bake floor tile {}", id, e);
                return null;
            }
        }
    }

    // --- Inert: everything comes from fillFromNoise ---

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState,
                          BiomeManager biomeManager, StructureManager structureManager,
                          ChunkAccess chunk, GenerationStep.Carving step) {
    }

    /**
     * Decoration adds nothing; every block comes from the fill-stage future.
     */
    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState randomState, ChunkAccess chunk) {
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    /**
     * These fixed values never depend on the loaded tiles.
     */
    @Override
    public int m_6331_() {
        return 256;
    }

    @Override
    public int m_6337_() {
        return 0;
    }

    @Override
    public int m_142062_() {
        return 0;
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState randomState) {
        // Querying heights can be the first call that bakes the tiles.
        Tile[] loaded = tiles();
        int top = 0;
        for (Tile t : loaded) {
            // The result ignores x, z and the heightmap type: it is the tallest tile's height
            // above y 0, or 0 when no tiles loaded.
            top = Math.max(top, 0 + t.sizeY);
        }
        return top;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        // The column contains no block states, so anything sampling it sees no terrain from this
        // generator.
        return new NoiseColumn(height.m_141937_(), new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
    }
}
