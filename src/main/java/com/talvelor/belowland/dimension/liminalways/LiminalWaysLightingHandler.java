/*
 * Forces one client option off while in a liminal dimension and restores it on leaving. The
 * overridden flag makes each change happen once. Entering saves the current value into savedAo
 * before writing false, and leaving writes savedAo back, so the handler never saves its own false
 * value.
 */
package com.talvelor.belowland.dimension.liminalways;

import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Force vanilla smooth lighting (AO) off while in a liminal dimension, and
 * restore the previous setting on leaving.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LiminalWaysLightingHandler {

    private static boolean overridden = false;
    /**
     * Meaningful only while overridden is true.
     */
    private static boolean savedAo;

    private LiminalWaysLightingHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // A null client field counts as being outside the dimension, which triggers the restore.
        boolean inDim = mc.f_91074_ != null && mc.f_91073_ != null
                && ModDimensions.isLiminalDimension(mc.f_91073_.m_46472_());
        Options opts = mc.f_91066_;

        if (inDim && !overridden) {
            savedAo = opts.m_232070_().m_231551_();
            opts.m_232070_().m_231514_(false);
            overridden = true;
        } else if (!inDim && overridden) {
            opts.m_232070_().m_231514_(savedAo);
            overridden = false;
        }
    }
}
