/*
 * Unsettles a player in a cave with 140 ticks of nausea and a heartbeat that only they hear. The
 * effect is applied first, and then a sound packet goes straight to the player's own connection,
 * so nearby players neither see nor hear anything.
 */
package com.talvelor.belowland.event.cave;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.CaveUtil;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * MEDIUM cave event: a heartbeat sound played only to the player, together
 * with a short, particle-less nausea effect.
 */
public class HeartbeatEvent implements IEvent {

    /** Duration of the nausea effect. */
    private static final int VISUAL_DURATION_TICKS = 140;

    @Override public String id() { return "heartbeat"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 8; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return CaveUtil.isInCave(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        // Nausea is looked up by id at amplifier 0. The three false flags make it non-ambient,
        // with no particles and no icon.
        player.m_7292_(new MobEffectInstance(
                ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("nausea")), VISUAL_DURATION_TICKS, 0,
                false, false, false));

        // The sound goes out as a packet instead of being played in the level, so only this
        // connection receives it. orElseThrow throws if the heartbeat sound has no registry
        // holder.
        player.f_8906_.m_9829_(new ClientboundSoundPacket(
                ModSounds.HEARTBEAT.getHolder().orElseThrow(),
                SoundSource.MASTER,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                0.9f, 1.0f,
                player.m_217043_().m_188505_()
        ));
    }
}
