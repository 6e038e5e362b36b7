// Stand-in host part: the overworld's biomes: vanilla's base biome, with TerraBlender regions taking 256-block cells by weight.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import terrablender.api.Region;
import terrablender.api.RegionType;
import terrablender.api.Regions;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class RegionBiomeSource extends BiomeSource {
    /** Host: how much of the world vanilla keeps, against each region's own weight. */
    public static int vanillaWeight = 10;
    private final Holder<Biome> base;
    private final long seed;
    private final Map<Region, List<ResourceKey<Biome>>> regionBiomes = new HashMap<>();

    public RegionBiomeSource(Holder<Biome> base, long seed) { this.base = base; this.seed = seed; }

    @Override
    public Holder<Biome> biomeAt(int qx, int qy, int qz) {
        List<Region> regions = Regions.get(RegionType.OVERWORLD);
        if (regions.isEmpty()) return base;
        // Regions take 256-block cells, and biomes are picked within them, by seeded hash and
        // weight; TerraBlender uses climate parameters instead.
        long h = hash(qx >> 6, qz >> 6);
        int total = vanillaWeight;
        for (Region r : regions) total += Math.max(0, r.getWeight());
        int pick = (int) Math.floorMod(h, (long) total) - vanillaWeight;
        if (pick < 0) return base;
        for (Region r : regions) {
            pick -= Math.max(0, r.getWeight());
            if (pick >= 0) continue;
            List<ResourceKey<Biome>> keys = biomesOf(r);
            return keys.isEmpty() ? base : Biome.holder(keys.get((int) Math.floorMod(h >>> 20, (long) keys.size())));
        }
        return base;
    }

    private synchronized List<ResourceKey<Biome>> biomesOf(Region r) {
        return regionBiomes.computeIfAbsent(r, k -> {
            LinkedHashSet<ResourceKey<Biome>> s = new LinkedHashSet<>();
            k.biomesInternal().forEach(p -> s.add(p.getSecond()));
            return List.copyOf(s);
        });
    }

    private long hash(int cx, int cz) {
        long z = seed ^ cx * 0x9E3779B97F4A7C15L ^ cz * 0xC2B2AE3D27D4EB4FL;
        z = (z ^ z >>> 30) * 0xBF58476D1CE4E5B9L;
        z = (z ^ z >>> 27) * 0x94D049BB133111EBL;
        return z ^ z >>> 31;
    }
}
