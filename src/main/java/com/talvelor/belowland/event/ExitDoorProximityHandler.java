package com.talvelor.belowland.event;

import com.talvelor.belowland.block.ExitDoorBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side driver of the exit doors. {@link ExitDoorBlock} registers each lower half here while
 * it exists, and the door cannot be used by hand: it stands open (lit, with the portal and hum the
 * client draws for open doors) while a player is within {@link #OPEN_RADIUS}, and closes when
 * nobody is. A player who steps into an open doorway is sent home, to their overworld respawn
 * point or else the overworld spawn.
 *
 * <p>Kept in memory by dimension; server thread only.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class ExitDoorProximityHandler {

    /** The reach of the client's open-door scan, so the portal shows as soon as it opens. */
    private static final double OPEN_RADIUS = 32.0;

    /**
     * Not saved: holds only the doors registered since the server started, grouped by dimension.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> DOORS = new HashMap<>();

    private ExitDoorProximityHandler() {}

    public static void registerDoor(Level level, BlockPos pos) {
        // Copied, since the caller's position may be mutable.
        DOORS.computeIfAbsent(level.m_46472_(), k -> new HashSet<>()).add(pos.m_7949_());
    }

    public static void unregisterDoor(Level level, BlockPos pos) {
        Set<BlockPos> doors = DOORS.get(level.m_46472_());
        // Removing an unknown position, or from a dimension with no doors, does nothing.
        if (doors != null) doors.remove(pos);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // END phase only, so each level is handled once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Client levels carry no doors to drive.
        if (!(event.level instanceof ServerLevel level)) return;
        Set<BlockPos> doors = DOORS.get(level.m_46472_());
        if (doors == null || doors.isEmpty()) return;
        // Iterates a copy: opening or closing a door re-runs its onPlace, which registers it again.
        for (BlockPos pos : new ArrayList<>(doors)) {
            // Unloaded doors are left alone rather than loading their chunk.
            if (!level.m_46749_(pos)) continue;
            BlockState lower = level.m_8055_(pos);
            // A position no longer holding an exit door, because it was broken or replaced, is
            // dropped here.
            if (!(lower.m_60734_() instanceof ExitDoorBlock)) {
                doors.remove(pos);
                continue;
            }
            boolean near = false;
            ServerPlayer entering = null;
            for (ServerPlayer p : level.m_6907_()) {
                BlockPos at = p.m_20183_();
                // The left side is a squared distance, so it is compared against 32² = 1024.
                if (at.m_123331_(pos) <= OPEN_RADIUS * OPEN_RADIUS) near = true;
                // Standing in either half's cell counts as entering. If several players stand
                // there, only the last one found is sent this tick.
                if (at.equals(pos) || at.equals(pos.m_7494_())) entering = p;
            }
            boolean open = lower.m_61143_(DoorBlock.f_52727_);
            // Only a door that was already open at the start of this tick sends anyone. A door
            // that opens now sends no one until the next tick.
            if (open && entering != null) sendHome(entering);
            // Written only on a change, so an idle door causes no block update each tick.
            if (open != near) setOpen(level, pos, lower, near);
        }
    }

    /** Sets both halves, since the door is driven here and not by its own use. */
    private static void setOpen(ServerLevel level, BlockPos pos, BlockState lower, boolean open) {
        // Flag 3 both notifies neighbours and sends the change to clients.
        level.m_7731_(pos, lower.m_61124_(DoorBlock.f_52727_, open), 3);
        BlockState upper = level.m_8055_(pos.m_7494_());
        // The upper half is set only while it is still an exit door, so a broken top is not
        // replaced.
        if (upper.m_60734_() instanceof ExitDoorBlock) {
            level.m_7731_(pos.m_7494_(), upper.m_61124_(DoorBlock.f_52727_, open), 3);
        }
    }

    private static void sendHome(ServerPlayer player) {
        ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);
        // With no overworld loaded, the player stays where they are.
        if (overworld == null) return;
        BlockPos respawn = player.m_8961_();
        // The respawn point counts only when it is in the overworld.
        BlockPos home = player.m_8963_() == Level.f_46428_ && respawn != null ? respawn : overworld.m_220360_();
        // Centred on the block, at the home block's own y, keeping the player's yaw and pitch.
        player.m_8999_(overworld, home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
    }
}
