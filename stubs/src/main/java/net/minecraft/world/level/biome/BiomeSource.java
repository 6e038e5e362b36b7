// Stand-in for Minecraft 1.20.1: BiomeSource, which biome lies at a position.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public abstract class BiomeSource {
    /** Decodes {"type": "minecraft:fixed", "biome": id} (any other type: a fixed source of its "biome" or plains). */
    public static final Codec<BiomeSource> f_47888_ = BiomeSourceCodec.INSTANCE;

    /** Host: the biome at quart (4-block) coordinates. */
    public abstract Holder<Biome> biomeAt(int qx, int qy, int qz);

    public static Holder<Biome> biomeHolder(ResourceLocation id) { return Biome.holder(id); }
}
