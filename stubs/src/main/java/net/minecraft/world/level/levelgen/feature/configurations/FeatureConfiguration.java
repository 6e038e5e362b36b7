// Stand-in for Minecraft 1.20.1: FeatureConfiguration, a feature's settings.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
