// Stand-in for Minecraft 1.20.1: MobEffect, a kind of status effect (what it does per tick is in LivingEntity).
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    @Override public String toString() { return "MobEffect[" + category + " #" + Integer.toHexString(color) + "]"; }
}
