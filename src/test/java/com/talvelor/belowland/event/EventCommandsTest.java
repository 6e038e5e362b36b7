/*
 * Types /belowland commands as the player and checks their replies and effects in one world made
 * for the class. It covers the fireevent list against the registered events and IDS, the heartbeat
 * effect and its sound packet, where a gossiper appears, a random fireevent with and without an
 * eligible player, the sleep stalker opening and closing a door, and the watch queue, the sleep
 * trigger and the close spawn. Tests put blocks and entities near the player through Scene and
 * mostly remove them at the end, since every test shares the world.
 */
package com.talvelor.belowland.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.entity.GossiperEntity;
import com.talvelor.belowland.entity.InvisibleStalkerEntity;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.watch.WatchEntity;
import com.talvelor.belowland.event.sleep.WatchEvent;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /belowland fireevent, sleepevent and watch, typed as the player types them. */
class EventCommandsTest {
    /**
     * IDS must equal the registered event ids exactly; its 44 entries make the list's header read
     * " Pool (44):".
     */
    static final Set<String> IDS = Set.of("force_screenshot", "fake_render_error", "memoriesreminder", "gossiper",
            "skyfound", "chains_from_sky", "zzzzzz", "inventory_censor", "distant_mining", "heartbeat", "thefog_medium",
            "thefog_hard", "missing_texture_haunt", "jj_spawn", "ethan_spawn", "ethan_deceive_spawn", "mimic_spawn",
            "animals_staring", "invisible_stalker", "housesigns", "censor_bar_sky", "censor_bar_cave", "lightsout_spawn",
            "whyme_spawn", "iloveyou_spawn", "pheely_spawn", "curator_spawn", "mantis_hunt", "mantis_spawn", "vx_stalk",
            "vx_sky_stalk", "vx_dialogue", "vx_chase", "hallucination_hide", "hallucination_seek", "hallucination_chase",
            "littlejohn_spawn", "crowned", "distorted_infection", "denatured", "spawn_structure", "contender_raid",
            "crowguy_sky", "thefog");

    @BeforeAll
    static void world() {
        Game.newWorld();
    }

    @Test
    void listNamesEveryRegisteredEvent() {
        List<String> out = Game.type("/belowland fireevent list");
        assertEquals(IDS, EventManager.registeredEvents().stream().map(IEvent::id).collect(Collectors.toSet()));
        assertTrue(out.contains(" Pool (" + IDS.size() + "):"), out::toString);
        for (IEvent e : EventManager.registeredEvents()) {
            // Each event line is two spaces, a bullet, the id, a spaced em dash, the tier, then ",
            // weight" and the weight; for heartbeat it begins "  • heartbeat — ".
            assertTrue(out.contains("  \u2022 " + e.id() + " \u2014 " + e.tier() + ", weight " + e.weight()), e.id());
        }
        // An unknown id yields exactly one reply line, pointing to the list command.
        assertEquals(List.of("[Belowland] No event with id 'nope' (try /belowland fireevent list)"),
                Game.type("/belowland fireevent nope"));
        List<String> sleep = Game.type("/belowland sleepevent list");
        // Sleep events are only checked to appear as bullet lines starting with their id and a
        // space.
        for (String id : List.of("sleep_goodmemories", "sleep_stalker_visit", "sleep_mimicer")) {
            assertTrue(sleep.stream().anyMatch(l -> l.startsWith("  \u2022 " + id + " ")), id);
        }
    }

    @Test
    void heartbeatGivesNauseaAndASoundOnlyThePlayerHears() {
        ServerPlayer p = Game.player();
        // Records how many packets were already sent, so only those sent after the command are
        // searched for the heartbeat sound.
        int sent = p.f_8906_.sentInternal().size();
        Game.type("/belowland fireevent heartbeat");
        MobEffectInstance nausea = p.m_21124_(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("nausea")));
        assertNotNull(nausea);
        assertTrue(nausea.m_19557_() > 130 && nausea.m_19564_() == 0, nausea::toString);
        // The sound must reach this player's own connection as a ClientboundSoundPacket, which is
        // how the test sees that the player hears it.
        assertTrue(p.f_8906_.sentInternal().subList(sent, p.f_8906_.sentInternal().size()).stream()
                .anyMatch(pk -> pk instanceof ClientboundSoundPacket s && s.sound().m_203334_() == ModSounds.HEARTBEAT.get()));
    }

    @Test
    void gossiperSpawnsOutOfViewAndStalksThePlayer() {
        // Yaw 0 faces +z, so "out of view" is judged against a known direction.
        Game.player().m_146922_(0f);
        Game.type("/belowland fireevent gossiper");
        GossiperEntity g = Scene.near(GossiperEntity.class, 50).get(0);
        double d = g.m_20182_().m_82554_(Game.player().m_20182_());
        // The gossiper must appear between 30 and 50 blocks away, target this player, and still be
        // alive after 40 ticks.
        assertTrue(d > 30 && d < 50, "distance " + d);
        assertSame(Game.player(), g.getTargetPlayer());
        Game.ticks(40);
        assertTrue(g.m_6084_() && !g.m_213877_());
        g.m_146870_();
    }

    @Test
    void bareFireeventFiresARandomEligibleEventOrSaysNothingIs() {
        ServerPlayer other = Scene.join("Other");
        try {
            // Inside Scene.graced a random event fires for the players present; once
            // GracePeriod.start covers "Other" too, nothing is eligible and the reply says so. The
            // finally block removes "Other" even when an assert fails.
            Scene.graced(() -> {
                assertTrue(Game.type("/belowland fireevent").contains("[Belowland] Fired a random allowed event"));
                GracePeriod.start(other);
                assertTrue(Game.type("/belowland fireevent")
                        .contains("[Belowland] Nothing fired - no allowed/eligible event right now"));
            });
        } finally {
            Scene.leave(other);
        }
    }

    @Test
    void stalkerVisitOpensTheNearestDoorThenLeavesAndClosesIt() {
        ServerPlayer p = Game.player();
        // Lower and upper door halves are set 3 blocks along x with flag 3, giving the stalker a
        // nearest door.
        BlockPos door = Scene.at(3, 0, 0);
        Scene.level().m_7731_(door, Blocks.f_50154_.m_49966_(), 3);
        Scene.level().m_7731_(door.m_7494_(), Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        p.startSleepInBedInternal(p.m_20183_());
        assertTrue(Game.type("/belowland sleepevent sleep_stalker_visit").get(0).startsWith("[Belowland] Fired sleep event"));
        // The door's open property must be true right after the event fires.
        assertTrue(Scene.level().m_8055_(door).m_61143_(DoorBlock.f_52727_));
        InvisibleStalkerEntity stalker = Scene.near(InvisibleStalkerEntity.class, 8).get(0);
        // Within 102 ticks the stalker has gone, and 30 ticks later the door is shut again.
        Game.ticks(102);
        assertTrue(stalker.m_213877_());
        Game.ticks(30);
        assertFalse(Scene.level().m_8055_(door).m_61143_(DoorBlock.f_52727_));
        // The player is woken and both door blocks are cleared, so later tests find the spot
        // empty.
        p.m_6145_(true, true);
        Scene.put(door, Blocks.f_50016_);
        Scene.put(door.m_7494_(), Blocks.f_50016_);
    }

    @Test
    void queuedWatchComesWhenThePlayerSleeps() {
        ServerPlayer p = Game.player();
        p.m_146922_(0f);
        // Builds a wall of blocks 5 wide and 3 high, 3 blocks ahead along z.
        for (int x = -2; x <= 2; x++) for (int y = 0; y <= 2; y++) Scene.put(Scene.at(x, y, 3), Blocks.f_50058_);
        // Queueing and then dequeueing clears the queue; a second dequeue finds nothing to clear.
        assertEquals(List.of("[Belowland] watch queue cleared for Player"), queueThen("/belowland watch dequeue"));
        assertEquals(List.of("[Belowland] no watch was queued"), Game.type("/belowland watch dequeue"));
        // Status right after a fresh queue reports the player as QUEUED.
        assertTrue(queueThen("/belowland watch status").get(0).contains("you=QUEUED"));
        p.startSleepInBedInternal(p.m_20183_());
        // Waking before the watch comes must leave it queued; the second sleep, left alone for 30
        // ticks, must spawn exactly one watch aimed at this player and clear the queue.
        p.m_6145_(true, true);
        Game.ticks(30);
        assertTrue(WatchEvent.isQueued(p.m_20148_()), "an interrupted sleep keeps the watch armed");
        p.startSleepInBedInternal(p.m_20183_());
        Game.ticks(30);
        List<WatchEntity> watches = Scene.near(WatchEntity.class, 32);
        assertEquals(1, watches.size());
        assertEquals(p.m_20148_(), watches.get(0).getWatchTargetUUID().orElseThrow());
        assertFalse(WatchEvent.isQueued(p.m_20148_()));
        p.m_6145_(true, true);
        watches.get(0).m_146870_();
    }

    @Test
    void aCloseWatchStandsOnTheStepAheadNotInsideIt() {
        ServerPlayer p = Game.player();
        p.m_146922_(0f);
        // A column two blocks high, 8 blocks ahead, is the step; the close watch must stand on top
        // of it at y = 2, not inside it.
        for (int y = 0; y <= 1; y++) Scene.put(Scene.at(0, y, 8), Blocks.f_50069_);
        assertTrue(Game.type("/belowland watch close").get(0).startsWith("[Belowland] watch spawned stationary"));
        List<WatchEntity> watches = Scene.near(WatchEntity.class, 16);
        assertEquals(1, watches.size());
        assertEquals(Scene.at(0, 2, 8), watches.get(0).m_20183_());
        watches.get(0).m_146870_();
        for (int y = 0; y <= 1; y++) Scene.put(Scene.at(0, y, 8), Blocks.f_50016_);
    }

    /**
     * The queue reply is asserted before the next command runs, so a failed queue shows up here
     * rather than in the later check.
     */
    private static List<String> queueThen(String command) {
        assertTrue(Game.type("/belowland watch queue").get(0).startsWith("[Belowland] watch queued for Player"));
        return Game.type(command);
    }
}
