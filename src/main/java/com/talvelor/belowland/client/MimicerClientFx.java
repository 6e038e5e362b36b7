/*
 * Turns a post-processing shader on and off with a flag that makes repeated calls cheap. enable
 * sets the flag only if loading does not throw. After a failed load it therefore retries on the
 * next call, which MimicerClient makes every tick while inputs are locked.
 */
package com.talvelor.belowland.client;

import com.talvelor.belowland.Belowland;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * Включает и выключает пост-шейдер mimicer_lowquality, пока Mimicer
 * блокирует инпуты.
 */
public final class MimicerClientFx {

    private static final ResourceLocation SHADER =
            new ResourceLocation("belowland", "shaders/post/mimicer_lowquality.json");

    private static boolean active = false;

    private MimicerClientFx() {}

    public static void enable() {
        if (active) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91063_ == null) return;
        try {
            mc.f_91063_.m_109128_(SHADER);
            active = true;
        } catch (Exception ex) {
            // Шейдер не загрузился — пишем в лог.
            Belowland.LOGGER.warn("[belowland] couldnt load mimicer blur shader", ex);
        }
    }

    public static void disable() {
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        // The flag is cleared even when no renderer exists, so a later enable will try again.
        if (mc.f_91063_ != null) mc.f_91063_.m_109086_();
        active = false;
    }

    public static boolean isActive() { return active; }
}
