/*
 * Plays a death cutscene for a player killed on the server. On every living death, the handler
 * checks the damage source in a fixed order, first by the belowland damage-type keys and then by
 * the class of the source's entity. The first match picks one cutscene id, which is sent only to
 * the dying player. Because the first match wins, a source carrying the eyeless damage type plays
 * the eyeless scene even when its entity is an Ethan. A gas source whose entity is a Mantis plays
 * the mantis scene, because the Mantis check comes before the gas check.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.cutscene.CutsceneIds;
import com.talvelor.belowland.entity.CorruptedMindGroundEntity;
import com.talvelor.belowland.entity.CorruptedMindWingerEntity;
import com.talvelor.belowland.entity.EthanEntity;
import com.talvelor.belowland.entity.InfectedBeeEntity;
import com.talvelor.belowland.entity.InfectedChickenEntity;
import com.talvelor.belowland.entity.InfectedCowEntity;
import com.talvelor.belowland.entity.InfectedPigEntity;
import com.talvelor.belowland.entity.InfectedSheepEntity;
import com.talvelor.belowland.entity.MantisEntity;
import com.talvelor.belowland.entity.PheelyEntity;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CPlayCutscenePacket;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ── CutsceneDeathEvents ───────────────────────────────────────────────────────
 *
 * Maps specific DamageType keys and attacker types → cutscene IDs and sends an
 * {@link S2CPlayCutscenePacket} to the dying player.
 *
 * The actual game kill is NOT cancelled.
 *
 * Threading: runs on the logical server. The packet send is server→client safe.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CutsceneDeathEvents {

    /**
     * The constructor is private because the class is used only through its static event handler.
     */
    private CutsceneDeathEvents() {}

    // ── DamageType resource keys ──────────────────────────────────────────────
    // Must match the JSON files under data/belowland/damage_type/

    private static final ResourceKey<DamageType> EYELESS =
            key("eyeless");

    private static final ResourceKey<DamageType> ENMAZED =
            key("enmazed");

    private static final ResourceKey<DamageType> BANANAMAN =
            key("bananaman");

    private static final ResourceKey<DamageType> STARDIAL =
            key("stardial");

    private static final ResourceKey<DamageType> KOLOSSOS =
            key("kolossos");

    /**
     * The redlight damage type maps to the crown-influence cutscene, not to an id named after
     * redlight.
     */
    private static final ResourceKey<DamageType> REDLIGHT =
            key("redlight");

    /**
     * This key is checked after the Ethan, corrupted-mind, Pheely and Mantis entity checks, so
     * those entities win over it.
     */
    private static final ResourceKey<DamageType> CORRUPTED_GAS = key("corrupted_gas");

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static ResourceKey<DamageType> key(String name) {
        // This puts the name into the belowland namespace of the damage-type registry, so
        // key("eyeless") becomes belowland:eyeless.
        return ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("belowland", name));
    }

    // ── Event ─────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {

        // ── Only care about players on the server ─────────────────────────────
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // This is an extra check that the player's level is not client-side, on top of the
        // ServerPlayer type test.
        if (sp.m_9236_().m_5776_()) return;

        // A single source is tested against both its damage type and its entity, so one death can
        // match several rules, and only the earliest in the chain counts.
        DamageSource src = event.getSource();

        // The value stays null when no rule matches.
        ResourceLocation cutscene = null;

        // ── Look up the correct cutscene ──────────────────────────────────────
        if      (src.m_276093_(EYELESS))     cutscene = CutsceneIds.EYELESS_DEATH;
        else if (src.m_276093_(ENMAZED))     cutscene = CutsceneIds.ENMAZED_DEATH;
        else if (src.m_276093_(BANANAMAN))   cutscene = CutsceneIds.BANANAMAN_DEATH;
        else if (src.m_276093_(STARDIAL))    cutscene = CutsceneIds.STARDIAL_DEATH;
        else if (src.m_276093_(KOLOSSOS))    cutscene = CutsceneIds.KOLOSSOS_DEATH;
        else if (src.m_276093_(REDLIGHT))    cutscene = CutsceneIds.CROWNINFLUENCE_DEATH;
        else if (src.m_7639_() instanceof EthanEntity) cutscene = CutsceneIds.ETHAN_DEATH;
        else if (src.m_7639_() instanceof CorruptedMindGroundEntity
                || src.m_7639_() instanceof  CorruptedMindWingerEntity) {cutscene = CutsceneIds.CORRUPTED_MIND_DEATH;
        } else if (src.m_7639_() instanceof PheelyEntity) cutscene = CutsceneIds.PHEELY_DEATH;
        else if (src.m_7639_() instanceof MantisEntity) cutscene = CutsceneIds.MANTIS_DEATH;
        else if (src.m_276093_(CORRUPTED_GAS)) cutscene = CutsceneIds.GAS_DEATH;
        else if (src.m_7639_() instanceof InfectedSheepEntity || src.m_7639_() instanceof InfectedChickenEntity
                || src.m_7639_() instanceof InfectedPigEntity || src.m_7639_() instanceof InfectedCowEntity
                        || src.m_7639_() instanceof InfectedBeeEntity) {cutscene = CutsceneIds.INFECTED_ANIMAL_DEATH;}

        // Deaths that match no rule, such as falls or ordinary mobs, send nothing and the death
        // goes on as normal.
        if (cutscene != null) {
            // The packet goes to the dying player only, not to nearby players.
            ModNetworking.sendToPlayer(
                    sp,
                    new S2CPlayCutscenePacket(cutscene)
            );
        }
    }
}
