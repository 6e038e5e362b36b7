/*
 * Owns a separate Forge channel named belowland:mimicer that carries InputLockPacket and
 * WakeFlashPacket, both registered for server-to-client delivery only. register must run before
 * toPlayer can send either message, and toPlayer delivers one message to one player.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.Belowland;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Канал мимикера: блокировка ввода и вспышка пробуждения. Forge SimpleChannel. */
public final class MimicerNetwork {

    private static final String VERSION = "1";

    /**
     * Client and server both accept only the exact version string that VERSION holds; changing
     * VERSION makes peers that still use the old string incompatible.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("belowland", "mimicer"),
            () -> VERSION,
            v -> VERSION.equals(v),
            v -> VERSION.equals(v));

    /**
     * The discriminator counter: InputLockPacket gets 0 and WakeFlashPacket gets 1, so both sides
     * must register in the same order. A second call to register would keep counting from 2.
     */
    private static int id = 0;

    private MimicerNetwork() {}

    public static void register() {
        CHANNEL.registerMessage(id++, InputLockPacket.class,
                InputLockPacket::encode, InputLockPacket::new, InputLockPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, WakeFlashPacket.class,
                WakeFlashPacket::encode, WakeFlashPacket::new, WakeFlashPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        Belowland.LOGGER.info("[belowland] mimicer net ready");
    }

    public static void toPlayer(ServerPlayer player, Object msg) {
        // PacketDistributor.PLAYER targets only this player's connection, and msg must be one of
        // the classes registered above.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
