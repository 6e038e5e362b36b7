/*
 * Spawns a Whyme 6 blocks along +X from the player and drives the screenshot chat commands on it.
 * Freezing must stop its f_19797_ counter, face_player must turn its yaw and head toward the
 * player, and turning face_player off must let it tick again. The finally block unfreezes and
 * removes the entity even when an assertion fails.
 */
package com.talvelor.belowland.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.WhymeEntity;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Screenshot mode freezes the mod's entities, and can turn them to face the player. */
class ScreenshotCommandTest {
    @Test
    void entitiesFreezeAndFaceThePlayerUntilReleased() {
        ServerPlayer p = Game.player();
        WhymeEntity whyme = ModEntities.WHYME.get().m_20615_(p.m_284548_());
        whyme.m_7678_(p.m_20185_() + 6, p.m_20186_(), p.m_20189_(), 0f, 0f);
        p.m_284548_().m_7967_(whyme);
        Game.ticks(2);
        int age = whyme.f_19797_;
        try {
            assertEquals(List.of("[Belowland] entity_freeze: true"), Game.type("/belowland screenshot entity_freeze true"));
            Game.ticks(5);
            assertEquals(age, whyme.f_19797_, "frozen");
            assertEquals(0f, whyme.m_146908_());

            assertEquals(List.of("[Belowland] entity_face_player: ON (target: Player) - entities frozen"),
                    Game.type("/belowland screenshot entity_face_player true"));
            // The player is on the entity's -X side, and a yaw of 90 points that way, so both
            // m_146908_ and f_20885_ must read 90.
            assertEquals(90f, whyme.m_146908_(), 0.01f, "turned toward the player at -X");
            assertEquals(90f, whyme.f_20885_, 0.01f);

            assertEquals(List.of("[Belowland] entity_face_player: OFF - AI resumed"), Game.type("/belowland screenshot entity_face_player false"));
            Game.ticks(3);
            assertTrue(whyme.f_19797_ > age + 3, "ticking again");
        } finally {
            Game.type("/belowland screenshot entity_freeze false");
            whyme.m_146870_();
        }
    }
}
