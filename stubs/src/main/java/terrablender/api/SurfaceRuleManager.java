// Stand-in for TerraBlender: SurfaceRuleManager, surface rules kept by category and mod id.
package terrablender.api;

import net.minecraft.world.level.levelgen.SurfaceRules;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SurfaceRuleManager {
    public enum RuleCategory { OVERWORLD, NETHER }

    private static final Map<RuleCategory, Map<String, SurfaceRules.RuleSource>> RULES = new EnumMap<>(RuleCategory.class);

    public static synchronized void addSurfaceRules(RuleCategory category, String modId, SurfaceRules.RuleSource rules) {
        RULES.computeIfAbsent(category, c -> new LinkedHashMap<>()).put(modId, rules);
    }

    /** Host: the rules added for a category, by mod id. */
    public static synchronized Map<String, SurfaceRules.RuleSource> rulesInternal(RuleCategory category) {
        return Map.copyOf(RULES.getOrDefault(category, Map.of()));
    }
}
