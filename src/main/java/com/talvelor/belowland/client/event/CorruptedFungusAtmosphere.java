package com.talvelor.belowland.client.event;

import com.talvelor.belowland.event.CorruptedGasHandler;
import com.talvelor.belowland.worldgen.ModBiomes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side atmosphere of the corrupted fungus biome, read by FogRendererMixin (brown, closing
 * fog) and ClientLevelColorsMixin (white sky, dark clouds).
 *
 * <p>The fade rises while the local player stands in the biome in the Overworld and falls after
 * they leave. The gas level follows the player's unbroken time in the biome up to the moment the
 * server's gas starts hurting ({@link CorruptedGasHandler#GAS_ONSET_TICKS}); leaving the biome
 * resets that time, as on the server, and the gas thins out again.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CorruptedFungusAtmosphere {

    private CorruptedFungusAtmosphere() {}

    /** Fade gained per tick inside the biome: full after 5 seconds. */
    private static final float FADE_IN_PER_TICK = 1.0F / 100.0F;
    /** Fade lost per tick outside the biome: gone after 2.5 seconds. */
    private static final float FADE_OUT_PER_TICK = 1.0F / 50.0F;

    private static float fade = 0.0F;
    private static float gas = 0.0F;
    /** Consecutive client ticks in the biome; 0 outside it. */
    private static int ticksInBiome = 0;

    /** 0 outside the biome, 1 once fully faded in. */
    public static float fadeIntensity() {
        return fade;
    }

    /** 0 on entering the biome, 1 once the gas has set in. */
    public static float gasLevel() {
        return gas;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each client tick advances the atmosphere once.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Without a world nothing is drawn, so everything drops back to clear air at once.
        if (player == null || mc.f_91073_ == null) {
            fade = 0.0F;
            gas = 0.0F;
            ticksInBiome = 0;
            return;
        }
        // A paused game keeps the atmosphere where it is.
        if (mc.m_91104_()) return;

        if (inBiome(player)) {
            ticksInBiome++;
            fade = Math.min(1.0F, fade + FADE_IN_PER_TICK);
            // e.g. 1500 ticks in the biome is half of the 3000-tick onset: gas level 0.5.
            gas = Math.min(1.0F, (float) ticksInBiome / CorruptedGasHandler.GAS_ONSET_TICKS);
        } else {
            // Reset on leaving, so back in the biome the gas is recomputed from ticksInBiome, not
            // from its thinned value.
            ticksInBiome = 0;
            fade = Math.max(0.0F, fade - FADE_OUT_PER_TICK);
            // The gas thins at the fade-out rate, so the fog planes open up smoothly.
            gas = Math.max(0.0F, gas - FADE_OUT_PER_TICK);
        }
    }

    /** The same test as the server's gas handler: the biome, in the Overworld only. */
    private static boolean inBiome(LocalPlayer p) {
        // The dimension check keeps the same biome in other dimensions from building gas.
        return p.m_9236_().m_46472_().equals(Level.f_46428_)
                && p.m_9236_().m_204166_(p.m_20183_()).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME);
    }
}
