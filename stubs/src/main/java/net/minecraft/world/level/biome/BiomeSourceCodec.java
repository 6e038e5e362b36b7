// Stand-in host part: the codec behind BiomeSource.f_47888_: {"type": ..., "biome": id} gives a fixed source (plains if no biome).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads only "biome", so every type, multi_noise included, decodes to one fixed biome, unlike
 * Minecraft's codec, which dispatches on "type".
 */
final class BiomeSourceCodec {
    static final Codec<BiomeSource> INSTANCE = Codec.of(new Codec.Decode<>() {
        @Override public <T> DataResult<BiomeSource> decode(DynamicOps<T> ops, T input) {
            return ops.getStringMap(input).map(m -> {
                T b = m.get("biome");
                String id = b == null ? "minecraft:plains" : ops.getStringValue(b).result().orElse("minecraft:plains");
                return new FixedBiomeSource(Biome.holder(new ResourceLocation(id)));
            });
        }
    }, new Codec.Encode<>() {
        @Override public <T> DataResult<T> encode(BiomeSource value, DynamicOps<T> ops) {
            Map<String, T> m = new LinkedHashMap<>();
            m.put("type", ops.createString("minecraft:fixed"));
            String id = value.biomeAt(0, 0, 0).m_203543_().map(k -> k.m_135782_().toString()).orElse("minecraft:plains");
            m.put("biome", ops.createString(id));
            return DataResult.success(ops.createStringMap(m));
        }
    });
}
