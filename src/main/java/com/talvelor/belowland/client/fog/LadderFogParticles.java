/*
 * Spawns falling fog particles in the Ladder dimension on each client tick, skipped when
 * mc.m_91104_() is true or no level or player exists. Each tick adds two particles, with x and z
 * starting at 1.5 in a fixed square of the world and y at least 12 blocks above the local player.
 * Each gets a small sideways drift and a downward speed of 0.18.
 */
package com.talvelor.belowland.client.fog;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.particle.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class LadderFogParticles {

    private static final int PER_TICK = 2;
    private static final double START_FALL = 0.18;

    private LadderFogParticles() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_()) return;

        ClientLevel level = mc.f_91073_;
        LocalPlayer p = mc.f_91074_;
        if (level == null || p == null) return;

        if (!level.m_46472_().equals(ModDimensions.LADDER_DIM)) return;

        RandomSource rng = level.f_46441_;
        for (int i = 0; i < PER_TICK; i++) {
            // x and z do not follow the player, so the fog always falls in the same column of the
            // world, while only y tracks the player's height.
            double x = 1.5 + rng.m_188500_() * 8.0;
            double z = 1.5 + rng.m_188500_() * 8.0;
            double y = p.m_20186_() + 12.0 + rng.m_188500_() * 16.0;
            double sway = 0.03;
            level.m_7106_(ModParticles.LADDER_FOG.get(), x, y, z,
                    (rng.m_188500_() - 0.5) * sway,
                    -START_FALL,
                    (rng.m_188500_() - 0.5) * sway);
        }
    }
}
