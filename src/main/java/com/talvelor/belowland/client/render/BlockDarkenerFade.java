/*
 * Records, per 16-block section, the game time at which a strength was first requested, and turns
 * that age into a darkening strength. The client tick keeps a shared game time. Every 40 ticks in
 * one dimension, it marks sections that are mid-fade for re-meshing, so the changing strength
 * becomes visible.
 */
package com.talvelor.belowland.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class BlockDarkenerFade {
    /**
     * 3600 ticks (three minutes at 20 ticks per second) at full strength, followed by a 400-tick
     * fade.
     */
    private static final long DARK_TICKS = 60 * 60;
    private static final long FADE_TICKS = 20 * 20;
    private static final int REFRESH_INTERVAL = 40;
    private static final Map<Long, Long> FIRST_SEEN = new ConcurrentHashMap<>();
    private static volatile long gameTime;
    private static int tickCounter;
    private BlockDarkenerFade() {}
    // Full strength for DARK_TICKS after a section is first seen, then a linear fade to zero.
    public static float strengthAt(BlockPos pos) {
        long now = gameTime;
        // Zero means no level has ticked yet, so full strength is returned and nothing is
        // recorded.
        if (now == 0L) return 1.0f;
        long section = SectionPos.m_123209_(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
        // The first query stores the current time and returns full strength.
        Long first = FIRST_SEEN.putIfAbsent(section, now);
        if (first == null) return 1.0f;
        long age = now - first;
        if (age <= DARK_TICKS) return 1.0f;
        if (age >= DARK_TICKS + FADE_TICKS) return 0.0f;
        // Example: age 3800 gives 1 - 200/400 = 0.5.
        return 1.0f - (age - DARK_TICKS) / (float) FADE_TICKS;
    }
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Leaving the world resets the map and the clock, so the next world starts with every
        // section at full strength.
        if (mc.f_91073_ == null) {
            FIRST_SEEN.clear();
            gameTime = 0L;
            return;
        }
        gameTime = mc.f_91073_.m_46467_();
        if (mc.f_91073_.m_46472_() != Level.f_46428_) return;
        if (++tickCounter < REFRESH_INTERVAL) return;
        tickCounter = 0;
        long now = gameTime;
        // Re-mesh sections that are currently fading.
        for (Map.Entry<Long, Long> e : FIRST_SEEN.entrySet()) {
            long age = now - e.getValue();
            // The extra 40 ticks guarantee one refresh after the strength reaches zero. A section
            // refreshed at age 3990 (strength 0.025) is refreshed again at 4030.
            if (age > DARK_TICKS && age < DARK_TICKS + FADE_TICKS + REFRESH_INTERVAL) {
                long s = e.getKey();
                mc.f_91060_.m_109770_(SectionPos.m_123213_(s), SectionPos.m_123225_(s), SectionPos.m_123230_(s));
            }
        }
    }
}
