// Stand-in for Minecraft 1.20.1: SurfaceRules, a tree of conditions and block choices for a column's surface.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

import java.util.List;

public class SurfaceRules {
    /** Host: what a rule is tested against: the block's biome, its depth below the column's top (0 = top), water above it. */
    public record Context(Holder<Biome> biome, int depth, boolean underWater) {}

    public interface ConditionSource { boolean test(Context c); }
    public interface RuleSource { BlockState apply(Context c); }

    public record StateRule(BlockState state) implements RuleSource {
        @Override public BlockState apply(Context c) { return state; }
    }
    public record TestRule(ConditionSource condition, RuleSource then) implements RuleSource {
        @Override public BlockState apply(Context c) { return condition.test(c) ? then.apply(c) : null; }
    }
    public record SequenceRule(List<RuleSource> rules) implements RuleSource {
        @Override public BlockState apply(Context c) {
            for (RuleSource r : rules) { BlockState s = r.apply(c); if (s != null) return s; }
            return null;
        }
    }
    public record BiomeCondition(List<ResourceKey<Biome>> biomes) implements ConditionSource {
        @Override public boolean test(Context c) { return biomes.stream().anyMatch(c.biome()::m_203565_); }
    }
    public record WaterCondition(int offset, int multiplier) implements ConditionSource {
        /**
         * Offset and multiplier are ignored and only the context's water flag counts; Minecraft
         * compares against the water level above the block.
         */
        @Override public boolean test(Context c) { return !c.underWater(); }
    }
    public record DepthCondition(int maxDepth, boolean floorOnly) implements ConditionSource {
        /**
         * floorOnly is ignored and only depth against maxDepth counts, unlike Minecraft's
         * stone-depth check.
         */
        @Override public boolean test(Context c) { return c.depth() <= maxDepth; }
    }

    public static final ConditionSource f_189375_ = new DepthCondition(0, true);
    public static final ConditionSource f_189376_ = new DepthCondition(3, true);

    public static RuleSource m_189390_(BlockState state) { return new StateRule(state); }
    public static RuleSource m_189394_(ConditionSource condition, RuleSource then) { return new TestRule(condition, then); }
    public static RuleSource m_198272_(RuleSource... rules) { return new SequenceRule(List.of(rules)); }
    @SafeVarargs public static ConditionSource m_189416_(ResourceKey<Biome>... biomes) { return new BiomeCondition(List.of(biomes)); }
    public static ConditionSource m_189382_(int offset, int multiplier) { return new WaterCondition(offset, multiplier); }
}
