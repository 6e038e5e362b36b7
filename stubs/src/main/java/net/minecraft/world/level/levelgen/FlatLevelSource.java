// Stand-in for Minecraft 1.20.1: FlatLevelSource, layers of blocks from the bottom up (no layers: void).
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.RegionBiomeSource;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import terrablender.api.SurfaceRuleManager;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class FlatLevelSource extends ChunkGenerator {
    /** Layers from the level's bottom upwards, one state per y. */
    public final List<BlockState> layers;

    public FlatLevelSource(BiomeSource biomes, List<BlockState> layers) {
        super(biomes);
        this.layers = layers;
    }

    /** Host: TerraBlender surface rules of this category are applied to the layers (the overworld's). */
    public SurfaceRuleManager.RuleCategory surfaceRules;

    /** Host: the default overworld: bedrock at y -64, stone, three dirt, grass at y 63; regions' biomes and surface rules. */
    public static FlatLevelSource overworld(long seed) {
        List<BlockState> l = new ArrayList<>();
        l.add(Blocks.f_50752_.m_49966_());
        for (int y = -63; y < 60; y++) l.add(Blocks.f_50069_.m_49966_());
        for (int y = 60; y < 63; y++) l.add(Blocks.f_50493_.m_49966_());
        l.add(Blocks.f_50440_.m_49966_());
        FlatLevelSource g = new FlatLevelSource(new RegionBiomeSource(Biome.holder(new ResourceLocation("minecraft", "plains")), seed), l);
        g.surfaceRules = SurfaceRuleManager.RuleCategory.OVERWORLD;
        return g;
    }

    /** Applies the surface rules (if any) to every layer block above the bottom one, top down. */
    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk) {
        // Minecraft's flat generator builds no surface at all; this stub applies TerraBlender
        // rules when a category is set.
        if (surfaceRules == null || layers.size() < 2) return;
        Map<String, SurfaceRules.RuleSource> rules = SurfaceRuleManager.rulesInternal(surfaceRules);
        if (rules.isEmpty()) return;
        int minY = chunk.m_141937_(), top = minY + layers.size() - 1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            int wx = chunk.m_7697_().m_45604_() + x, wz = chunk.m_7697_().m_45605_() + z;
            Holder<Biome> biome = f_62137_.biomeAt(wx >> 2, top >> 2, wz >> 2);
            for (int y = top; y > minY; y--) {
                SurfaceRules.Context ctx = new SurfaceRules.Context(biome, top - y, false);
                for (SurfaceRules.RuleSource r : rules.values()) {
                    BlockState s = r.apply(ctx);
                    if (s != null) { chunk.m_6978_(p.m_122178_(x, y, z), s, false); break; }
                }
            }
        }
    }

    /** Host: reads a "minecraft:flat" generator's "settings" object ({"biome": id, "layers": [{"block": id, "height": n}]}). */
    public static FlatLevelSource fromJson(JsonObject settings) {
        String biome = settings.has("biome") ? settings.get("biome").getAsString() : "minecraft:plains";
        List<BlockState> l = new ArrayList<>();
        if (settings.has("layers")) for (JsonElement e : settings.getAsJsonArray("layers")) {
            JsonObject o = e.getAsJsonObject();
            Block b = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(o.get("block").getAsString()));
            for (int i = 0; i < o.get("height").getAsInt(); i++) l.add(b.m_49966_());
        }
        return new FlatLevelSource(new FixedBiomeSource(Biome.holder(new ResourceLocation(biome))), l);
    }

    /** Decodes a "minecraft:flat" generator object ({"settings": {...}}); encodes its layers back. */
    public static final Codec<FlatLevelSource> CODEC = Codec.ofJson(j -> fromJson(j.getAsJsonObject().getAsJsonObject("settings")), g -> {
        JsonObject settings = new JsonObject(), o = new JsonObject();
        com.google.gson.JsonArray layers = new com.google.gson.JsonArray();
        for (BlockState s : g.layers) {
            JsonObject l = new JsonObject();
            l.addProperty("block", BuiltInRegistries.f_256975_.m_7981_(s.m_60734_()).toString());
            // Each block is written as its own layer of height 1 and no biome is written, so
            // decoding gives plains; Minecraft's codec keeps layer heights and the biome.
            l.addProperty("height", 1);
            layers.add(l);
        }
        settings.add("layers", layers);
        o.add("settings", settings);
        return o;
    });

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random,
                                                    StructureManager structures, ChunkAccess chunk) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int minY = chunk.m_141937_();
        for (int i = 0; i < layers.size() && i < chunk.m_141928_(); i++) {
            BlockState s = layers.get(i);
            if (s.m_60795_()) continue;
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) chunk.m_6978_(p.m_122178_(x, minY + i, z), s, false);
        }
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * Counts every layer, air included, whatever the type; Minecraft returns one above the top
     * layer passing the type's test, or the bottom.
     */
    @Override public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return level.m_141937_() + layers.size();
    }
    @Override public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        return new NoiseColumn(level.m_141937_(), layers.toArray(new BlockState[0]));
    }
    /**
     * Minecraft's flat generator always gives -63; this stub does so only with no layers, else -64
     * plus the layer count.
     */
    @Override public int m_6337_() { return layers.isEmpty() ? -63 : -64 + layers.size(); }
}
