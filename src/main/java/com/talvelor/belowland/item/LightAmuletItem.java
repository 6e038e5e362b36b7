/*
 * Defines the light amulet item. Its constructor fixes its own properties, m_5812_ returns false
 * for every stack, and the hover tooltip gets a fixed block of styled lines describing the amulet.
 */
package com.talvelor.belowland.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class LightAmuletItem extends Item {
    public static final String FLAVOR = "You enlightened your own path from now on.";

    public LightAmuletItem(Properties properties) {
        // Whatever properties the registration passes, m_41487_ is set to 1 and rarity to RARE
        // here, so no caller can change them.
        super(properties.m_41487_(1).m_41497_(Rarity.RARE));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The lines are fixed English strings built in place. Each m_237119_ call inserts a blank
        // spacer line between the sections.
        tooltip.add(Component.m_237113_(FLAVOR).m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Equip on top of the chestplate slot to receive buffs.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Double jump that lunges you up and slightly forward.").m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237113_("Cooldown: 3s upon landing on the ground.").m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("BUFFS").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
        tooltip.add(Component.m_237113_("Resistance I on wearer.").m_130940_(ChatFormatting.GREEN));
        tooltip.add(Component.m_237113_("A light beam, lighting up the wearer's path.").m_130940_(ChatFormatting.GREEN));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("DEBUFFS").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("Deal 20% less damage to enemies, the wearer is distracted.").m_130940_(ChatFormatting.DARK_GRAY));
    }

}
