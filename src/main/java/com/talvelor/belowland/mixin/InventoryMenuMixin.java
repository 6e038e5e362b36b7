/*
 * Runs after the InventoryMenu constructor has built every vanilla slot, then swaps one of them
 * for an AmuletSlot at the same screen position and container index. Clicks on that position then
 * reach an AmuletSlot.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.item.AmuletSlot;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the chestplate slot of the player inventory menu (menu index 6,
 * inventory slot 38) with an {@link AmuletSlot} at the same position.
 */
@Mixin(InventoryMenu.class)
public abstract class InventoryMenuMixin {

    @Inject(method = "<init>", at = @At("TAIL"))
    private void belowland$installAmuletSlot(Inventory inv, boolean active, Player player, CallbackInfo ci) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        int chestMenuIndex = 6;
        // If the menu has fewer slots than expected, it is left exactly as built.
        if (chestMenuIndex >= menu.f_38839_.size()) return;

        Slot old = menu.f_38839_.get(chestMenuIndex);
        // The slot is replaced only if it reads from this same inventory at container index 38. A
        // menu laid out any other way is left alone.
        if (old.f_40218_ != inv || old.m_150661_() != 38) return;

        AmuletSlot slot = new AmuletSlot(inv, player, old.m_150661_(), old.f_40220_, old.f_40221_);
        // The slot enters the list through set rather than the menu's normal adding path, so this
        // field is assigned by hand to match position 6.
        slot.f_40219_ = chestMenuIndex;
        slot.setBackground(InventoryMenu.f_39692_, InventoryMenu.f_39694_);
        // Replacing in place keeps the list size and every other slot index unchanged.
        menu.f_38839_.set(chestMenuIndex, slot);
    }
}
