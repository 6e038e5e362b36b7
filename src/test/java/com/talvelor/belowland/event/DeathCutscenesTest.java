/*
 * Kills the player four ways in one world and checks the client cutscene each death brings: a mod
 * damage type, an Ethan as killer, a source built from Little John's damage-type key, and a
 * further source expected to show no Little John screen. Each death goes through die, which deals
 * Float.MAX_VALUE damage and ticks once. Scene.carryOn follows every case so the next death does
 * not start with a cutscene still playing.
 */
package com.talvelor.belowland.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.cutscene.CutsceneIds;
import com.talvelor.belowland.damage.ModDamageTypes;
import com.talvelor.belowland.entity.EthanEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.client.LittleJohnDeathCutsceneClient;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A player's death plays the cutscene of its damage type or killer on the client. */
class DeathCutscenesTest {
    @BeforeAll
    static void world() {
        Game.newWorld();
    }

    @Test
    void deathsPlayTheCutsceneOfTheirCauseOrKiller() {
        die(ModDamageTypes.eyeless(Scene.level()));
        assertTrue(Scene.playing(CutsceneIds.EYELESS_DEATH), "damage type");
        Scene.carryOn();

        EthanEntity ethan = ModEntities.ETHAN.get().m_20615_(Scene.level());
        ethan.m_6034_(Game.player().m_20185_() + 2, Game.player().m_20186_(), Game.player().m_20189_());
        Scene.level().m_7967_(ethan);
        // The Ethan stands 2 blocks along x so the source made from it names it as the killer; it
        // is discarded afterwards so it cannot touch the later deaths.
        die(Game.player().m_269291_().m_269333_(ethan));
        assertTrue(Scene.playing(CutsceneIds.ETHAN_DEATH), "killer");
        ethan.m_146870_();
        Scene.carryOn();

        // The source is built from the key belowland:littlejohn with null entities, so only the
        // damage type can pick the cutscene.
        die(DamageSources.of(Scene.level()).sourceInternal(
                ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("belowland", "littlejohn")), null, null));
        assertTrue(LittleJohnDeathCutsceneClient.isActive(), "Little John's own cutscene");
        Scene.carryOn();

        die(Game.player().m_269291_().m_269341_());
        assertFalse(Game.client().f_91080_ instanceof LittleJohnDeathCutsceneClient.CutsceneScreen, "other deaths have none");
        Scene.carryOn();
    }

    private static void die(DamageSource source) {
        Game.player().m_6469_(source, Float.MAX_VALUE);
        Game.ticks(1);
    }
}
