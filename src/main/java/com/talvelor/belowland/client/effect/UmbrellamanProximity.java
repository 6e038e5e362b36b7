package com.talvelor.belowland.client.effect;

import com.talvelor.belowland.entity.UmbrellamanEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Finds the {@link UmbrellamanEntity} nearest to the local player, rescanning
 * every few ticks so that distance-scaled effects can share one answer
 * instead of each scanning entities themselves.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class UmbrellamanProximity {

    /** Search radius in blocks. */
    static final double MAX_RANGE = 100.0;

    /**
     * A full entity search runs only every 10 ticks; between scans the cached answer is used.
     */
    private static final int RESCAN_TICKS = 10;

    private static UmbrellamanEntity nearest;
    private static int rescanIn;

    private UmbrellamanProximity() {
    }

    /** The closest {@link UmbrellamanEntity} within {@link #MAX_RANGE}, or {@code null}. */
    static UmbrellamanEntity nearest() {
        return nearest;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            nearest = null;
            // Zero makes the first tick in a world scan at once, since the predecrement drops to
            // -1.
            rescanIn = 0;
            return;
        }

        // Cheap validity checks, every tick.
        if (nearest != null && (nearest.m_213877_() || nearest.m_9236_() != mc.f_91073_
                || nearest.m_20280_(mc.f_91074_) > MAX_RANGE * MAX_RANGE)) {
            nearest = null;
        }

        if (--rescanIn > 0) return;
        rescanIn = RESCAN_TICKS;

        List<UmbrellamanEntity> found = mc.f_91073_.m_45976_(UmbrellamanEntity.class,
                mc.f_91074_.m_20191_().m_82400_(MAX_RANGE));
        UmbrellamanEntity best = null;
        double bestSq = Double.MAX_VALUE;
        for (UmbrellamanEntity u : found) {
            double distSq = u.m_20280_(mc.f_91074_);
            if (distSq < bestSq) {
                bestSq = distSq;
                best = u;
            }
        }
        nearest = best;
    }
}
