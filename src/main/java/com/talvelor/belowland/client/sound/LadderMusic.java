package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the Ladder Plunge audio: a start sound on arrival, then the calm and
 * danger loops and the liquid ambiance while the player is alive in the
 * ladder dimension. Each track is respawned on its own if it has stopped.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class LadderMusic {

    private LadderMusic() {}

    /**
     * Tracks the previous tick so the start sound plays on entry, not on every tick.
     */
    private static boolean wasInLadder = false;
    private static LadderLoopSound calm;
    private static LadderLoopSound danger;
    private static LiquidAmbianceSound liquid;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        // Being alive is required, so dying counts as leaving and respawning counts as a new
        // arrival that plays the start sound again.
        boolean inLadder = mc.f_91073_ != null && mc.f_91074_ != null
                && mc.f_91073_.m_46472_().equals(ModDimensions.LADDER_DIM)
                && mc.f_91074_.m_6084_();

        if (inLadder && !wasInLadder) {
            // Start sound fires once on arrival; the loops start alongside it.
            mc.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(ModSounds.LADDER_START.get(), 1.0F, 1.0F));
        }
        wasInLadder = inLadder;

        if (inLadder) {
            // Respawn each track separately whenever it has stopped.
            if (calm == null || calm.m_7801_()) {
                calm = new LadderLoopSound(ModSounds.LADDER_CALM.get(), false);
                mc.m_91106_().m_120367_(calm);
            }
            if (danger == null || danger.m_7801_()) {
                danger = new LadderLoopSound(ModSounds.LADDER_DANGER.get(), true);
                mc.m_91106_().m_120367_(danger);
            }
            if (liquid == null || liquid.m_7801_()) {
                liquid = new LiquidAmbianceSound(ModSounds.LIQUID_AMBIANCE.get());
                mc.m_91106_().m_120367_(liquid);
            }
        } else {
            // Stop the loops when the player leaves or dies, then drop the references.
            if (calm != null) mc.m_91106_().m_120399_(calm);
            if (danger != null) mc.m_91106_().m_120399_(danger);
            if (liquid != null) mc.m_91106_().m_120399_(liquid);
            calm = null;
            danger = null;
            liquid = null;
        }
    }
}
