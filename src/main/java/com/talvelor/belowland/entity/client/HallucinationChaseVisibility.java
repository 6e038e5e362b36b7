/*
 * At the end of each client tick, finds chase-mode hallucinations near the player and checks
 * whether each lies in front of the camera with no block in the way. The first visible tick plays
 * a scare sound, and six consecutive visible ticks send a C2SHallucinationSeenPacket to the
 * server. Two static maps keyed by entity UUID carry the consecutive-tick count and the reported
 * flag from tick to tick. Both maps are cleared when there is no world or player, and pruned of
 * entities no longer found by the scan.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.HallucinationEntity;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.network.C2SHallucinationSeenPacket;
import com.talvelor.belowland.network.ModNetworking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class HallucinationChaseVisibility {

    /**
     * Used as the margin around the player's bounding box, so the scan covers a box rather than a
     * sphere.
     */
    private static final double SCAN_RANGE = 40.0;

    /**
     * Holds consecutive visible ticks per entity; the entry is removed on any hidden tick, so
     * counting restarts from 1.
     */
    private static final Map<UUID, Integer> SEEN_TICKS = new HashMap<>();
    /**
     * Reported entities are skipped until prune drops them, so one that leaves and re-enters the
     * scan can be reported again.
     */
    private static final Map<UUID, Boolean> REPORTED = new HashMap<>();

    private HallucinationChaseVisibility() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so the work happens once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Clearing here means a later world starts with no leftover counts.
        if (mc.f_91073_ == null || mc.f_91074_ == null) { SEEN_TICKS.clear(); REPORTED.clear(); return; }

        Camera cam = mc.f_91063_.m_109153_();
        Vec3 camPos = cam.m_90583_();
        Vector3f lookF = cam.m_253058_();
        Vec3 camLook = new Vec3(lookF.x(), lookF.y(), lookF.z());

        AABB scanBox = mc.f_91074_.m_20191_().m_82400_(SCAN_RANGE);
        List<HallucinationEntity> chasers = mc.f_91073_.m_6443_(HallucinationEntity.class,
                scanBox, h -> h.getMode() == HallucinationEntity.Mode.CHASE);

        for (HallucinationEntity h : chasers) {
            UUID id = h.m_20148_();
            if (Boolean.TRUE.equals(REPORTED.get(id))) continue;

            if (isVisibleFromCamera(mc, camPos, camLook, h)) {
                // Example: visible for six ticks gives counts 1 to 6; count 1 plays the sound,
                // count 6 sends the packet and marks the entity. A hidden tick at count 4 removes
                // the entry, and the next sighting plays the sound again.
                int ticks = SEEN_TICKS.merge(id, 1, Integer::sum);
                if (ticks == 1) {
                    mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                            ModSounds.HALLUCINATION_SCARE.get(), 1f, 1f));
                }
                if (ticks >= 6) {
                    ModNetworking.sendToServer(new C2SHallucinationSeenPacket(h.m_19879_()));
                    REPORTED.put(id, true);
                }
            } else {
                SEEN_TICKS.remove(id);
            }
        }

        // Runs after the loop so entries for entities that left the scan box or chase mode are
        // dropped.
        prune(chasers);
    }

    private static boolean isVisibleFromCamera(Minecraft mc, Vec3 camPos, Vec3 camLook,
                                               HallucinationEntity h) {
        Vec3 center = h.m_20182_().m_82520_(0.0, h.m_20206_() * 0.5, 0.0);

        Vec3 toHim = center.m_82546_(camPos).m_82541_();
        // Requires the dot product of the look vector and the unit direction to the entity's
        // mid-height to exceed 0.35; with unit vectors this is within about 69.5 degrees of the
        // view direction.
        if (camLook.m_82526_(toHim) <= 0.35) return false;

        // The ray is tested against block colliders only, with fluids ignored and entities not
        // checked; only a MISS counts as visible.
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(camPos, center,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    private static void prune(List<HallucinationEntity> stillTracked) {
        if (SEEN_TICKS.isEmpty() && REPORTED.isEmpty()) return;
        Set<UUID> live = new HashSet<>();
        for (HallucinationEntity h : stillTracked) live.add(h.m_20148_());
        SEEN_TICKS.keySet().removeIf(id -> !live.contains(id));
        REPORTED.keySet().removeIf(id -> !live.contains(id));
    }
}
