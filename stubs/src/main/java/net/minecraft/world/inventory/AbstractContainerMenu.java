// Stand-in for Minecraft 1.20.1: AbstractContainerMenu, only the members Belowland calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** An open inventory screen's slots and the stack on the cursor; clicks move stacks plainly. */
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** Host-internal: this menu's type (null for the player's own inventory menu). */
    public MenuType<?> getMenuTypeInternal() { return menuType; }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    /**
     * Empty here, whereas Minecraft sends changed slots and the cursor stack to the client.
     */
    public void m_38946_() {}

    /**
     * Empty here, whereas Minecraft returns the cursor stack to the player when the menu closes.
     */
    public void m_6877_(Player player) {}

    public ItemStack m_142621_() { return carried; }

    public void m_142503_(ItemStack stack) { this.carried = stack; }

    /** A click on a slot: PICKUP takes/places/swaps with the cursor (button 1 = half or one), QUICK_MOVE runs m_7648_. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Out-of-range clicks and other click types do nothing here, unlike Minecraft, which drops
        // or moves stacks for them.
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (slot.m_8010_(player)) m_7648_(player, slotId);
            return;
        }
        if (type != ClickType.PICKUP) return;
        ItemStack in = slot.m_7993_();
        if (carried.m_41619_()) {
            if (in.m_41619_() || !slot.m_8010_(player)) return;
            int n = button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2;
            carried = slot.m_6201_(n);
            slot.m_142406_(player, carried);
        } else if (slot.m_5857_(carried)) {
            if (in.m_41619_() || ItemStack.m_150942_(in, carried)) {
                int room = slot.m_5866_(carried) - in.m_41613_();
                int n = Math.min(room, button == 0 ? carried.m_41613_() : 1);
                if (n <= 0) return;
                ItemStack put = carried.m_41620_(n);
                if (!in.m_41619_()) { in.m_41769_(n); put = in; }
                slot.m_5852_(put);
            } else if (slot.m_8010_(player) && carried.m_41613_() <= slot.m_5866_(carried)) {
                slot.m_5852_(carried);
                carried = in;
            }
        }
    }

    /** Moves the stack into slots start..end-1 (merging first, then empty slots); true if any moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.m_7993_();
                if (pass == 0) {
                    if (in.m_41619_() || !stack.m_41753_() || !ItemStack.m_150942_(in, stack)) continue;
                    int n = Math.min(stack.m_41613_(), slot.m_5866_(in) - in.m_41613_());
                    if (n <= 0) continue;
                    in.m_41769_(n);
                    stack.m_41774_(n);
                    slot.m_6654_();
                } else {
                    if (!in.m_41619_() || !slot.m_5857_(stack)) continue;
                    // Minecraft stops after one empty slot, but this stub keeps filling empty
                    // slots while items remain.
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                }
                moved = true;
            }
        }
        return moved;
    }
}
