/*
 * Adds a TerraBlender overworld region whose only biome is the corrupted fungus biome. The
 * constructor fixes the region type and passes the weight through. addBiomes describes a climate
 * area that spans cool to warm temperature, neutral to humid humidity, near-inland to far-inland
 * continentalness, every erosion and weirdness value, and surface-to-floor depth. It expands this
 * area into parameter points, maps each point to the biome key through a vanilla overlay builder,
 * and then sends every resulting pair to TerraBlender's mapper.
 */
package com.talvelor.belowland.worldgen;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

import terrablender.api.ParameterUtils;
import terrablender.api.Region;
import terrablender.api.RegionType;
import terrablender.api.VanillaParameterOverlayBuilder;

/**
 * TerraBlender OVERWORLD region that places {@link ModBiomes#CORRUPTED_FUNGUS_BIOME}
 * into the overworld climate space.
 */
public class CorruptedFungusRegion extends Region {

    /** weight: relative share of this region among TerraBlender regions. */
    public CorruptedFungusRegion(ResourceLocation name, int weight) {
        // A higher weight gives this region a larger share among the regions competing for
        // overworld climate space.
        super(name, RegionType.OVERWORLD, weight);
    }

    @Override
    public void addBiomes(Registry<Biome> biomeRegistry,
                          Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        var overlay = new VanillaParameterOverlayBuilder();
        var pointBuilder = new ParameterUtils.ParameterPointListBuilder();
        pointBuilder
                // Cool → warm band.
                .temperature(ParameterUtils.Temperature.span(
                        ParameterUtils.Temperature.COOL, ParameterUtils.Temperature.WARM))
                // Neutral → humid band.
                .humidity(ParameterUtils.Humidity.span(
                        ParameterUtils.Humidity.NEUTRAL, ParameterUtils.Humidity.HUMID))
                // Near inland → far inland.
                .continentalness(ParameterUtils.Continentalness.span(
                        ParameterUtils.Continentalness.NEAR_INLAND, ParameterUtils.Continentalness.FAR_INLAND))
                .erosion(ParameterUtils.Erosion.FULL_RANGE)
                .weirdness(ParameterUtils.Weirdness.FULL_RANGE)
                // Surface/floor only.
                .depth(ParameterUtils.Depth.span(
                        ParameterUtils.Depth.SURFACE, ParameterUtils.Depth.FLOOR));

        // build() expands the spans into separate points, and each point maps to the same biome
        // key.
        pointBuilder.build().forEach(point -> overlay.add(point, ModBiomes.CORRUPTED_FUNGUS_BIOME));
        // Every point must be added before build() is called, because later additions would not
        // reach the mapper.
        overlay.build().forEach(mapper);
    }
}
