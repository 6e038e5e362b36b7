// Stand-in for Minecraft 1.20.1: AttributeModifier, an id'd amount applied to an attribute by an operation.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id; this.name = name; this.amount = amount; this.operation = operation;
    }
    public AttributeModifier(String name, double amount, Operation operation) { this(UUID.randomUUID(), name, amount, operation); }

    public UUID idInternal() { return id; }
    public double amountInternal() { return amount; }
    public Operation operationInternal() { return operation; }
    @Override public String toString() { return "AttributeModifier[" + name + " " + operation + " " + amount + "]"; }
}
