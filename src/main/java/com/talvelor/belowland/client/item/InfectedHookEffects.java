package com.talvelor.belowland.client.item;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Плавная (0..1) интенсивность скоростных эффектов крюка.
 * <ul>
 *   <li>Во время захвата источник скорости — {@code reelSpeed}.</li>
 *   <li>В окне после отпускания — горизонтальная скорость игрока.</li>
 *   <li>Иначе цель 0.</li>
 * </ul>
 * Рост быстрый, спад медленный. Считается в клиентском тике, рендер только читает значение.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfectedHookEffects {
    private InfectedHookEffects() {}

    /** Нижняя скорость (блоков/тик); ниже неё интенсивность 0. */
    private static final double MIN_SPEED = 0.35;
    /** Скорость (блоков/тик), при которой интенсивность = 1. Между MIN_SPEED и этой — линейный рост. */
    private static final double REF_SPEED = 1.45;
    /** Доля приближения к цели за тик при росте. */
    private static final float RISE = 0.30f;
    /** Доля приближения к цели за тик при спаде. */
    private static final float FALL = 0.10f;

    private static float intensity = 0f; // 0..1, плавная

    /** 0..1 — текущая интенсивность эффектов. */
    public static float intensity() {
        return intensity;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Runs at END, after the grapple controller has updated reelSpeed in the START phase of
        // the same tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer lp = mc.f_91074_;
        float target = 0f;
        // With no player, or while paused, the target stays 0 but the smoothing below still runs.
        // Intensity therefore fades out during a pause.
        if (lp != null && !mc.m_91104_()) {
            double speed;
            if (InfectedHookClient.grappling) {
                speed = InfectedHookClient.reelSpeed; // скорость подтягивания (блоков/тик)
            } else if (System.currentTimeMillis() < InfectedHookClient.flingUntilMs) {
                Vec3 vd = lp.m_20184_();
                // The fling window runs on wall-clock time. Only the current horizontal velocity
                // counts; vertical speed is ignored.
                speed = Math.sqrt(vd.f_82479_ * vd.f_82479_ + vd.f_82481_ * vd.f_82481_); // горизонтальная скорость после отпускания
            } else {
                speed = 0.0;
            }
            // Нормируем: ≤ MIN_SPEED → 0, ≥ REF_SPEED → 1, посередине линейно.
            double norm = (speed - MIN_SPEED) / (REF_SPEED - MIN_SPEED);
            // Example: speed 0.9 gives (0.9 − 0.35) / 1.10 = 0.5. REF_SPEED equals the grapple's
            // MAX_SPEED of 1.45, so a capped reel reaches exactly 1.
            target = norm < 0 ? 0f : (norm > 1 ? 1f : (float) norm);
        }
        // Сглаживание: вверх быстро, вниз медленно.
        intensity += (target - intensity) * (target > intensity ? RISE : FALL);
        // With the smoothing above, a rise from 0 toward 1 goes 0.30, 0.51, 0.66 and a fall from 1
        // goes 0.90, 0.81. Snapping tiny values lets the slow decay end at exactly 0.
        if (intensity < 0.0005f) intensity = 0f;
    }
}
