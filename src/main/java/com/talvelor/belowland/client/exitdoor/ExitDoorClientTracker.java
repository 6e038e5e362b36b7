package com.talvelor.belowland.client.exitdoor;

import com.talvelor.belowland.block.ExitDoorBlock;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side tracker of open Exit Doors (lower halves) near the player.
 *
 * Scanning cost: ~64³ blocks per scan. Throttled to once per 20 ticks and
 * only walks chunk sections whose palette may contain ExitDoorBlock, so an
 * empty world costs little beyond the palette check.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class ExitDoorClientTracker {

    /** Horizontal + vertical scan radius in blocks. */
    private static final int SCAN_RADIUS = 32;

    /** Rescan every N client ticks. 20 ticks == 1s. */
    private static final int SCAN_PERIOD = 20;

    /**
     * Replaced wholesale on each scan and read from the render thread, so it must be a concurrent
     * set; a plain HashSet could throw during iteration.
     */
    private static final Set<BlockPos> OPEN_DOORS = ConcurrentHashMap.newKeySet();
    private static int cooldown = 0;

    /** Read-only view of the current open doors. Safe to iterate from the
     *  render thread; mutated on client tick. */
    public static Set<BlockPos> getOpenDoors() {
        // Wraps the live set rather than copying it, so callers see the next rescan without
        // fetching again and may catch it between clear and addAll.
        return Collections.unmodifiableSet(OPEN_DOORS);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick; without the phase check the START and END phases would both count
        // down the cooldown.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Leaving a world drops every tracked door so no stale positions survive into the next
        // world.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            OPEN_DOORS.clear();
            return;
        }
        // The countdown runs 20, 19 … 0, so a scan lands on every 21st tick and the very first
        // tick after joining scans at once.
        if (cooldown-- > 0) return;
        cooldown = SCAN_PERIOD;
        rescan(mc.f_91073_, mc.f_91074_.m_20183_());
    }

    /**
     * Walk every chunk section inside SCAN_RADIUS and collect lower-half
     * ExitDoorBlock positions that are in the open state.
     *
     * Results are collected into a fresh HashSet first and then copied
     * into OPEN_DOORS.
     */
    private static void rescan(Level level, BlockPos center) {
        Set<BlockPos> found = new HashSet<>();

        // Shift by 4 floors toward negative infinity, so a center x of -5 gives (-37 >> 4) = -3,
        // the chunk holding x = -37; division would round toward zero and miss it.
        int cx0 = (center.m_123341_() - SCAN_RADIUS) >> 4;
        int cx1 = (center.m_123341_() + SCAN_RADIUS) >> 4;
        int cz0 = (center.m_123343_() - SCAN_RADIUS) >> 4;
        int cz1 = (center.m_123343_() + SCAN_RADIUS) >> 4;

        // Clamped to the world's build height so sections outside the level are never considered.
        int minY = Math.max(center.m_123342_() - SCAN_RADIUS, level.m_141937_());
        int maxY = Math.min(center.m_123342_() + SCAN_RADIUS, level.m_151558_() - 1);

        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                // The false flag means no chunk is loaded or generated here; unloaded chunks come
                // back null and are skipped.
                var chunk = level.m_6522_(cx, cz, ChunkStatus.f_62326_, false);
                if (chunk == null) continue;

                var sections = chunk.m_7103_();
                // Index of the lowest section; adding the array index gives the section's Y in
                // section units, which can be negative.
                int baseIdx = chunk.m_151560_();

                // Clamp the scan box to this chunk's column.
                int x0  = Math.max((cx << 4), center.m_123341_() - SCAN_RADIUS);
                int x1  = Math.min((cx << 4) + 15, center.m_123341_() + SCAN_RADIUS);
                int z0  = Math.max((cz << 4), center.m_123343_() - SCAN_RADIUS);
                int z1  = Math.min((cz << 4) + 15, center.m_123343_() + SCAN_RADIUS);

                // Y is not clamped per chunk, so each section is tested against the scan band and
                // skipped when it lies wholly above or below.
                for (int si = 0; si < sections.length; si++) {
                    int sectionY = baseIdx + si;
                    int secYMin = sectionY << 4;
                    if (secYMin + 15 < minY || secYMin > maxY) continue;

                    var section = sections[si];
                    // All-air sections are skipped before the palette check.
                    if (section.m_188008_()) continue;
                    // The palette test is the cheap filter: only sections whose palette can hold
                    // an ExitDoorBlock are walked block by block.
                    if (!section.m_63002_(s -> s.m_60734_() instanceof ExitDoorBlock)) continue;

                    int yStart = Math.max(minY, secYMin);
                    int yEnd   = Math.min(maxY, secYMin + 15);

                    for (int x = x0; x <= x1; x++) {
                        for (int y = yStart; y <= yEnd; y++) {
                            for (int z = z0; z <= z1; z++) {
                                // Masking to 0..15 turns world coordinates into section-local
                                // ones; x0..x1 and z0..z1 never leave this chunk, so the mask
                                // loses nothing.
                                BlockState s = section.m_62982_(x & 15, y & 15, z & 15);
                                if (!(s.m_60734_() instanceof ExitDoorBlock)) continue;
                                // Only the lower half of an open door is recorded, giving one
                                // entry per door; the renderer adds two blocks of height from
                                // there.
                                if (!s.m_61143_(DoorBlock.f_52727_)) continue;
                                if (s.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) continue;
                                found.add(new BlockPos(x, y, z));
                            }
                        }
                    }
                }
            }
        }

        // Clear and refill keeps the same set instance that getOpenDoors handed out, so existing
        // views stay live.
        OPEN_DOORS.clear();
        OPEN_DOORS.addAll(found);
    }
}
