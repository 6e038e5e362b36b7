/*
 * Runs a random event in which nearby animals freeze and stare at one player. fire stores a
 * session of the animals it froze in a static list and registers StareTicker the first time it is
 * called. On each server tick the ticker turns every frozen animal toward the player's eyes and
 * sends it about 4 blocks away when the player comes within 6. After 1000 ticks, or once the
 * player is found in no level, each animal gets back the NoAi state it had before. FROZEN_TAG and
 * onEntityJoin release animals that a session could not reach when it ended.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland")
public class AnimalsStaringEvent implements IEvent {

    /**
     * The horizontal reach for both checks. The eligibility check limits vertical reach to 16,
     * while fire grows the box by 80 on every axis, so fire can freeze animals that did not count
     * toward eligibility.
     */
    private static final double STARE_RADIUS = 80.0;

    private static final double ELIGIBILITY_Y_RADIUS = 16.0;

    /**
     * 50 seconds at 20 ticks per second, which is 1000 ticks.
     */
    private static final int STARE_DURATION_TICKS = 20 * 50;

    private static final double RETREAT_TRIGGER_DIST = 6.0;
    private static final double RETREAT_TRIGGER_DISTSQ =
            RETREAT_TRIGGER_DIST * RETREAT_TRIGGER_DIST;
    /**
     * RETREAT_STEP is the horizontal distance from the animal's current position to its retreat
     * destination.
     */
    private static final double RETREAT_SPEED = 0.6;
    private static final double RETREAT_STEP = 4.0;

    /**
     * Marks, in the saved entity, an animal that this event froze, so that it is released when it
     * loads again after its session was lost.
     */
    private static final String FROZEN_TAG = "belowland_staring";

    /**
     * Shared by fire, onEntityJoin and the ticker. tickHandlerRegistered is never reset, so at
     * most one StareTicker is registered.
     */
    private static final List<StareSession> ACTIVE_SESSIONS = new ArrayList<>();
    private static boolean tickHandlerRegistered = false;

    @Override
    public String id() {
        return "animals_staring";
    }

    @Override
    public EventTier tier() {
        return EventTier.MINIMAL;
    }

    @Override
    public int weight() {
        return 8;
    }

    /**
     * Passes 2 as the last argument of the query and then needs the list to hold two animals.
     */
    @Override
    public boolean canFireFor(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        AABB box = player.m_20191_().m_82377_(STARE_RADIUS, ELIGIBILITY_Y_RADIUS, STARE_RADIUS);
        List<Animal> found = new ArrayList<>(2);
        level.m_260826_(EntityTypeTest.m_156916_(Animal.class), box,
                EntitySelector.f_20408_, found, 2);
        return found.size() >= 2;
    }

    @Override
    public void fire(ServerPlayer player) {
        if (!tickHandlerRegistered) {
            MinecraftForge.EVENT_BUS.register(new StareTicker());
            tickHandlerRegistered = true;
        }
        ServerLevel level = player.m_284548_();
        AABB box = player.m_20191_().m_82400_(STARE_RADIUS);
        List<Animal> nearby = level.m_45976_(Animal.class, box);
        if (nearby.isEmpty()) return;

        // Each animal's earlier NoAi state is recorded before it is frozen. Only animals that were
        // not already NoAi get the tag, so an animal that was NoAi beforehand is never released by
        // onEntityJoin.
        StareSession session = new StareSession(player.m_20148_(), STARE_DURATION_TICKS);
        for (Animal animal : nearby) {
            session.affected.add(new AffectedAnimal(animal.m_20148_(), animal.m_21525_()));
            if (!animal.m_21525_()) animal.getPersistentData().m_128379_(FROZEN_TAG, true);
            animal.m_21557_(true);
            animal.m_21573_().m_26573_();
        }
        ACTIVE_SESSIONS.add(session);
        Belowland.LOGGER.info("[Belowland] animals_staring: {} animals frozen near {}",
                nearby.size(), player.m_7755_().getString());
    }

    /**
     * An animal that was unloaded when its session ended, or saved with the server before that,
     * is released when it loads, unless a running session still holds it.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Animals without the tag return at the first check. For tagged ones, every entry of every
        // session is scanned, so the cost grows with the number of frozen animals.
        if (!(event.getEntity() instanceof Animal animal)
                || !animal.getPersistentData().m_128471_(FROZEN_TAG)) return;
        for (StareSession session : ACTIVE_SESSIONS) {
            for (AffectedAnimal aa : session.affected) {
                if (aa.animalId.equals(animal.m_20148_())) return;
            }
        }
        animal.m_21557_(false);
        animal.getPersistentData().m_128473_(FROZEN_TAG);
    }

    /**
     * ticksRemaining starts at STARE_DURATION_TICKS, and the ticker lowers it once per server
     * tick.
     */
    private static class StareSession {
        final UUID playerId;
        int ticksRemaining;
        final List<AffectedAnimal> affected = new ArrayList<>();
        StareSession(UUID playerId, int duration) {
            this.playerId = playerId;
            this.ticksRemaining = duration;
        }
    }

    /**
     * wasNoAi is what restoreAnimals writes back, so each animal ends in the state it started in
     * rather than always unfrozen.
     */
    private static class AffectedAnimal {
        final UUID animalId;
        final boolean wasNoAi;
        AffectedAnimal(UUID animalId, boolean wasNoAi) {
            this.animalId = animalId;
            this.wasNoAi  = wasNoAi;
        }
    }

    public static class StareTicker {

        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent event) {
            // Only the END phase counts, so each session loses exactly one tick per server tick.
            if (event.phase != TickEvent.Phase.END) return;
            if (ACTIVE_SESSIONS.isEmpty()) return;

            Iterator<StareSession> iter = ACTIVE_SESSIONS.iterator();
            while (iter.hasNext()) {
                StareSession session = iter.next();
                // The count drops before the end check, so a session of 1000 ends on its 1000th
                // tick.
                session.ticksRemaining--;

                ServerPlayer player = null;
                ServerLevel  level  = null;
                // The player is looked up in every level. A player who has left, or who is found
                // in none, ends the session at once.
                for (ServerLevel sl : event.getServer().m_129785_()) {
                    Player p = sl.m_46003_(session.playerId);
                    if (p instanceof ServerPlayer sp) {
                        player = sp;
                        level  = sl;
                        break;
                    }
                }

                if (player == null || level == null) {
                    restoreAnimals(session, event.getServer());
                    iter.remove();
                    continue;
                }

                if (session.ticksRemaining <= 0) {
                    restoreAnimals(session, event.getServer());
                    iter.remove();
                    continue;
                }

                Vec3 playerPos = player.m_20182_();
                Vec3 playerEye = player.m_146892_();

                // Animals are looked up only in the player's current level, so those in another
                // level are left as they are until the session ends.
                for (AffectedAnimal aa : session.affected) {
                    Entity entity = level.m_8791_(aa.animalId);
                    if (!(entity instanceof Animal animal) || animal.m_213877_()) continue;
                    // A retreating animal follows its path, then freezes and stares again.
                    if (!animal.m_21525_()) {
                        if (!animal.m_21573_().m_26571_()) continue;
                        animal.m_21557_(true);
                    }

                    // Yaw is atan2(z, x) minus 90°: a player straight along +Z gives atan2(1, 0) =
                    // 90°, so the yaw is 0. Pitch is negative when the player's eye is higher, so
                    // one block up and one across gives -45°.
                    Vec3 toPlayer = playerEye.m_82546_(animal.m_146892_());
                    float yaw   = (float)(Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_)
                                         * (180.0 / Math.PI)) - 90f;
                    float pitch = (float)(-Math.atan2(toPlayer.f_82480_,
                                         Math.sqrt(toPlayer.f_82479_ * toPlayer.f_82479_
                                                 + toPlayer.f_82481_ * toPlayer.f_82481_))
                                         * (180.0 / Math.PI));
                    animal.m_146922_(yaw);
                    animal.m_146926_(pitch);
                    animal.f_20883_ = yaw;
                    animal.f_20885_ = yaw;

                    // Within 6 blocks (distance squared below 36), the animal is sent 4 blocks
                    // straight away from the player in the horizontal plane at its own height.
                    // From an offset of (3, 0, 4) the length is 5, so the destination lies (2.4,
                    // 0, 3.2) further on. The 0.001 guard skips the path when the player is almost
                    // directly above or below.
                    double distSq = animal.m_20280_(player);
                    if (distSq < RETREAT_TRIGGER_DISTSQ) {
                        Vec3 awayDir = animal.m_20182_().m_82546_(playerPos);
                        double hLen = Math.sqrt(awayDir.f_82479_ * awayDir.f_82479_
                                              + awayDir.f_82481_ * awayDir.f_82481_);
                        if (hLen > 0.001) {
                            Vec3 dest = animal.m_20182_().m_82520_(
                                    awayDir.f_82479_ / hLen * RETREAT_STEP,
                                    0,
                                    awayDir.f_82481_ / hLen * RETREAT_STEP);
                            // NoAi is cleared so the navigation follows the path; the animal
                            // freezes again when the path is done.
                            animal.m_21557_(false);
                            animal.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_,
                                    RETREAT_SPEED);
                        }
                        // While the player is close, horizontal motion is damped to 40% each tick;
                        // otherwise it is set to zero. Vertical motion is kept in both cases.
                        animal.m_20334_(animal.m_20184_().f_82479_ * 0.4,
                                         animal.m_20184_().f_82480_,
                                         animal.m_20184_().f_82481_ * 0.4);
                    } else {
                        animal.m_20334_(0, animal.m_20184_().f_82480_, 0);
                    }
                }
            }
        }

        /**
         * Searches every level for each animal and stops at the first match that passes the
         * m_213877_ check. Animals not found anywhere keep FROZEN_TAG and are released by
         * onEntityJoin when they load.
         */
        private void restoreAnimals(StareSession session, MinecraftServer server) {
            for (AffectedAnimal aa : session.affected) {
                for (ServerLevel sl : server.m_129785_()) {
                    Entity entity = sl.m_8791_(aa.animalId);
                    if (entity instanceof Animal animal && !animal.m_213877_()) {
                        animal.m_21557_(aa.wasNoAi);
                        animal.getPersistentData().m_128473_(FROZEN_TAG);
                        break;
                    }
                }
            }
        }
    }
}
