package com.talvelor.belowland.network;

import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.entity.HallucinationEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client reports that the player has seen a specific hallucination entity.
 * If that hallucination is chasing, the server discards it right away.
 */
public class C2SHallucinationSeenPacket {
    private final int entityId;

    public C2SHallucinationSeenPacket(int entityId) { this.entityId = entityId; }
    public C2SHallucinationSeenPacket(FriendlyByteBuf buf) { this.entityId = buf.m_130242_(); }
    public void encode(FriendlyByteBuf buf) { buf.m_130130_(entityId); }

    /**
     * The hallucination check runs on the server thread; the packet is always marked handled and
     * reports true.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // During a screenshot capture the scene is frozen (see
            // ScreenshotMode) -- hallucinations included.
            if (ScreenshotMode.isFrozen()) return;
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            // Looks the id up only in the sender's current level; an unknown id or other entity
            // type does nothing.
            Entity e = sender.m_9236_().m_6815_(entityId);
            // Only hallucinations in CHASE mode are removed; other modes ignore being seen.
            if (e instanceof HallucinationEntity h && h.getMode() == HallucinationEntity.Mode.CHASE) {
                h.m_146870_();
            }
        });
        ctx.get().setPacketHandled(true);
        return true;
    }
}
