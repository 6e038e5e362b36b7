/*
 * Keeps one looping music track playing on the client while in any of three dimensions, each with
 * its own track. At the end of each tick, trackFor maps the current dimension to a SoundEvent or
 * to null. The static active and activeTrack fields remember the running loop, so it is rebuilt
 * only when the track changes and stopped once no track applies.
 */
package com.talvelor.belowland.dimension.liminalways;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.dimension.catacombs.CatacombsLoopSound;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LiminalWaysAmbienceHandler {

    private static final float VOLUME = 0.45F;
    private static CatacombsLoopSound active;
    private static SoundEvent activeTrack;

    private LiminalWaysAmbienceHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Null when either f_91074_ or f_91073_ is null, which is handled the same way as an
        // unmapped dimension.
        SoundEvent track = mc.f_91074_ == null || mc.f_91073_ == null
                ? null
                : trackFor(mc.f_91073_.m_46472_());
        if (track == null) {
            if (active != null) {
                mc.m_91106_().m_120399_(active);
                active = null;
                activeTrack = null;
            }
            return;
        }
        // Identity comparison: moving between two mapped dimensions swaps the loop, while staying
        // in one keeps the same instance running instead of restarting it every tick.
        if (active == null || activeTrack != track) {
            if (active != null) mc.m_91106_().m_120399_(active);
            active = new CatacombsLoopSound(track, VOLUME);
            activeTrack = track;
            mc.m_91106_().m_120367_(active);
        }
    }

    private static SoundEvent trackFor(ResourceKey<Level> dim) {
        if (ModDimensions.LIMINAL_WAYS.equals(dim)) return ModSounds.LIMINAL_WAYS_MUSIC.get();
        if (ModDimensions.LIMINAL_BRIDGES.equals(dim)) return ModSounds.LIMINAL_BRIDGES_MUSIC.get();
        if (ModDimensions.LIMINAL_SANDCASTLES.equals(dim)) return ModSounds.LIMINAL_SANDCASTLES_MUSIC.get();
        return null;
    }
}
