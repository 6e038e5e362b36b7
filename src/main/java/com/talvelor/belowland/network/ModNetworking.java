/*
 * Sets up a single Forge SimpleChannel for the mod and registers every message type on it, then
 * offers static helpers that route a packet to one player, one dimension, a radius around a point,
 * every online player, or the server. register builds the channel and gives each message a numeric
 * ID from a running counter, so the order of the messageBuilder calls is part of the wire format:
 * a packet's ID is its position in that list. register must run before any send helper, because
 * each helper reads CHANNEL, which stays null until then. Server code uses the sendTo helpers for
 * PLAY_TO_CLIENT messages, and client code uses sendToServer for the PLAY_TO_SERVER ones.
 */
package com.talvelor.belowland.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Central SimpleChannel registry for all Belowland packets.
 *
 * Packet IDs are assigned in registration order, so client and server must
 * register the same packets in the same order.
 */
public class ModNetworking {

    /**
     * Both sides accept only a peer whose channel version equals this exact string. A client and
     * server built with different registration lists but the same value here will still connect,
     * and a given ID will then decode as a different class on each side.
     */
    private static final String PROTOCOL = "3";
    /**
     * Assigned by register and read by every send helper; a helper called before register
     * dereferences null.
     */
    private static SimpleChannel CHANNEL;

    /**
     * Running ID counter: each id++ in register hands out the current value and then advances it,
     * so the first message gets 0 and the forty-eighth and last gets 47. Nothing resets it, so the
     * numbering depends on register running once, starting from zero.
     */
    private static int id = 0;

    /**
     * Must run on both client and server with the same classes in the same order, before any
     * packet is sent. Reordering, inserting or removing one call renumbers every message after it;
     * for example, an extra call just before S2CBlackoutPacket would move it from 14 to 15.
     */
    public static void register() {
        // The channel name, the version supplier and both accept predicates all use PROTOCOL, so a
        // handshake with a peer that reports any other version string fails the predicate on
        // either side.
        CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("belowland", "main"))
            .clientAcceptedVersions(v -> PROTOCOL.equals(v))
            .serverAcceptedVersions(v -> PROTOCOL.equals(v))
            .networkProtocolVersion(() -> PROTOCOL)
            .simpleChannel();

        // Gets ID 0. Every registration below follows the same pattern: class, next ID, direction,
        // an encoder that writes the fields, a decoder that rebuilds the packet from the buffer,
        // and a handler run through consumerMainThread.
        CHANNEL.messageBuilder(S2CFloodDeathPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CFloodDeathPacket::encode)
            .decoder(S2CFloodDeathPacket::new)
            .consumerMainThread(S2CFloodDeathPacket::handle)
            .add();

        // ID 1. S2CBlockPlacedPacket writes a BlockPos and then a boolean, in the same order its
        // buffer constructor reads them back.
        CHANNEL.messageBuilder(S2CBlockPlacedPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CBlockPlacedPacket::encode)
            .decoder(S2CBlockPlacedPacket::new)
            .consumerMainThread(S2CBlockPlacedPacket::handle)
            .add();

        CHANNEL.messageBuilder(S2CRisingLiquidPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CRisingLiquidPacket::encode)
            .decoder(S2CRisingLiquidPacket::new)
            .consumerMainThread(S2CRisingLiquidPacket::handle)
            .add();

        // ID 3; each registration consumes exactly one counter value, whatever its direction.
        CHANNEL.messageBuilder(S2CDatamoshPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CDatamoshPacket::encode)
            .decoder(S2CDatamoshPacket::new)
            .consumerMainThread(S2CDatamoshPacket::handle)
            .add();

        CHANNEL.messageBuilder(DistortedChaseStartPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(DistortedChaseStartPacket::encode)
            .decoder(DistortedChaseStartPacket::new)
            .consumerMainThread(DistortedChaseStartPacket::handle)
            .add();

        CHANNEL.messageBuilder(S2CPhaseChangedPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CPhaseChangedPacket::encode)
            .decoder(S2CPhaseChangedPacket::new)
            .consumerMainThread(S2CPhaseChangedPacket::handle)
            .add();

        // ID 6. Like the messages around it, this one uses the class's FriendlyByteBuf constructor
        // as its decoder.
        CHANNEL.messageBuilder(InventoryCensorPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(InventoryCensorPacket::encode)
            .decoder(InventoryCensorPacket::new)
            .consumerMainThread(InventoryCensorPacket::handle)
            .add();

        // ID 7. Unlike its neighbours, this message is decoded by S2CTheFogPacket's own decode
        // method rather than by a buffer constructor, so a change to its field layout has to be
        // made there.
        CHANNEL.messageBuilder(S2CTheFogPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CTheFogPacket::encode)
            .decoder(S2CTheFogPacket::decode)
            .consumerMainThread(S2CTheFogPacket::handle)
            .add();

        // ID 8. The encoder here is the class's toBytes method, not encode. The full qualification
        // names a class in this same package, so it refers to the same type an unqualified name
        // would.
        CHANNEL.messageBuilder(
                com.talvelor.belowland.network.LittleJohnDeathCutscenePacket.class,
                id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(com.talvelor.belowland.network.LittleJohnDeathCutscenePacket::toBytes)
            .decoder(com.talvelor.belowland.network.LittleJohnDeathCutscenePacket::new)
            .consumerMainThread(com.talvelor.belowland.network.LittleJohnDeathCutscenePacket::handle)
            .add();

        // ID 9, the last message registered before the first PLAY_TO_SERVER entry, which takes 10.
        CHANNEL.messageBuilder(MemoriesReminderPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(MemoriesReminderPacket::encode)
            .decoder(MemoriesReminderPacket::new)
            .consumerMainThread(MemoriesReminderPacket::handle)
            .add();

        // Client -> server.
        CHANNEL.messageBuilder(AlissaEyeflareClaimPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(AlissaEyeflareClaimPacket::encode)
            .decoder(AlissaEyeflareClaimPacket::new)
            .consumerMainThread(AlissaEyeflareClaimPacket::handle)
            .add();

        // Full-screen flash on the client.
        CHANNEL.messageBuilder(FlashScreenPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(FlashScreenPacket::encode)
            .decoder(FlashScreenPacket::new)
            .consumerMainThread(FlashScreenPacket::handle)
            .add();

        // Full-screen jumpscare.
        CHANNEL.messageBuilder(JumpscarePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(JumpscarePacket::encode)
            .decoder(JumpscarePacket::new)
            .consumerMainThread(JumpscarePacket::handle)
            .add();

        // Lock/unlock of player input on the client.
        CHANNEL.messageBuilder(InputLockPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(InputLockPacket::encode)
            .decoder(InputLockPacket::new)
            .consumerMainThread(InputLockPacket::handle)
            .add();

        // ID 14: counting the calls above, the fourteen registrations before this one use 0
        // through 13.
        CHANNEL.messageBuilder(S2CBlackoutPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CBlackoutPacket::encode)
            .decoder(S2CBlackoutPacket::new)
            .consumerMainThread(S2CBlackoutPacket::handle)
            .add();

        // ID 15. PlayDimensionSoundsPacket, registered right after this one, takes 16.
        CHANNEL.messageBuilder(WakeFlashPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(WakeFlashPacket::encode)
            .decoder(WakeFlashPacket::new)
            .consumerMainThread(WakeFlashPacket::handle)
            .add();

        // Belowland ambient loop — entering=true starts it, false stops it.
        CHANNEL.messageBuilder(PlayDimensionSoundsPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PlayDimensionSoundsPacket::encode)
            .decoder(PlayDimensionSoundsPacket::new)
            .consumerMainThread(PlayDimensionSoundsPacket::handle)
            .add();

        // ID 17. The FakeErrorPacket and S2CSkyFoundPacket registrations that follow take 18 and
        // 19.
        CHANNEL.messageBuilder(ForceScreenshotPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ForceScreenshotPacket::encode)
            .decoder(ForceScreenshotPacket::new)
            .consumerMainThread(ForceScreenshotPacket::handle)
            .add();

        // Fake error popup on the client.
        CHANNEL.messageBuilder(FakeErrorPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(FakeErrorPacket::encode)
            .decoder(FakeErrorPacket::new)
            .consumerMainThread(FakeErrorPacket::handle)
            .add();

        // Handled on the network thread rather than the main thread.
        CHANNEL.messageBuilder(S2CSkyFoundPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CSkyFoundPacket::encode)
            .decoder(S2CSkyFoundPacket::new)
            .consumerNetworkThread(S2CSkyFoundPacket::handle)
            .add();

        // Written paper text, client -> server.
        CHANNEL.messageBuilder(WrittenPaperUpdatePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(WrittenPaperUpdatePacket::encode)
            .decoder(WrittenPaperUpdatePacket::new)
            .consumerMainThread(WrittenPaperUpdatePacket::handle)
            .add();

        // ID 21, right after WrittenPaperUpdatePacket, the second PLAY_TO_SERVER message, which
        // takes 20.
        CHANNEL.messageBuilder(CensorBarPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(CensorBarPacket::encode)
            .decoder(CensorBarPacket::new)
            .consumerMainThread(CensorBarPacket::handle)
            .add();

        CHANNEL.messageBuilder(EyelessStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(EyelessStatePacket::encode)
            .decoder(EyelessStatePacket::new)
            .consumerMainThread(EyelessStatePacket::handle)
            .add();

        CHANNEL.messageBuilder(ImpactFramePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ImpactFramePacket::encode)
            .decoder(ImpactFramePacket::new)
            .consumerMainThread(ImpactFramePacket::handle)
            .add();

        CHANNEL.messageBuilder(S2CParryEffectPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CParryEffectPacket::encode)
            .decoder(S2CParryEffectPacket::new)
            .consumerMainThread(S2CParryEffectPacket::handle)
            .add();

        CHANNEL.messageBuilder(S2CShieldBlockPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CShieldBlockPacket::encode)
            .decoder(S2CShieldBlockPacket::new)
            .consumerMainThread(S2CShieldBlockPacket::handle)
            .add();

        // ID 26. C2SDoubleJumpPacket, the client-to-server message that follows, takes 27.
        CHANNEL.messageBuilder(S2CAmuletEquipPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CAmuletEquipPacket::encode)
            .decoder(S2CAmuletEquipPacket::new)
            .consumerMainThread(S2CAmuletEquipPacket::handle)
            .add();

        // Double-jump input, client -> server.
        CHANNEL.messageBuilder(C2SDoubleJumpPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(C2SDoubleJumpPacket::encode)
            .decoder(C2SDoubleJumpPacket::new)
            .consumerMainThread(C2SDoubleJumpPacket::handle)
            .add();

        // Cinematic fade from black and centered text on the client.
        CHANNEL.messageBuilder(S2CCinematicMessagePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CCinematicMessagePacket::encode)
            .decoder(S2CCinematicMessagePacket::new)
            .consumerMainThread(S2CCinematicMessagePacket::handle)
            .add();

        // Stamina snapshot, client -> server.
        CHANNEL.messageBuilder(C2SStaminaSyncPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(C2SStaminaSyncPacket::encode)
            .decoder(C2SStaminaSyncPacket::new)
            .consumerMainThread(C2SStaminaSyncPacket::handle)
            .add();

        // ID 30, after S2CCinematicMessagePacket (28) and C2SStaminaSyncPacket (29).
        CHANNEL.messageBuilder(S2CPhase3EntrancePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CPhase3EntrancePacket::encode)
            .decoder(S2CPhase3EntrancePacket::new)
            .consumerMainThread(S2CPhase3EntrancePacket::handle)
            .add();

        // Tells the client to play a cutscene.
        CHANNEL.messageBuilder(S2CPlayCutscenePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CPlayCutscenePacket::encode)
            .decoder(S2CPlayCutscenePacket::new)
            .consumerMainThread(S2CPlayCutscenePacket::handle)
            .add();

        // Pathways stage transition, server -> client.
        CHANNEL.messageBuilder(S2CPathwaysStagePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CPathwaysStagePacket::encode)
            .decoder(S2CPathwaysStagePacket::new)
            .consumerMainThread(S2CPathwaysStagePacket::handle)
            .add();

        // Client signals that a cutscene finished playback.
        CHANNEL.messageBuilder(C2SCutsceneFinishedPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(C2SCutsceneFinishedPacket::encode)
            .decoder(C2SCutsceneFinishedPacket::new)
            .consumerMainThread(C2SCutsceneFinishedPacket::handle)
            .add();

        // ID 34, after the cutscene and Pathways stage messages, which hold 31 through 33.
        CHANNEL.messageBuilder(S2CDashBurstPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CDashBurstPacket::encode)
            .decoder(S2CDashBurstPacket::new)
            .consumerMainThread(S2CDashBurstPacket::handle)
            .add();

        CHANNEL.messageBuilder(S2CPlacedBlocksSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CPlacedBlocksSyncPacket::encode)
            .decoder(S2CPlacedBlocksSyncPacket::new)
            .consumerMainThread(S2CPlacedBlocksSyncPacket::handle)
            .add();

        CHANNEL.messageBuilder(C2SHallucinationSeenPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(C2SHallucinationSeenPacket::encode)
            .decoder(C2SHallucinationSeenPacket::new)
            .consumerMainThread(C2SHallucinationSeenPacket::handle)
            .add();

        // ID 37. S2CBelowpackSyncPacket writes slot, stack and count in that order, and its buffer
        // constructor reads them back in the same order.
        CHANNEL.messageBuilder(S2CBelowpackSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CBelowpackSyncPacket::encode)
            .decoder(S2CBelowpackSyncPacket::new)
            .consumerMainThread(S2CBelowpackSyncPacket::handle)
            .add();

        CHANNEL.messageBuilder(S2CDecaworkerStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CDecaworkerStatePacket::encode)
            .decoder(S2CDecaworkerStatePacket::new)
            .consumerMainThread(S2CDecaworkerStatePacket::handle)
            .add();

        CHANNEL.messageBuilder(S2CDecaworkerWakePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CDecaworkerWakePacket::encode)
            .decoder(S2CDecaworkerWakePacket::new)
            .consumerMainThread(S2CDecaworkerWakePacket::handle)
            .add();

        // ID 40. As a PLAY_TO_SERVER message, its handler runs on the server's main thread when a
        // client sends it through sendToServer.
        CHANNEL.messageBuilder(C2SDecaworkerGlidePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(C2SDecaworkerGlidePacket::encode)
            .decoder(C2SDecaworkerGlidePacket::new)
            .consumerMainThread(C2SDecaworkerGlidePacket::handle)
            .add();

        CHANNEL.messageBuilder(C2SInfectedHookPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(C2SInfectedHookPacket::encode)
            .decoder(C2SInfectedHookPacket::new)
            .consumerMainThread(C2SInfectedHookPacket::handle)
            .add();

        CHANNEL.messageBuilder(S2CInfectedHookStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CInfectedHookStatePacket::encode)
            .decoder(S2CInfectedHookStatePacket::new)
            .consumerMainThread(S2CInfectedHookStatePacket::handle)
            .add();

        CHANNEL.messageBuilder(C2SClimbingPickPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(C2SClimbingPickPacket::encode)
            .decoder(C2SClimbingPickPacket::new)
            .consumerMainThread(C2SClimbingPickPacket::handle)
            .add();

        CHANNEL.messageBuilder(C2SDesolationReleasePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(C2SDesolationReleasePacket::encode)
            .decoder(C2SDesolationReleasePacket::new)
            .consumerMainThread(C2SDesolationReleasePacket::handle)
            .add();

        CHANNEL.messageBuilder(S2CDesolationTransitionPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CDesolationTransitionPacket::encode)
            .decoder(S2CDesolationTransitionPacket::new)
            .consumerMainThread(S2CDesolationTransitionPacket::handle)
            .add();

        CHANNEL.messageBuilder(S2CFungusSongPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CFungusSongPacket::encode)
            .decoder(S2CFungusSongPacket::new)
            .consumerMainThread(S2CFungusSongPacket::handle)
            .add();

        // ID 47, the last entry. A message appended after this call takes 48 and leaves every
        // existing ID unchanged, which is the one kind of change that renumbers nothing.
        CHANNEL.messageBuilder(S2CCuratorPagesPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(S2CCuratorPagesPacket::encode)
            .decoder(S2CCuratorPagesPacket::new)
            .consumerMainThread(S2CCuratorPagesPacket::handle)
            .add();
    }

    /**
     * Targets exactly one connection. The lambda captures player so the distributor can resolve
     * the target when send runs. sendToAll reuses this method once per player.
     */
    public static void sendToPlayer(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Reaches the players in the dimension identified by the key level::m_46472_ supplies;
     * DIMENSION expects a supplier, so the method reference is passed as-is rather than called
     * here.
     */
    public static void sendToDimension(net.minecraft.server.level.ServerLevel level, Object packet) {
        CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), packet);
    }

    /**
     * Sends packet to all clients near a given position within a given radius.
     */
    public static void sendToNear(net.minecraft.server.level.ServerLevel level,
                                  double x, double y, double z, double radius, Object packet) {
        // TargetPoint.p builds a sphere of the given radius around (x, y, z) in this level's
        // dimension, with no player excluded. With radius 16, a player 10 blocks away receives the
        // packet and one 20 blocks away does not.
        CHANNEL.send(PacketDistributor.NEAR.with(
            PacketDistributor.TargetPoint.p(x, y, z, radius, level.m_46472_())),
            packet);
    }

    /**
     * Sends packet to all connected players on the server, regardless of
     * dimension.
     */
    public static void sendToAll(net.minecraft.server.MinecraftServer server, Object packet) {
        // Sends one copy per entry in the list returned by server.m_6846_().m_11314_() instead of
        // using a broadcast target. An empty list sends nothing.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            sendToPlayer(p, packet);
        }
    }

    /**
     * Sends a C2S (client-to-server) packet from client code.
     */
    public static void sendToServer(Object packet) {
        // Used from the client, and only for messages registered as PLAY_TO_SERVER. The server
        // picks the handler from the ID that the packet's class received in register.
        CHANNEL.sendToServer(packet);
    }
}
