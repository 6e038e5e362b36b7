// Stand-in for Minecraft 1.20.1: LevelStem, a dimension's type and generator (as in data/<ns>/dimension/*.json).
package net.minecraft.world.level.dimension;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;

import java.util.function.Function;

public record LevelStem(DimensionType type, ChunkGenerator generator) {
    /**
     * Host: reads a dimension JSON: "type" through the given lookup, "generator" with the codec registered for its
     * "type" in the chunk-generator registry ("minecraft:flat" built in).
     */
    public static LevelStem fromJson(JsonObject json, Function<ResourceLocation, DimensionType> types) {
        JsonObject gen = json.getAsJsonObject("generator");
        return new LevelStem(types.apply(new ResourceLocation(json.get("type").getAsString())), generatorFromJson(gen));
    }

    /** Host: decodes one generator object by its "type". */
    public static ChunkGenerator generatorFromJson(JsonObject gen) {
        ResourceLocation type = new ResourceLocation(gen.get("type").getAsString());
        Codec<? extends ChunkGenerator> codec = type.equals(new ResourceLocation("minecraft", "flat")) ? FlatLevelSource.CODEC
                : BuiltInRegistries.forKey(Registries.f_256783_).m_7745_(type);
        if (codec == null) throw new IllegalArgumentException("Unknown chunk generator type " + type);
        return codec.parse(JsonOps.INSTANCE, gen).getOrThrow(false, msg -> { });
    }
}
