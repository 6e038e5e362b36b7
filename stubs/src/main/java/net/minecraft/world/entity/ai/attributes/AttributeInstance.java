// Stand-in for Minecraft 1.20.1: AttributeInstance, one entity's attribute: base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) { this.attribute = attribute; this.baseValue = baseValue; }

    public double baseValueInternal() { return baseValue; }
    public void m_22100_(double value) { baseValue = value; }
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public void m_22118_(AttributeModifier m) {
        if (modifiers.containsKey(m.idInternal())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(m.idInternal(), m);
    }
    public void m_22120_(UUID id) { modifiers.remove(id); }
    public List<AttributeModifier> modifiersInternal() { return new ArrayList<>(modifiers.values()); }

    public double valueInternal() { return computeInternal(modifiers.values()); }

    /** Host: the value with the given modifiers (the held item's, for an attack) instead of the stored ones. */
    public double computeInternal(Iterable<AttributeModifier> mods) {
        double v = baseValue;
        for (AttributeModifier m : mods) if (m.operationInternal() == AttributeModifier.Operation.ADDITION) v += m.amountInternal();
        double r = v;
        for (AttributeModifier m : mods) if (m.operationInternal() == AttributeModifier.Operation.MULTIPLY_BASE) r += v * m.amountInternal();
        for (AttributeModifier m : mods) if (m.operationInternal() == AttributeModifier.Operation.MULTIPLY_TOTAL) r *= 1.0 + m.amountInternal();
        return attribute.sanitizeInternal(r);
    }
}
