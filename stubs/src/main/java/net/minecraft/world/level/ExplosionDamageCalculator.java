// Stand-in for Minecraft 1.20.1: ExplosionDamageCalculator (explosions are only noted here).
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
