/*
 * Server-side tick listener that applies the item's two penalties from each player's end-of-tick
 * state. Every tick, applyMovementDebuff attaches or detaches one fixed-id speed modifier,
 * depending on whether a ThirdJusticeItem is in either hand. Every 20 ticks, hasInInventory scans
 * two inventory lists, and if either holds the item a batched exhaustion amount is passed to
 * m_36399_. The only state carried between ticks is the modifier itself, which is found again each
 * tick by its UUID.
 */
package com.talvelor.belowland.item;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Third Justice's two debuffs, both applied server-side.
 *
 * <ul>
 *   <li><b>Weighed-down:</b> -15% movement speed while <i>held</i> in either
 *       hand, via an attribute modifier added and removed as needed.</li>
 *   <li><b>Hunger:</b> extra exhaustion merely by <i>carrying</i> it in the
 *       main inventory or offhand.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class ThirdJusticeDebuffHandler {

    private ThirdJusticeDebuffHandler() {
    }

    /**
     * The UUID is fixed so that each tick's lookup and removal find the same modifier an earlier
     * tick added.
     */
    private static final java.util.UUID SLOW_ID = java.util.UUID.fromString("a1b2c3d4-0000-4000-8000-000000000001");
    /**
     * MULTIPLY_TOTAL with -0.15 multiplies the final attribute value by 0.85, so a value of 0.1
     * becomes 0.085.
     */
    private static final AttributeModifier SLOW_MODIFIER =
            new AttributeModifier(SLOW_ID, "Third Justice weight", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);

    private static final float HUNGER_EXHAUSTION_PER_TICK = 0.01F;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for server players gets past this check, so the debuffs run once per
        // tick and never on the client.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) {
            return;
        }
        applyMovementDebuff(p);
        // Applied once per second, so scale the per-tick rate by 20.
        if (p.f_19797_ % 20 == 0 && hasInInventory(p)) {
            p.m_36399_(HUNGER_EXHAUSTION_PER_TICK * 20);
        }
    }

    private static void applyMovementDebuff(Player p) {
        AttributeInstance speed = p.m_21051_(Attributes.f_22279_);
        if (speed == null) {
            return;
        }
        boolean held = p.m_21205_().m_41720_() instanceof ThirdJusticeItem
                || p.m_21206_().m_41720_() instanceof ThirdJusticeItem;
        boolean applied = speed.m_22111_(SLOW_ID) != null;
        // The modifier is added only when absent and removed only when present, so at most one
        // copy is attached and unchanged ticks do nothing.
        if (held && !applied) {
            speed.m_22118_(SLOW_MODIFIER);
        } else if (!held && applied) {
            speed.m_22120_(SLOW_ID);
        }
    }

    /**
     * Returns at the first matching stack and returns false when neither list holds the item.
     */
    private static boolean hasInInventory(Player p) {
        Inventory inv = p.m_150109_();
        for (ItemStack s : inv.f_35974_) {
            if (s.m_41720_() instanceof ThirdJusticeItem) {
                return true;
            }
        }
        for (ItemStack s : inv.f_35976_) {
            if (s.m_41720_() instanceof ThirdJusticeItem) {
                return true;
            }
        }
        return false;
    }
}
