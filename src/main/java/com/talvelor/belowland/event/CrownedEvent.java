/*
 * Fakes a teleport arrival near a player. Firing shows a chat line, then plays a teleport sound
 * and portal particles at a random point 8 to 13 blocks away, and schedules a breath sound for
 * later. The scheduled tick goes into a shared map keyed by player UUID. The server-tick handler
 * walks that map every tick and plays the breath at a new random point once the player's level
 * game time reaches the stored tick. Firing again before the breath plays overwrites the pending
 * tick, so only one breath follows.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CrownedEvent implements IEvent {

    private static final double ARRIVAL_RADIUS_MIN = 8.0;
    private static final double ARRIVAL_RADIUS_MAX = 13.0;
    private static final int BREATH_DELAY_MIN_TICKS = 60;
    private static final int BREATH_DELAY_MAX_TICKS = 140;

    /**
     * Holds at most one pending breath per player, valued by the game time at which it plays. An
     * entry leaves the map when its breath plays or when its player is no longer online.
     */
    private static final Map<UUID, Long> pendingBreath = new ConcurrentHashMap<>();

    @Override
    public String id() {
        return "crowned";
    }

    @Override
    public EventTier tier() {
        return EventTier.MINIMAL;
    }

    @Override
    public int weight() {
        return 6;
    }

    @Override
    public int maxAmmo() {
        return 1;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return true;
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource rng = RandomSource.m_216327_();

        double angle = rng.m_188500_() * 2.0 * Math.PI;
        double radius = ARRIVAL_RADIUS_MIN + rng.m_188500_() * (ARRIVAL_RADIUS_MAX - ARRIVAL_RADIUS_MIN);
        double ax = player.m_20185_() + Math.cos(angle) * radius;
        double ay = player.m_20186_();
        double az = player.m_20189_() + Math.sin(angle) * radius;

        // Fake teleport: a message, a teleport sound and portal particles near the player.
        String playerName = player.m_7755_().getString();
        player.m_213846_(Component.m_237113_("Teleported CROWNED to " + playerName));

        sendPositionalSound(player, SoundEvents.f_11852_, SoundSource.HOSTILE, ax, ay, az, 1.0f, 1.0f);
        level.m_8624_(player, ParticleTypes.f_123760_, true, ax, ay + 1.0, az, 40, 0.3, 0.5, 0.3, 0.1);

        // A breath sound follows after a random delay.
        long fireAt = level.m_46467_() + BREATH_DELAY_MIN_TICKS + rng.m_188503_(BREATH_DELAY_MAX_TICKS - BREATH_DELAY_MIN_TICKS);
        pendingBreath.put(player.m_20148_(), fireAt);
        Belowland.LOGGER.info("[Belowland] crowned: fake TP fired for {}, breath follow-up in ~{} ticks.",
                playerName, fireAt - level.m_46467_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (pendingBreath.isEmpty()) return;

        Iterator<Map.Entry<UUID, Long>> it = pendingBreath.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            // A null here means the player is not on the server. The entry is dropped, so a player
            // who logs out never hears that breath after rejoining.
            ServerPlayer sp = event.getServer().m_6846_().m_11259_(entry.getKey());
            if (sp == null) {
                it.remove();
                continue;
            }
            // Time is read from the player's current level, so the stored tick is compared against
            // whichever level they are in now.
            long now = sp.m_284548_().m_46467_();
            if (now < entry.getValue()) continue;

            it.remove();
            // The breath point is re-rolled on the same ring around where the player stands now,
            // not where the teleport sound played. Its pitch varies within 0.05 of 1.0.
            RandomSource rng = RandomSource.m_216327_();
            double angle = rng.m_188500_() * 2.0 * Math.PI;
            double radius = ARRIVAL_RADIUS_MIN + rng.m_188500_() * (ARRIVAL_RADIUS_MAX - ARRIVAL_RADIUS_MIN);
            double bx = sp.m_20185_() + Math.cos(angle) * radius;
            double by = sp.m_20186_();
            double bz = sp.m_20189_() + Math.sin(angle) * radius;
            sendPositionalSound(sp, SoundEvents.f_12320_, SoundSource.HOSTILE, bx, by, bz, 0.6f, 1.0f + (rng.m_188501_() - 0.5f) * 0.1f);
        }
    }

    private static void sendPositionalSound(ServerPlayer sp, SoundEvent ev, SoundSource source,
                                            double x, double y, double z, float volume, float pitch) {
        // The packet goes only to this player's connection, so nearby players hear neither sound.
        sp.f_8906_.m_9829_(new ClientboundSoundPacket(
                BuiltInRegistries.f_256894_.m_263177_(ev),
                source, x, y, z, volume, pitch,
                sp.m_284548_().f_46441_.m_188505_()));
    }
}
