package com.talvelor.belowland.network;

import com.talvelor.belowland.client.cutscene.CutscenePlayer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: play the cutscene registered under an id (see CutsceneIds). */
public class S2CPlayCutscenePacket {
    /**
     * Names the cutscene to play. It is the only data sent, so the client must know every id that
     * can arrive.
     */
    private final ResourceLocation id;

    public S2CPlayCutscenePacket(ResourceLocation id) { this.id = id; }
    /**
     * m_130281_ here must stay paired with m_130085_ in encode.
     */
    public S2CPlayCutscenePacket(FriendlyByteBuf buf) { this.id = buf.m_130281_(); }
    public void encode(FriendlyByteBuf buf) { buf.m_130085_(id); }

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply(id)));
        // Marked handled before the cutscene starts on the main thread.
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply(ResourceLocation id) {
            CutscenePlayer.play(id);
        }
    }
}
