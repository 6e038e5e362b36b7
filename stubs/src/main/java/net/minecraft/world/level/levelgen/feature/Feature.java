// Stand-in for Minecraft 1.20.1: Feature, something placed into the world at a position.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> codec;
    public Feature(Codec<FC> codec) { this.codec = codec; }
    public Codec<FC> codecInternal() { return codec; }
    public abstract boolean m_142674_(FeaturePlaceContext<FC> ctx);
}
