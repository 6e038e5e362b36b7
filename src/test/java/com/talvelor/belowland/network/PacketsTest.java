/*
 * Checks that packets carry state both ways. Commands typed through Game.type must change
 * client-side state: the phase, the played sounds and the drawn frames. Client key input must
 * reach the server, and its particles must come back. Sounds are compared by index into the
 * client's list of played sounds, recorded before each action, so sounds from earlier tests are
 * ignored. The world is made once for the class, and each test puts back what it changes: the
 * phase set to auto, the screen closed, the amulet removed.
 */
package com.talvelor.belowland.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.ClientPhaseState;
import com.talvelor.belowland.client.Drawn;
import com.talvelor.belowland.client.Ticking;
import com.talvelor.belowland.client.item.LightAmuletClient;
import com.talvelor.belowland.event.Phase;
import com.talvelor.belowland.item.LightAmuletData;
import com.talvelor.belowland.item.ModItems;
import com.talvelor.belowland.client.gui.InventoryCensorOverlay;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Packets the mod sends arrive decoded at their handlers on the other side. */
class PacketsTest {
    @BeforeAll
    static void freshWorld() {
        Game.newWorld();
    }

    /**
     * Returns the ids of sounds played from index from onward. The list keeps growing across
     * tests, so callers record its size first.
     */
    private static List<String> soundsSince(int from) {
        List<SoundInstance> played = Game.client().m_91106_().getPlayed();
        return played.subList(from, played.size()).stream().map(s -> s.m_7904_().toString()).collect(Collectors.toList());
    }

    /** An earlier censor that was never seen waits for the inventory: let it run out first. */
    private static boolean getBoolean(Field f) {
        try {
            // The field is static, hence the null target. The checked access failure is rethrown
            // unchecked so the read can sit inside the Ticking.until lambda.
            return f.getBoolean(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void lockingPhaseThreeReachesTheClient() {
        int from = Game.client().m_91106_().getPlayed().size();
        // Entering phase 3 must play the entrance sound. After dropping to phase 1 and returning,
        // the list from the same index must still hold that one sound alone.
        Game.type("/belowland phase phase_3");
        Game.ticks(1);
        assertEquals(Phase.PHASE_3, ClientPhaseState.current());
        assertTrue(ClientPhaseState.isTextLaceActive(), "phase 3 entrance opened the text-lace window");
        assertEquals(List.of("belowland:ambient.heavencameoverthehills"), soundsSince(from));
        Game.type("/belowland phase phase_1");
        Game.ticks(1);
        assertEquals(Phase.PHASE_1, ClientPhaseState.current());
        Game.type("/belowland phase phase_3");
        Game.ticks(1);
        assertEquals(List.of("belowland:ambient.heavencameoverthehills"), soundsSince(from), "the entrance comes once per player");
        // auto releases the locked phase so later tests do not run under it.
        Game.type("/belowland phase auto");
        Game.ticks(1);
    }

    @Test
    void firedEventsReachTheirClientHandlers() throws Exception {
        int from = Game.client().m_91106_().getPlayed().size();
        Game.type("/belowland fireevent skyfound");
        assertTrue(soundsSince(from).contains("belowland:event.skyfound"), soundsSince(from)::toString);

        Minecraft mc = Game.client();
        mc.m_91152_(new InventoryScreen(mc.f_91074_));
        Field armed = InventoryCensorOverlay.class.getDeclaredField("armed");
        armed.setAccessible(true);
        // Frames are drawn with the inventory open until armed reads false, or until the limit
        // given to Ticking.until, so the black-fill baseline is taken with no censor pending.
        Ticking.until(() -> { Drawn.frame(); return !getBoolean(armed); }, 6000);
        long black = Drawn.frame().calls.stream().filter("fill ff000000"::equals).count();
        Game.type("/belowland fireevent inventory_censor");
        mc.m_91152_(new InventoryScreen(mc.f_91074_));
        // The frame drawn after the event and a fresh inventory must hold exactly one more "fill
        // ff000000" call than the baseline.
        assertEquals(black + 1, Drawn.frame().calls.stream().filter("fill ff000000"::equals).count(), "the censor box over the inventory");
        mc.m_91152_(null);
    }

    @Test
    void amuletDoubleJumpReachesTheServerAndItsBurstComesBack() {
        ServerPlayer p = Game.player();
        LightAmuletData.set(p, new ItemStack(ModItems.LIGHT_AMULET.get()));
        Game.ticks(2);
        assertTrue(LightAmuletClient.isEquipped());
        // Raising the player six blocks puts them in the air, so the press counts as a second
        // jump. The game time and particle count are taken before the press for the comparisons
        // below.
        p.m_6034_(p.m_20185_(), p.m_20186_() + 6, p.m_20189_());
        Game.ticks(2);
        Level level = p.m_9236_();
        long time = level.m_46467_();
        int particles = Game.client().particleEngine().particlesInternal().size();
        Game.client().f_91066_.f_92089_.setDown(true);
        Game.ticks(2);
        // The key is released after two ticks so it is not left held. The f_82480_ part of
        // m_20184_ above 0.2 then tells a fresh jump apart from a fall.
        Game.client().f_91066_.f_92089_.setDown(false);
        assertTrue(p.m_20184_().f_82480_ > 0.2, "jumped up again in the air");
        // The sound is matched by its id text in the level's notes from this game time on, so it
        // must be the server that played it.
        assertTrue(level.notes().stream().anyMatch(n -> n.gameTime() >= time && n.kind().equals("sound")
                && n.what().toString().contains("belowland:item.light_amulet.double_jump")), "the server played the jump");
        assertTrue(Game.client().particleEngine().particlesInternal().size() > particles, "the dash burst reached the client");
        // Clearing the amulet on the server must also reach the client, turning isEquipped false
        // within two ticks.
        LightAmuletData.set(p, ItemStack.f_41583_);
        Game.ticks(2);
        assertFalse(LightAmuletClient.isEquipped());
    }
}
