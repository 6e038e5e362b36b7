package com.talvelor.belowland.network;

import com.talvelor.belowland.cutscene.CutsceneIds;
import com.talvelor.belowland.entity.EthanEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: a cutscene that signals on finish has ended, carrying its id. The help_me
 * cutscene's finish releases the deceiving Ethan nearest the player.
 */
public class C2SCutsceneFinishedPacket {
    private final ResourceLocation id;

    public C2SCutsceneFinishedPacket(ResourceLocation id) { this.id = id; }
    public C2SCutsceneFinishedPacket(FriendlyByteBuf buf) { this.id = buf.m_130281_(); }
    public void encode(FriendlyByteBuf buf) { buf.m_130085_(id); }

    /** Runs on the server thread. */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Deferred to the server thread; the world must not be touched from the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // No sender means no player to act on.
            if (sender == null) return;
            // Any other cutscene id is ignored.
            if (CutsceneIds.ETHAN_HELP_ME.equals(id)) {
                EthanEntity.onHelpMeCutsceneFinished(sender);
            }
        });
        // Marked handled right away; the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
