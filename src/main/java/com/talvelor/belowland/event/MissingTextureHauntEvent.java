/*
 * Picks the player's nearest confirmed house when its centre is 50 to 96 blocks away, and keeps a
 * per-player haunt: a box centred on that house which one server-tick handler fills with
 * missing-texture particles sent to that player. canFireFor and fire each repeat the house search,
 * and fire registers the shared HauntTicker on first use. Every haunt stays in the static ACTIVE
 * list until one of these happens: the owner comes within 10 blocks of the box, stays aimed at it
 * for 100 straight ticks, strays 160 blocks from its centre, leaves the server or reaches the
 * five-minute cap.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.house.HouseRegion;
import com.talvelor.belowland.house.HouseTracker;
import com.talvelor.belowland.particle.ModParticles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Tier: MEDIUM (weight 4).
 *
 * Picks the nearest confirmed house of the player and fills a box around it
 * with missing-texture particles. Coming close to the box, or looking at it
 * long enough, ends the haunt.
 **/
public class MissingTextureHauntEvent implements IEvent {

    private static final int   HOUSE_SEARCH_RADIUS     = 200; // blocks
    /**
     * Compared against the squared distance from the player's block position to the house centre,
     * not to any bed, so with the next bound the house must be 50 to 96 blocks away.
     */
    private static final double MIN_FROM_BED_SQ        = 50.0 * 50.0; // >= 50 blocks
    private static final double MAX_FROM_BED_SQ         = 96.0 * 96.0; // <= 96 blocks
    /** Within this distance of the bounding box the haunt is dispelled. */
    private static final double DISPEL_PROXIMITY_SQ    = 10.0 * 10.0;
    /** Ticks the player must spend looking at the box to earn the unsummon. */
    private static final int    GAZE_TICKS_TO_DISPEL   = 100;
    /** Slack added to the look cone so the box is forgiving in framing. */
    private static final double LOOK_MARGIN_RAD        = Math.toRadians(7.0);
    /** Floor on the look-cone cosine, so the cone never gets wider than about 57 degrees. */
    private static final double MIN_LOOK_COS           = 0.55;
    /** Beyond this squared distance from the center the haunt is dropped. */
    private static final double FORGET_SQ              = 160.0 * 160.0;
    /**
     * 20 ticks × 60 × 5 = 6000 ticks; age keeps counting while the owner is in another dimension,
     * so time spent there uses up the cap.
     */
    private static final int    MAX_LIFETIME_TICKS     = 20 * 60 * 5; // 5 min hard cap
    private static final int    PARTICLES_PER_TICK     = 4;
    /** Box half-extent expressed as a uniform-distribution-to-gaussian scaler. */
    private static final double UNIFORM_TO_GAUSSIAN    = 0.57735;
    /** Bounds for the half-extents of the haunted box. */
    private static final int HALF_XZ_MAX = 14;
    private static final int HALF_Y_MAX = 10;
    private static final int HALF_MIN = 3;

    /**
     * Haunts of all players, shared by canFireFor, fire and the ticker; the ticker removes entries
     * only through its iterator.
     */
    private static final List<Haunt> ACTIVE = new ArrayList<>();
    /**
     * Set on the first fire so the class puts a single HauntTicker on the event bus.
     */
    private static boolean tickHandlerRegistered = false;

    @Override public String id()              { return "missing_texture_haunt"; }
    @Override public EventTier tier()         { return EventTier.MEDIUM; }
    @Override public int weight()             { return 4; }
    @Override public boolean requiresSurface(){ return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // Refuses players for whom either state check is true, then players who already own a
        // haunt, so a second haunt is not started for the same player.
        if (player.m_7500_() || player.m_5833_()) return false;
        if (hasActiveHaunt(player.m_20148_())) return false;
        HouseRegion house = HouseTracker.findNearestConfirmedHouse(
                player.m_20148_(), player.m_20183_(), HOUSE_SEARCH_RADIUS);
        if (house == null) return false;
        // Squared distance, hence the _SQ bounds; e.g. a house 70 blocks away gives 4900, inside
        // 2500..9216.
        double d = player.m_20183_().m_123331_(house.getCenter());
        return d >= MIN_FROM_BED_SQ && d <= MAX_FROM_BED_SQ;
    }

    @Override
    public void fire(ServerPlayer player) {
        // Searches again because fire is handed only the player; if no house is found now, nothing
        // is started.
        HouseRegion house = HouseTracker.findNearestConfirmedHouse(
                player.m_20148_(), player.m_20183_(), HOUSE_SEARCH_RADIUS);
        if (house == null) return;
        if (!tickHandlerRegistered) {
            MinecraftForge.EVENT_BUS.register(new HauntTicker());
            tickHandlerRegistered = true;
        }
        // The haunt records the player's current dimension, and the ticker only advances it while
        // the owner is there.
        ACTIVE.add(Haunt.fromHouse(player, house));
        // Logs the straight-line distance, rounded down to whole blocks.
        Belowland.LOGGER.info("[Belowland] missing_texture_haunt: rigged {}'s base ({} blocks out)",
                player.m_7755_().getString(),
                (int) Math.sqrt(player.m_20183_().m_123331_(house.getCenter())));
    }

    private static boolean hasActiveHaunt(UUID id) {
        for (Haunt h : ACTIVE) if (h.owner.equals(id)) return true;
        return false;
    }

    /**
     * Bounds v to lo..hi; every caller here passes lo below hi.
     */
    private static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    // ── Haunt state ──────────────────────────────────────────────────────────

    private static final class Haunt {
        final UUID owner;
        final ResourceKey<Level> dim;
        final Vec3 center;
        /**
         * Box bounds in block coordinates: the centre block minus and plus the clamped
         * half-extents.
         */
        final double minX;
        final double minY;
        final double minZ;
        final double maxX;
        final double maxY;
        final double maxZ;
        /**
         * Radius used for the look cone, one and a half blocks beyond the larger horizontal
         * half-extent.
         */
        final double visualRadius;
        /**
         * Consecutive ticks the owner has been aiming at the box; reset to zero on any tick they
         * look away.
         */
        int gazeTicks = 0;
        int age = 0;

        private Haunt(UUID owner, ResourceKey<Level> dim, Vec3 center,
                      double minX, double minY, double minZ,
                      double maxX, double maxY, double maxZ, double visualRadius) {
            this.owner = owner;
            this.dim = dim;
            this.center = center;
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
            this.visualRadius = visualRadius;
        }

        static Haunt fromHouse(ServerPlayer player, HouseRegion house) {
            BlockPos c = house.getCenter();
            // Bounds start at the house centre, so the centre is inside them even when every
            // placed block lies to one side.
            int loX = c.m_123341_();
            int loY = c.m_123342_();
            int loZ = c.m_123343_();
            int hiX = c.m_123341_();
            int hiY = c.m_123342_();
            int hiZ = c.m_123343_();
            boolean any = false;
            for (BlockPos p : house.getPlacedBlocks()) {
                any = true;
                loX = Math.min(loX, p.m_123341_());
                hiX = Math.max(hiX, p.m_123341_());
                loY = Math.min(loY, p.m_123342_());
                hiY = Math.max(hiY, p.m_123342_());
                loZ = Math.min(loZ, p.m_123343_());
                hiZ = Math.max(hiZ, p.m_123343_());
            }
            // With no placed blocks the bounds become the centre widened by 5 on x and z, 1 down
            // and 6 up, which gives half-extents 7, 7 and 5 below.
            if (!any) {
                loX -= 5;
                hiX += 5;
                loZ -= 5;
                hiZ += 5;
                loY -= 1;
                hiY += 6;
            }
            // Half-extent is half the span plus 2 blocks, clamped; e.g. placed x from 100 to 111
            // gives 11 / 2 + 2 = 7, while a 40-wide span gives 22 and is cut to 14.
            int halfX = clamp((hiX - loX) / 2 + 2, HALF_MIN, HALF_XZ_MAX);
            int halfZ = clamp((hiZ - loZ) / 2 + 2, HALF_MIN, HALF_XZ_MAX);
            int halfY = clamp((hiY - loY) / 2 + 2, HALF_MIN, HALF_Y_MAX);

            int cx = c.m_123341_();
            int cy = c.m_123342_();
            int cz = c.m_123343_();

            // The box is centred on the house centre, not on the middle of the bounds, so a
            // lopsided house can extend past one side of it.
            double minX = cx - halfX;
            double maxX = cx + halfX;
            double minY = cy - halfY;
            double maxY = cy + halfY;
            double minZ = cz - halfZ;
            double maxZ = cz + halfZ;
            Vec3 center = new Vec3(cx + 0.5, cy + 0.5, cz + 0.5);
            // E.g. halfX 7 and halfZ 5 give 8.5.
            double visualRadius = Math.max(halfX, halfZ) + 1.5;
            return new Haunt(player.m_20148_(),
                    player.m_9236_().m_46472_(), center,
                    minX, minY, minZ, maxX, maxY, maxZ, visualRadius);
        }
    }

    // ── Tick handler ─────────────────────────────────────────────────────────

    public static final class HauntTicker {

        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent event) {
            // Acts once per server tick, in the END phase only.
            if (event.phase != TickEvent.Phase.END) return;
            if (ACTIVE.isEmpty()) return;
            MinecraftServer server = event.getServer();

            // An explicit iterator lets haunts be removed while the list is walked.
            Iterator<Haunt> iter = ACTIVE.iterator();
            while (iter.hasNext()) {
                Haunt h = iter.next();
                h.age++;
                // Owner is looked up in every loaded level; if not found the haunt is dropped.
                ServerPlayer player = findPlayer(server, h.owner);
                if (player == null) {
                    iter.remove();
                    continue;
                }
                if (h.age >= MAX_LIFETIME_TICKS) {
                    iter.remove();
                    continue;
                }
                // Leaves gazeTicks untouched while the owner is elsewhere; only age moves on.
                if (!player.m_9236_().m_46472_().equals(h.dim)) {
                    // Skip while the player is in another dimension.
                    continue;
                }
                ServerLevel level = player.m_284548_();
                // Distances and the look direction are measured from the eye, not the feet.
                Vec3 eye = player.m_146892_();

                // Forget the haunt if the player walked too close.
                if (distToBoxSq(eye, h) <= DISPEL_PROXIMITY_SQ) {
                    iter.remove();
                    continue;
                }
                // Forget the haunt if the player walked too far away.
                double distSq = eye.m_82557_(h.center);
                if (distSq >= FORGET_SQ) {
                    iter.remove();
                    continue;
                }

                // Look-tracking.
                double dist = Math.sqrt(distSq);
                // Cone half-angle is the angle the visual radius subtends at this distance plus 7
                // degrees; e.g. radius 8.5 at 60 blocks gives atan(8.5/60) ≈ 8.1°, plus 7° ≈
                // 15.1°, cosine ≈ 0.966.
                double cone = Math.cos(Math.atan2(h.visualRadius, dist) + LOOK_MARGIN_RAD);
                // Up close the angle grows; e.g. radius 15.5 at 13 blocks gives about 50° + 7° =
                // 57°, cosine ≈ 0.545, raised to 0.55.
                if (cone < MIN_LOOK_COS) cone = MIN_LOOK_COS;
                // Dot product of the view vector with the unit vector from the eye to the centre;
                // it reaches cone when the centre lies inside the cone.
                double dot = player.m_20154_().m_82526_(h.center.m_82546_(eye).m_82541_());
                if (dot >= cone) {
                    h.gazeTicks++;
                    // 100 consecutive ticks, five seconds at 20 ticks per second, end the haunt
                    // before another cloud is sent.
                    if (h.gazeTicks >= GAZE_TICKS_TO_DISPEL) {
                        iter.remove();
                        continue;
                    }
                } else {
                    h.gazeTicks = 0;
                }

                // Particle cloud.
                spawnCloud(level, player, h);
            }
        }

        private void spawnCloud(ServerLevel level, ServerPlayer player, Haunt h) {
            // Emits PARTICLES_PER_TICK particles around the box centre for the owner, with a
            // per-axis spread of half-extent × 0.57735; e.g. halfX 7 gives a spread of about 4.04.
            level.m_8624_(player, ModParticles.MISSING_TEXTURE.get(), true,
                    h.center.f_82479_, h.center.f_82480_, h.center.f_82481_,
                    PARTICLES_PER_TICK,
                    (h.maxX - h.minX) * 0.5 * UNIFORM_TO_GAUSSIAN,
                    (h.maxY - h.minY) * 0.5 * UNIFORM_TO_GAUSSIAN,
                    (h.maxZ - h.minZ) * 0.5 * UNIFORM_TO_GAUSSIAN,
                    0.0);
        }

        /**
         * Per-axis gap to the box is zero when the coordinate lies between the bounds, so a point
         * inside returns 0; e.g. an eye 3 blocks west of minX and level with the box gives 9.
         */
        private static double distToBoxSq(Vec3 p, Haunt h) {
            double dx = Math.max(Math.max(h.minX - p.f_82479_, 0), p.f_82479_ - h.maxX);
            double dy = Math.max(Math.max(h.minY - p.f_82480_, 0), p.f_82480_ - h.maxY);
            double dz = Math.max(Math.max(h.minZ - p.f_82481_, 0), p.f_82481_ - h.maxZ);
            return dx * dx + dy * dy + dz * dz;
        }

        /**
         * Checks each level in turn and returns the first player entity with that UUID, or null
         * when none has it.
         */
        private static ServerPlayer findPlayer(MinecraftServer server, UUID id) {
            for (ServerLevel sl : server.m_129785_()) {
                if (sl.m_46003_(id) instanceof ServerPlayer sp) return sp;
            }
            return null;
        }
    }
}
