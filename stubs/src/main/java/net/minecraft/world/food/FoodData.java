// Stand-in for Minecraft 1.20.1: FoodData, a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20, tickTimer;
    private float saturationLevel = 5f, exhaustionLevel;

    public int m_38702_() { return foodLevel; }
    /**
     * This stub clamps the value to 0..20, whereas Minecraft sets it as given.
     */
    public void m_38705_(int level) { foodLevel = Math.max(0, Math.min(20, level)); }
    public void addExhaustionInternal(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40f); }
    public void eatInternal(int food, float saturationModifier) {
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2f, foodLevel);
    }

    /** One tick: exhaustion uses saturation then food; full food heals, empty food starves. */
    public void tickInternal(Player player) {
        if (exhaustionLevel > 4f) {
            exhaustionLevel -= 4f;
            if (saturationLevel > 0) saturationLevel = Math.max(saturationLevel - 1f, 0f);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        // Unlike Minecraft, there is no fast saturation healing at full food and no game rule or
        // difficulty check.
        if (foodLevel >= 18 && player.m_21223_() > 0 && player.m_21223_() < player.m_21233_()) {
            if (++tickTimer >= 80) { player.m_5634_(1f); addExhaustionInternal(6f); tickTimer = 0; }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                if (player.m_21223_() > 1f) player.m_6469_(player.m_269291_().sourceInternal(DamageTypes.STARVE, null, null), 1f);
                tickTimer = 0;
            }
        } else tickTimer = 0;
    }
}
