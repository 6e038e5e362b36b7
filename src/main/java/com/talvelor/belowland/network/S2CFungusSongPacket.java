package com.talvelor.belowland.network;

import com.talvelor.belowland.entity.ModSounds;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: play the corrupted fungus music, sent once per player on first entering the
 * biome.
 */
public class S2CFungusSongPacket {

    /** Carries no data: its arrival is the signal. */
    public S2CFungusSongPacket() {}

    /**
     * Reads no bytes: the music to play is fixed on the client side.
     */
    public S2CFungusSongPacket(FriendlyByteBuf buf) {}

    public void encode(FriendlyByteBuf buf) {}

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Queued so the sound is started from the main thread rather than the network thread.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply()));
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply() {
            // Plays on every arrival with both 1.0F arguments. No count is kept here, so keeping
            // it to once per player falls to the sender.
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(ModSounds.CORRUPTED_FUNGUS_MUSIC.get(), 1.0F, 1.0F));
        }
    }
}
