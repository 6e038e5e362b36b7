package com.talvelor.belowland.dimension.catacombs;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.item.EyeflareItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays the Catacombs ambience loop on the client while the local player is in
 * the dimension. Plays the safe track by default and the danger track once the
 * player has worn an Eyeflare or held one in the offhand there.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CatacombsAmbienceHandler {

    private static final float SAFE_VOLUME  = 0.30f;
    private static final float DANGER_VOLUME = 0.50f;

    private static CatacombsLoopSound active = null;
    private static boolean activeIsDanger = false;
    /** Set once the player is seen with an Eyeflare in the Catacombs; never
     *  cleared, so the danger track keeps playing from then on. */
    private static boolean dangerLatched = false;

    private CatacombsAmbienceHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the sound decision runs once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;

        boolean inCatacombs = player != null
                && mc.f_91073_ != null
                && mc.f_91073_.m_46472_().equals(ModDimensions.CATACOMBS);

        // Leaving the dimension, or having no player or level, stops the loop; the danger latch is
        // kept, so returning resumes the danger track.
        if (!inCatacombs) {
            stopActive(mc);
            return;
        }

        // Once latched, removing the Eyeflare does not switch back to the safe track.
        if (hasEyeflare(player)) dangerLatched = true;
        boolean wantDanger = dangerLatched;

        // A new instance is started only when none is playing or the wanted track differs;
        // otherwise the running loop is left alone, so it is not restarted every tick.
        if (active == null || activeIsDanger != wantDanger) {
            // The old loop is stopped before the new one starts so the two tracks never overlap.
            stopActive(mc);
            active = new CatacombsLoopSound(
                    wantDanger ? ModSounds.CATACOMBS_DANGER.get() : ModSounds.CATACOMBS_SAFE.get(),
                    wantDanger ? DANGER_VOLUME : SAFE_VOLUME);
            activeIsDanger = wantDanger;
            mc.m_91106_().m_120367_(active);
        }
    }

    private static void stopActive(Minecraft mc) {
        if (active != null) {
            mc.m_91106_().m_120399_(active);
            active = null;
        }
    }

    /**
     * Checks the two inventory lists f_35974_ and f_35976_ only; an Eyeflare anywhere else in the
     * inventory does not count.
     */
    private static boolean hasEyeflare(LocalPlayer p) {
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof EyeflareItem) return true;
        }
        for (ItemStack s : p.m_150109_().f_35976_) {
            if (s.m_41720_() instanceof EyeflareItem) return true;
        }
        return false;
    }
}
