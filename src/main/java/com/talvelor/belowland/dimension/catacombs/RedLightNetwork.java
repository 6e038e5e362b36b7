/*
 * Carries red/green phase numbers from the server to clients over a Forge SimpleChannel. The
 * channel is created during common setup. sendPhase sends a one-field message to every player in
 * the catacombs dimension, and the client side hands the number to ClientRedLightState on the main
 * thread.
 */
package com.talvelor.belowland.dimension.catacombs;

import com.talvelor.belowland.client.dimension.ClientRedLightState;
import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Dedicated SimpleChannel so the server tick handler can broadcast red/green
 * phase transitions to clients in the catacombs dimension.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class RedLightNetwork {

    public static final int RED = 1;
    public static final int GREEN = 2;

    private static final String PROTOCOL = "1";
    /**
     * Stays null until the setup work runs, and sendPhase drops messages until then.
     */
    private static SimpleChannel channel;

    public record PhaseMsg(int phase) {}

    private RedLightNetwork() {}

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(RedLightNetwork::register);
    }

    private static void register() {
        // Both sides accept only the exact PROTOCOL string, so a peer with any other value is
        // refused.
        channel = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("belowland", "redlight"),
                () -> PROTOCOL,
                PROTOCOL::equals,
                PROTOCOL::equals
        );
        // The phase is written as a single byte, which holds RED (1) and GREEN (2).
        channel.registerMessage(
                0,
                PhaseMsg.class,
                (msg, buf) -> buf.writeByte(msg.phase),
                buf -> new PhaseMsg(buf.readByte()),
                (msg, ctx) -> {
                    // The work is moved to the main thread and runs only on the client dist, where
                    // ClientHandler forwards the number.
                    ctx.get().enqueueWork(() ->
                            DistExecutor.unsafeRunWhenOn(
                                    Dist.CLIENT,
                                    () -> () -> ClientHandler.apply(msg.phase)));
                    ctx.get().setPacketHandled(true);
                }
        );
    }

    private static final class ClientHandler {
        private static void apply(int phase) {
            ClientRedLightState.apply(phase);
        }
    }

    public static void sendPhase(int phase) {
        if (channel == null) return;
        channel.send(PacketDistributor.DIMENSION.with(() -> ModDimensions.CATACOMBS), new PhaseMsg(phase));
    }
}
