/*
 * Sends on-screen cinematic messages to one player as S2CCinematicMessagePacket through
 * ModNetworking, each packet pairing a text with a duration in milliseconds. sendOnce adds a
 * per-player gate: a boolean under flagKey, kept in a nested tag of the player's persistent data,
 * decides whether the text goes out.
 */
package com.talvelor.belowland.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Кинематографические сообщения на экране: обычные и одноразовые. */
public final class CinematicMessages {

    private static final String PERSIST = "PlayerPersisted";

    private CinematicMessages() {}

    /**
     * Plain messages always carry a duration of 0.
     */
    public static void send(ServerPlayer player, String text) {
        ModNetworking.sendToPlayer(player, new S2CCinematicMessagePacket(text, 0));
    }

    /** Плавное появление экрана из чёрного. */
    public static void fadeFromBlack(ServerPlayer player, int durationMs) {
        // A fade is an empty-text packet that carries only the duration.
        ModNetworking.sendToPlayer(player, new S2CCinematicMessagePacket("", durationMs));
    }

    /** Отправляет сообщение только один раз на игрока (флаг в PlayerPersisted). */
    public static boolean sendOnce(ServerPlayer player, String flagKey, String text) {
        CompoundTag data = player.getPersistentData();
        // If data.m_128441_ does not report the nested tag, a fresh one is built here, so a
        // player's first call starts with no flags.
        CompoundTag persist = data.m_128441_(PERSIST) ? data.m_128469_(PERSIST) : new CompoundTag();
        // If the flag is already present, the method returns false before any packet is built, so
        // later calls with the same flagKey send nothing.
        if (persist.m_128471_(flagKey)) return false;
        persist.m_128379_(flagKey, true);
        // Writing the tag back is required when it was freshly created; without this the flag
        // would be dropped and the message would repeat.
        data.m_128365_(PERSIST, persist);
        send(player, text);
        return true;
    }
}
