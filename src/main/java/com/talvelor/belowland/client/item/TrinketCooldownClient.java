/*
 * Once per client tick, works out a cooldown fraction for four perks (grapple, parry, double jump
 * and climb) and pushes it to PerkIndicators. A fraction above the threshold shows and updates
 * that perk's indicator, and anything else hides it. The grapple, parry and climb fractions are
 * used only while the matching item is in either hand, and double jump only while the Light Amulet
 * is equipped. Otherwise 0 is passed, which hides the indicator. With no local player, all four
 * indicators are hidden.
 */
package com.talvelor.belowland.client.item;

import com.talvelor.belowland.client.effect.ParryEffectClient;
import com.talvelor.belowland.client.gui.PerkIndicators;
import com.talvelor.belowland.item.ClimbingPickItem;
import com.talvelor.belowland.item.InfectedHookItem;
import com.talvelor.belowland.item.ModItems;
import com.talvelor.belowland.item.ThirdJusticeItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-tick bridge between gameplay state and {@link PerkIndicators}.
 * Each managed perk gets a cooldown fraction; {@link #update} turns a
 * positive fraction into a visible indicator and zero into a hide.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT,
                        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TrinketCooldownClient {

    private TrinketCooldownClient() {}

    private static final ResourceLocation PARRY_ICON =
            new ResourceLocation("belowland", "textures/gui/cooldown_parry.png");
    private static final ResourceLocation DOUBLE_JUMP_ICON =
            new ResourceLocation("belowland", "textures/gui/cooldown_doublejump.png");
    private static final ResourceLocation GRAPPLE_ICON =
            new ResourceLocation("belowland", "textures/gui/cooldown_grapple.png");
    private static final ResourceLocation CLIMB_ICON =
            new ResourceLocation("belowland", "textures/gui/cooldown_climb.png");

    /**
     * Default texture size for the parry, double-jump and grapple icons, used by the
     * three-argument update.
     */
    private static final int ICON_SIZE       = 128;
    // Climb icon texture is 32×32.
    private static final int CLIMB_ICON_SIZE = 32;

    /**
     * These ids key each indicator in PerkIndicators. update and hideAll must use the same
     * strings, or an indicator could be shown and never hidden.
     */
    private static final String PARRY       = "parry_cd";
    private static final String DOUBLE_JUMP = "double_jump_cd";
    private static final String GRAPPLE     = "grapple_cd";
    private static final String CLIMB       = "climb_cd";

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Filtering to the END phase makes the body run once per tick rather than once per phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Hiding everything here keeps indicators from an earlier player state from staying on
        // screen while no local player exists.
        if (player == null) { hideAll(); return; }

        // Grapple: either hand holds a hook; fraction comes from the
        // player's item cooldown tracker.
        boolean hookInHand = player.m_21205_().m_41720_() instanceof InfectedHookItem
                          || player.m_21206_().m_41720_() instanceof InfectedHookItem;
        // Every perk goes through update each tick, even when its item isn't held. A zero fraction
        // then actively hides that indicator instead of leaving it showing.
        update(GRAPPLE, GRAPPLE_ICON,
                hookInHand
                        ? player.m_36335_().m_41521_(ModItems.INFECTED_HOOK.get(), 0f)
                        : 0f);

        // Parry: shown while the player holds a Third Justice in either hand.
        boolean shieldOut = player.m_21205_().m_41720_() instanceof ThirdJusticeItem
                         || player.m_21206_().m_41720_() instanceof ThirdJusticeItem;
        update(PARRY, PARRY_ICON,
                shieldOut ? ParryEffectClient.parryCooldownFraction() : 0f);

        // Double-jump: Light Amulet, using its client-side cooldown.
        update(DOUBLE_JUMP, DOUBLE_JUMP_ICON,
                LightAmuletClient.isEquipped()
                        ? LightAmuletClient.doubleJumpCooldownFraction()
                        : 0f);

        // Climb: either hand holds the Climbing Pick; same pattern as grapple.
        boolean pickInHand = player.m_21205_().m_41720_() instanceof ClimbingPickItem
                          || player.m_21206_().m_41720_() instanceof ClimbingPickItem;
        // Climb is the only perk passing an explicit texture size, because its icon is 32 pixels
        // rather than the 128 default.
        update(CLIMB, CLIMB_ICON, CLIMB_ICON_SIZE,
                pickInHand
                        ? player.m_36335_().m_41521_(ModItems.CLIMBING_PICK.get(), 0f)
                        : 0f);
    }

    // ========================================================================
    // Helpers
    // ========================================================================

    private static void update(String id, ResourceLocation icon, float remaining) {
        // Fills in ICON_SIZE for the three perks whose icons share the default size.
        update(id, icon, ICON_SIZE, remaining);
    }

    private static void update(String id, ResourceLocation icon, int texSize, float remaining) {
        // Fractions at or below 0.001 count as finished. For example, 0.0005 hides the indicator,
        // while 0.002 still shows it. The same branch covers zero and negative values.
        if (remaining > 0.001f) {
            // While the fraction stays positive, both calls run on every tick. Registration comes
            // first, then the fresh fraction is set.
            PerkIndicators.showCooldown(id, icon, texSize);
            PerkIndicators.set(id, remaining);
        } else {
            PerkIndicators.hide(id);
        }
    }

    /**
     * Covers the same four ids that onClientTick updates.
     */
    private static void hideAll() {
        PerkIndicators.hide(GRAPPLE);
        PerkIndicators.hide(PARRY);
        PerkIndicators.hide(DOUBLE_JUMP);
        PerkIndicators.hide(CLIMB);
    }
}
