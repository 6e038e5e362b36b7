package com.talvelor.belowland.mixin;

import com.talvelor.belowland.item.AmuletSlot;
import com.talvelor.belowland.item.LightAmuletData;
import com.talvelor.belowland.item.LightAmuletItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Routes clicks on the amulet slot of the player inventory to
 * {@link LightAmuletData} instead of the slot's container. Placing an amulet
 * into an empty slot, taking it out and shift-clicking it out are handled
 * here; every other click on an occupied slot is cancelled.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class AmuletMenuMixin {

    /**
     * Runs before vanilla click handling, so a cancelled click never reaches the slot's own
     * container.
     */
    @Inject(method = "doClick", at = @At("HEAD"), cancellable = true)
    private void belowland$amuletClick(int slotId, int dragType, ClickType clickType, Player player, CallbackInfo ci) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        if (!(menu instanceof InventoryMenu)) return;              // only the player's own inventory
        // Negative ids such as the outside-the-window click would throw on the list lookup, so
        // they pass through to vanilla.
        if (slotId < 0 || slotId >= menu.f_38839_.size()) return;
        Slot slot = menu.f_38839_.get(slotId);
        if (!(slot instanceof AmuletSlot)) return;

        ItemStack stored = LightAmuletData.get(player);
        ItemStack carried = menu.m_142621_();

        if (stored.m_41619_()) {
            if (clickType == ClickType.PICKUP && carried.m_41720_() instanceof LightAmuletItem) {
                // Stores a copy so the carried stack can be cleared without also emptying the
                // stored amulet.
                LightAmuletData.set(player, carried.m_41777_());
                menu.m_142503_(ItemStack.f_41583_);
                // Marks the slot changed after the data changes so the menu picks up the new
                // contents.
                slot.m_6654_();
                ci.cancel();
            }
            return;
        }

        // Taking out needs an empty cursor; clicking with something carried falls through to the
        // blocking branch.
        if (clickType == ClickType.PICKUP && carried.m_41619_()) {
            // Cursor gets a copy before the stored stack is cleared, so the amulet is never in
            // neither place.
            menu.m_142503_(stored.m_41777_());
            LightAmuletData.set(player, ItemStack.f_41583_);
            slot.m_6654_();
            ci.cancel();
        } else if (clickType == ClickType.QUICK_MOVE) {
            // Already equipped: move it into the main inventory if there is room.
            if (player.m_150109_().m_36054_(stored.m_41777_())) {
                // Cleared only when the inventory accepted the copy; if it is full the amulet
                // stays equipped.
                LightAmuletData.set(player, ItemStack.f_41583_);
                slot.m_6654_();
            }
            ci.cancel();
        } else {
            // Block every other click on an occupied amulet slot.
            ci.cancel();
        }
    }
}
