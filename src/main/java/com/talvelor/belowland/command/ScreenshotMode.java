/*
 * Holds global static state that can freeze mob ticks and can make frozen mobs turn toward one
 * player. Mob tick code calls handleTick for each mob; while frozen it returns true so the caller
 * skips the tick. On a server level it also snaps the mob's yaw toward the face-player target, if
 * one is set. Setting a target also freezes, and any unfreeze clears the target, so facing never
 * happens without freezing. The state is shared by every mob in every level.
 */
package com.talvelor.belowland.command;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public final class ScreenshotMode {

    private ScreenshotMode() {}

    private static boolean frozen = false;
    private static UUID facePlayerUUID = null;

    public static void setFrozen(boolean value) {
        frozen = value;
        // Clearing the target here means a later setFrozen(true) freezes mobs without making them
        // resume facing the old player.
        if (!value) facePlayerUUID = null;
    }

    public static void setFacePlayer(UUID playerUUID) {
        facePlayerUUID = playerUUID;
        frozen = true;
    }

    public static void clearFacePlayer() {
        facePlayerUUID = null;
        frozen = false;
    }

    public static boolean isFrozen() {
        return frozen;
    }

    public static boolean isFacingPlayer() {
        return facePlayerUUID != null;
    }

    // Returns true when the mob's normal tick should be skipped.
    public static boolean handleTick(Mob mob, Level level) {
        if (!frozen) return false;

        // On a client level the mob stays frozen but is not turned, because the player lookup
        // needs the server.
        if (facePlayerUUID != null && level instanceof ServerLevel sl) {
            applyFacePlayer(mob, sl);
        }
        return true;
    }

    private static void applyFacePlayer(Mob mob, ServerLevel level) {
        // The target is looked up by UUID in the server player list on each tick; if that player
        // is offline, the mob's rotation is left as it is.
        ServerPlayer target = level.m_7654_().m_6846_().m_11259_(facePlayerUUID);
        if (target == null) return;

        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        // atan2(-dx, dz) gives Minecraft yaw, where 0 faces +z; for example, a player at dx=1,
        // dz=0 gives atan2(-1, 0) = -90 degrees, so the mob faces +x.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));

        // Set current and previous rotations alike so the mob snaps without interpolation.
        mob.m_146922_(yaw);
        mob.f_19859_ = yaw;
        mob.m_5616_(yaw);
        mob.f_20886_ = yaw;
        mob.f_20883_ = yaw;
        mob.f_20884_ = yaw;
    }
}
