package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.LightAmuletHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the dash VFX. Each burst spawns the configured particle
 * layers; delayed layers are scheduled here and spawn at the jumper's
 * position at the time they fire.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class LightAmuletDashTrailClient {
    private LightAmuletDashTrailClient() {}

    private static final class PendingLayer {
        final int entityId;
        /**
         * Counts down from delayTicks; the layer fires on the tick it reaches 0.
         */
        int ticksLeft;
        final LightAmuletHandler.DashLayerSpec spec;

        PendingLayer(int entityId, LightAmuletHandler.DashLayerSpec spec) {
            this.entityId = entityId;
            this.ticksLeft = spec.delayTicks();
            this.spec = spec;
        }
    }

    // Client tick thread only — no synchronization needed.
    private static final List<PendingLayer> PENDING_LAYERS = new ArrayList<>();

    /** Spawns the immediate layers of a burst and queues the delayed ones. */
    public static void onBurst(int entityId, double x, double y, double z) {
        // A burst with no level loaded is dropped entirely, delayed layers included.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        for (LightAmuletHandler.DashLayerSpec spec : LightAmuletHandler.DASH_LAYERS) {
            if (spec.delayTicks() <= 0) {
                // Immediate layers use the burst position.
                spawnLayer(level, x, y, z, spec);
            } else {
                // Only the entity id is kept, so the delayed layer follows the jumper instead of
                // the burst point.
                PENDING_LAYERS.add(new PendingLayer(entityId, spec));
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING_LAYERS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Leaving the world drops every pending layer; entity ids would not carry over.
        if (mc.f_91073_ == null) {
            PENDING_LAYERS.clear();
            return;
        }
        // Frozen ticks must not advance the schedule either.
        if (mc.m_91104_()) return;

        Iterator<PendingLayer> it = PENDING_LAYERS.iterator();
        while (it.hasNext()) {
            PendingLayer pending = it.next();
            // Example: delayTicks 3 fires on the third unpaused tick after the burst.
            if (--pending.ticksLeft > 0) continue;
            Entity jumper = mc.f_91073_.m_6815_(pending.entityId);
            if (jumper != null) { // may have despawned/left → skip, don't crash
                // The 0.05 lift puts the spawn just above the feet.
                spawnLayer(mc.f_91073_,
                        jumper.m_20185_(), jumper.m_20186_() + 0.05, jumper.m_20189_(),
                        pending.spec);
            }
            // Removed whether or not it spawned, so a vanished entity cannot leave a layer queued
            // forever.
            it.remove();
        }
    }

    /**
     * One layer: radial ring in the horizontal plane, tilted down by
     * {@code downAngleDeg}, with a slight random upward bias.
     */
    private static void spawnLayer(ClientLevel level, double x, double y, double z,
                                   LightAmuletHandler.DashLayerSpec spec) {
        double downAngleRad = Math.toRadians(spec.downAngleDeg());
        double horizScale = Math.cos(downAngleRad); // e.g. 0.866 for 30° down
        double vertBase = -Math.sin(downAngleRad);  // e.g. -0.5  for 30° down
        for (int i = 0; i < spec.count(); i++) {
            // The angle is uniform over the full circle, so the ring has no preferred direction.
            double ang = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double speed = spec.speedMin()
                    + level.f_46441_.m_188500_() * (spec.speedMax() - spec.speedMin());
            double vx = Math.cos(ang) * speed * horizScale;
            double vz = Math.sin(ang) * speed * horizScale;
            // Downward component from the tilt plus a small upward jitter of up to 0.03.
            double vy = speed * vertBase + level.f_46441_.m_188500_() * 0.03;
            level.m_7106_((ParticleOptions) spec.type().get(), x, y, z, vx, vy, vz);
        }
    }
}
