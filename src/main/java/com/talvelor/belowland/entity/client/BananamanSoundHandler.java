package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.bananaman.BananamanEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives {@link BananamanScreamSound} — one instance per live Bananaman.
 *
 * <p>Polls client ticks and registers looping instances with the sound manager.
 * Each instance gates its own volume by distance to the player, so entities far
 * away go silent without us having to remove them from the manager.</p>
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BananamanSoundHandler {

    /**
     * Static-only holder for the event subscriber.
     */
    private BananamanSoundHandler() {}

    /**
     * Keyed by entity id so each live Bananaman gets at most one sound; entries stay until their
     * sound reports stopped or the sound manager no longer holds it.
     */
    private static final Map<Integer, BananamanScreamSound> ACTIVE = new HashMap<>();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Run once per tick, at the end phase, so entity lists reflect that tick's updates.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // Forget everything when no world is loaded so the map holds no stale instances.
            ACTIVE.clear();
            return;
        }

        // Spawn new instances for any Bananaman we haven't seen yet.
        for (Entity e : mc.f_91073_.m_104735_()) {
            // Dead entities are skipped so a sound is never started that would stop on its first
            // tick.
            if (!(e instanceof BananamanEntity b)) continue;
            if (!b.m_6084_()) continue;
            // The duplicate check prevents a second overlapping loop for the same entity on later
            // ticks.
            if (ACTIVE.containsKey(b.m_19879_())) continue;

            BananamanScreamSound s = new BananamanScreamSound(b);
            ACTIVE.put(b.m_19879_(), s);
            mc.m_91106_().m_120367_(s);
        }

        // Drop instances that have stopped or that the sound manager is no longer playing.
        ACTIVE.values().removeIf(s -> s.m_7801_() || !mc.m_91106_().m_120403_(s));
    }
}
