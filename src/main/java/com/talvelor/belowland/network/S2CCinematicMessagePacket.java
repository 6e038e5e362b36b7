package com.talvelor.belowland.network;

import com.talvelor.belowland.client.gui.CinematicTextOverlay;
import com.talvelor.belowland.client.gui.ScreenFadeOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-initiated cinematic moment.
 * Contains:
 *  - text   : center-screen message
 *  - fadeMs : fade-from-black duration (0 = no fade)
 */
public class S2CCinematicMessagePacket {

    private final String text;
    private final int fadeMs;

    /**
     * Server-side constructor.
     * @param text     message to show; null or empty string suppresses text display.
     * @param fadeMs   fade-from-black duration on the client.
     */
    public S2CCinematicMessagePacket(String text, int fadeMs) {
        // null is turned into "" because encode writes the string and would fail on null; an empty
        // string means no text on the client.
        this.text = text == null ? "" : text;
        this.fadeMs = fadeMs;
    }

    /** Client-side decoder. */
    public S2CCinematicMessagePacket(FriendlyByteBuf buf) {
        // The text is read as a string and fadeMs as a var-int, the same order encode writes them.
        this.text = buf.m_130277_();
        this.fadeMs = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(text);
        buf.m_130130_(fadeMs);
    }

    /**
     * Both overlays are client-only, so they run only under Dist.CLIENT on the main thread.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.show(text, fadeMs)));
        ctx.get().setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        /**
         * A fadeMs of 0 or less skips the fade and empty text skips the message, so (\"\", 0) does
         * nothing; each effect is checked on its own.
         */
        private static void show(String text, int fadeMs) {
            if (fadeMs > 0) ScreenFadeOverlay.fadeFromBlack(fadeMs);
            if (!text.isEmpty()) CinematicTextOverlay.show(text);
        }
    }
}
