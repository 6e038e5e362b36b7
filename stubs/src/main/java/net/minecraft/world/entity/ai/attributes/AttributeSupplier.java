// Stand-in for Minecraft 1.20.1: AttributeSupplier, an entity type's attributes and their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = values; }

    /** Host: the attributes with their base values. */
    public Map<Attribute, Double> valuesInternal() { return values; }


    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder addInternal(Attribute a) { values.put(a, a.defaultValueInternal()); return this; }
        public Builder m_22268_(Attribute a, double value) { values.put(a, value); return this; }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(new LinkedHashMap<>(values)); }
    }
}
