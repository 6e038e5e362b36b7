package com.talvelor.belowland.client.item;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Расширение FOV при разгоне заражённым крюком пропорционально
 * {@link InfectedHookEffects#intensity()}. Прибавка накладывается на уже
 * посчитанное значение через {@link ViewportEvent.ComputeFov}.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfectedHookFov {
    private InfectedHookFov() {}

    /** Прибавка FOV (градусы) при полной интенсивности. */
    private static final double MAX_ADD = 7.0;

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov e) {
        // Full intensity adds 7 degrees on top of whatever FOV earlier handlers already produced.
        double add = InfectedHookEffects.intensity() * MAX_ADD;
        // Intensity below about 0.0014 gives less than 0.01 degrees, and the FOV is then left
        // untouched.
        if (add > 0.01) e.setFOV(e.getFOV() + add);
    }
}
