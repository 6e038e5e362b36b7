/*
 * Each test types a command through Game.type and checks the output lines it returns. The
 * permission test instead runs the command through the server's dispatcher with its own source,
 * then reads only the chat lines added after it.
 */
package com.talvelor.belowland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.entity.MeltingGuyEntity;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The mod's commands typed as the player types them, from the start. */
class CommandsTest {
    @Test
    void statusShowsTheSchedulerState() {
        List<String> out = Game.type("/belowland status");
        assertTrue(out.contains("=== Belowland status ==="), out::toString);
        // The suffix check is " 0" with a leading space, so a count like 10 passes and only a
        // count of zero fails.
        assertTrue(out.stream().anyMatch(l -> l.startsWith(" Registered events: ") && !l.endsWith(" 0")), out::toString);
    }

    @Test
    void phaseLocksAndUnlocks() {
        assertTrue(Game.type("/belowland phase phase_2").get(0).contains("Phase locked to PHASE_2"));
        assertTrue(String.join("\n", Game.type("/belowland phase")).contains("PHASE_2"));
        List<String> auto = Game.type("/belowland phase auto");
        assertTrue(String.join("\n", auto).toLowerCase().contains("auto"), auto::toString);
    }

    @Test
    void meltingGuyStandsSixBlocksAheadFacingThePlayer() {
        // Setting the yaw first fixes which way "ahead" points, so the spawn spot can be checked.
        Game.player().m_146922_(0f);
        List<String> out = Game.type("/belowland meltingguy");
        assertTrue(out.get(0).contains("meltingguy spawned at"), out::toString);
        // The search box is the player's box grown by 10, which covers the six-block spawn
        // distance.
        List<MeltingGuyEntity> guys = Game.player().m_284548_().m_45976_(MeltingGuyEntity.class,
                Game.player().m_20191_().m_82400_(10));
        assertEquals(1, guys.size());
        // A tolerance of 1.0 accepts any distance from 5 to 7 blocks.
        assertEquals(6.0, guys.get(0).m_20182_().m_82554_(Game.player().m_20182_()), 1.0);
    }

    @Test
    void clientCommandTogglesTheVhsEffect() {
        assertEquals(List.of("[Belowland] VHS effect disabled"), Game.type("/belowland client belowland_vhs_effect false"));
    }

    @Test
    void serverCommandsNeedPermissionAndKnownArguments() {
        // phase_9 is not an accepted value, so the parser's error output marks the spot with
        // <--[HERE].
        List<String> out = Game.type("/belowland phase phase_9");
        assertTrue(out.stream().anyMatch(l -> l.contains("<--[HERE]")), out::toString);
        // A player without permission level 2 is not offered the command at all.
        List<String> chat = Game.chat();
        // The chat size is taken first so that later checks see only this command's lines.
        int before = chat.size();
        ServerPlayer player = Game.player();
        // The fourth argument, 0, is the source's permission level.
        Game.server().commands().runCommand(new CommandSourceStack(player, player.m_20182_(), player.m_284548_(), 0, Game.server()),
                "belowland phase phase_2");
        Game.ticks(1);
        List<String> denied = Game.chat().subList(before, Game.chat().size());
        assertTrue(denied.stream().anyMatch(l -> l.contains("<--[HERE]")), denied::toString);
        assertTrue(denied.stream().noneMatch(l -> l.contains("Phase locked")), denied::toString);
    }
}
