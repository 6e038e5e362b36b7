package com.talvelor.belowland.dimension.liminalways;

import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** In liminal dimensions the food level never drops below FOOD_FLOOR, and
 *  finishing an edible item heals EAT_HEAL. */
@Mod.EventBusSubscriber(modid = "belowland")
public final class LiminalWaysHungerHandler {

    private static final int FOOD_FLOOR = 10;
    /** Health restored per food item eaten. */
    private static final float EAT_HEAL = 4F;

    private LiminalWaysHungerHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (!ModDimensions.isLiminalDimension(sp.m_9236_().m_46472_())) return;
        // Raises food back up to FOOD_FLOOR on the server each tick; levels above it are left
        // alone.
        if (sp.m_36324_().m_38702_() < FOOD_FLOOR) {
            sp.m_36324_().m_38705_(FOOD_FLOOR);
        }
    }

    @SubscribeEvent
    public static void onFinishEating(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!ModDimensions.isLiminalDimension(sp.m_9236_().m_46472_())) return;
        // Only edible items heal; everything else passes through with no extra healing.
        if (!event.getItem().m_41614_()) return; // milk and potions ride through untouched
        sp.m_5634_(EAT_HEAL);
    }
}
