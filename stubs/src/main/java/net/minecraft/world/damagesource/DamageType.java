// Stand-in for Minecraft 1.20.1: DamageType, a kind of damage (message id, exhaustion), data-driven per id.
package net.minecraft.world.damagesource;

public class DamageType {
    private final String msgId;
    private final float exhaustion;

    public DamageType(String msgId, float exhaustion) { this.msgId = msgId; this.exhaustion = exhaustion; }

    /** Host: a damage type from its data file (damage_type/*.json). */
    public static DamageType fromJsonInternal(com.google.gson.JsonObject json) {
        return new DamageType(json.get("message_id").getAsString(), json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0f);
    }

    public String msgIdInternal() { return msgId; }
    public float exhaustionInternal() { return exhaustion; }
    @Override public String toString() { return "DamageType[" + msgId + "]"; }
}
