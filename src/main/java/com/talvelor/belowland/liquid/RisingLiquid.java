/*
 * Keeps one server-wide rising liquid in static fields and advances it at the end phase of each
 * server tick. Commands change the state through start, stop, reset and the setters. While the
 * chosen dimension has players, the tick raises the surface by rate and kills survival players at
 * or below it after sending them a flood cutscene packet. Every ten such ticks it saves to
 * RisingLiquidData and broadcasts. On the first tick seen for a new server object, all state is
 * cleared and then restored from saved data. Passing 1024 stops the rise.
 */
package com.talvelor.belowland.liquid;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.cutscene.CutsceneIds;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CPlayCutscenePacket;
import com.talvelor.belowland.network.S2CRisingLiquidPacket;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-owned rising liquid: each tick the surface rises by rate, survival
 * players at or below it die, and the state is broadcast with its dimension
 * and saved to {@link RisingLiquidData} so a reload resumes it
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class RisingLiquid {

    public static final double DEFAULT_RATE = 0.03;

    /**
     * Once currentY passes this, the rise stops and saves; at 0.03 per tick from y=0 that takes
     * 34,134 ticks.
     */
    private static final double SOFT_CAP = 1024.0;

    /**
     * Active ticks between periodic save-and-broadcast calls.
     */
    private static final int BROADCAST_EVERY = 10;

    private static volatile boolean running = false;
    private static ResourceKey<Level> dim = null;
    private static double currentY = 0.0;
    private static double rate = DEFAULT_RATE;

    private static int broadcastCounter = 0;
    /**
     * Set once per server, so restoring from saved data happens only on that server's first tick.
     */
    private static MinecraftServer restoredFor = null;

    /**
     * Reused level for dim; cleared for a new server and looked up again in the tick while null.
     */
    private static ServerLevel cachedLevel = null;

    private RisingLiquid() { }

    /**
     * Replaces all state, then saves and sends it at once, so a reload right after keeps the run.
     */
    public static void start(ServerLevel level, double baseY, double r) {
        dim = level.m_46472_();
        cachedLevel = level;
        currentY = baseY;
        rate = r;
        running = true;
        broadcastCounter = 0;
        Belowland.LOGGER.info("[Belowland] rising liquid start @ y={} rate={} in {}", baseY, r, dim.m_135782_());
        save(level.m_7654_());
        broadcastNow(level.m_7654_());
    }

    public static void stop(MinecraftServer server) {
        running = false;
        Belowland.LOGGER.info("[Belowland] rising liquid stop");
        save(server);
        broadcastNow(server);
    }

    /**
     * Unlike stop, also sets currentY to 0; rate and dimension stay as they were.
     */
    public static void reset(MinecraftServer server) {
        running = false;
        currentY = 0.0;
        save(server);
        broadcastNow(server);
    }

    /**
     * No save or broadcast here; callers such as the command broadcast themselves.
     */
    public static void setRate(double r) { rate = r; }

    public static void setY(double y) { currentY = y; }

    public static boolean isRunning() { return running; }

    public static double currentY() { return currentY; }

    public static double rate() { return rate; }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the rise advances once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();

        // Compared by reference, so a different server object starts from defaults before
        // restoring.
        if (restoredFor != server) {
            restoredFor = server;
            running = false;
            dim = null;
            cachedLevel = null;
            currentY = 0.0;
            rate = DEFAULT_RATE;
            broadcastCounter = 0;
            restoreFrom(server);
        }
        if (!running) {
            return;
        }

        ServerLevel level = cachedLevel;
        if (level == null && dim != null) {
            level = server.m_129880_(dim);
            cachedLevel = level;
        }
        // Stops without saving if the dimension's level can't be found, so saved data still says
        // running until the next save.
        if (level == null) {
            running = false;
            return;
        }
        // With no players in the dimension, the rise pauses and stays saved as running.
        if (level.m_6907_().isEmpty()) {
            return;
        }
        // For example, at y=10.00 with rate 0.03, ten ticks with players present bring the surface
        // to 10.30.
        currentY += rate;

        // Checked before the kill loop, so the tick that crosses the cap kills no one.
        if (currentY > SOFT_CAP) {
            running = false;
            save(server);
            broadcastNow(server);
            return;
        }

        for (ServerPlayer p : level.m_6907_()) {
            // creative and spectator players are never killed
            if (p.m_7500_() || p.m_5833_()) {
                continue;
            }

            // The cutscene packet is sent before the damage.
            if (p.m_6084_() && p.m_20186_() <= currentY) {
                ModNetworking.sendToPlayer(p, new S2CPlayCutscenePacket(CutsceneIds.FLOOD_DEATH));
                p.m_6469_(p.m_269291_().m_269341_(), Float.MAX_VALUE);
            }
        }

        // The counter is reset in start and restore, and ticks paused for an empty dimension don't
        // count.
        if (++broadcastCounter >= BROADCAST_EVERY) {
            broadcastCounter = 0;
            save(server);
            broadcastNow(server);
        }
    }

    /**
     * Always writes to data on the overworld, whatever the liquid's dimension; an unset dim saves
     * as an empty id, which restoreFrom treats as nothing to resume.
     */
    private static void save(MinecraftServer server) {
        if (server == null) {
            return;
        }
        ServerLevel overworld = server.m_129783_();
        if (overworld == null) {
            return;
        }
        RisingLiquidData data = RisingLiquidData.get(overworld);
        data.running = running;
        data.dimId = dim == null ? "" : dim.m_135782_().toString();
        data.y = currentY;
        data.rate = rate;
        data.m_77762_();
    }

    private static void restoreFrom(MinecraftServer server) {
        if (server == null) {
            return;
        }
        ServerLevel overworld = server.m_129783_();
        if (overworld == null) {
            return;
        }
        RisingLiquidData data = RisingLiquidData.get(overworld);
        // Restores only an active run with a dimension id; otherwise the defaults just set in the
        // tick stay.
        if (!data.running || data.dimId.isEmpty()) {
            return;
        }

        // cachedLevel may be null if the level isn't found; the tick then looks it up again and
        // stops if it is still missing.
        dim = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(data.dimId));
        cachedLevel = server.m_129880_(dim);
        currentY = data.y;
        rate = data.rate;
        running = true;
        broadcastCounter = 0;
        Belowland.LOGGER.info("[Belowland] rising liquid restored @ y={} rate={} in {}", currentY, rate, data.dimId);
        broadcastNow(server);
    }

    public static void broadcastNow(MinecraftServer server) {
        if (server == null) {
            return;
        }

        // Without a dimension, the packet carries the placeholder belowland:none.
        ResourceLocation dimRL = dim == null ? new ResourceLocation("belowland", "none") : dim.m_135782_();
        S2CRisingLiquidPacket pkt = new S2CRisingLiquidPacket(running, dimRL, currentY, rate);

        // When the level exists, only players in that dimension get the update.
        if (dim != null) {
            ServerLevel level = server.m_129880_(dim);
            if (level != null) {
                for (ServerPlayer p : level.m_6907_()) {
                    ModNetworking.sendToPlayer(p, pkt);
                }
                return;
            }
        }
        // fallback: no dimension set or its level isn't loaded, send to everyone
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            ModNetworking.sendToPlayer(p, pkt);
        }
    }
}
