// Stand-in for Minecraft 1.20.1: InventoryMenu, only the members Belowland calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own inventory screen, vanilla layout: 0 craft result, 1-4 craft grid, 5-8 armour
 * (inventory slots 39..36), 9-35 main inventory (9..35), 36-44 hotbar (0..8), 45 offhand (40).
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation f_39694_ = new ResourceLocation("item/empty_armor_slot_chestplate");
    private final Player owner;

    public InventoryMenu(Inventory inv, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        // The result slot is a plain one-item container, so unlike Minecraft no crafting result
        // comes from the grid.
        m_38897_(new Slot(new SimpleContainer(1), 0, 154, 28));
        SimpleContainer craft = new SimpleContainer(4);
        for (int i = 0; i < 4; i++) m_38897_(new Slot(craft, i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inv, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 27; i++) m_38897_(new Slot(inv, i + 9, 8 + (i % 9) * 18, 84 + (i / 9) * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inv, i, 8 + i * 18, 142));
        m_38897_(new Slot(inv, 40, 77, 62));
    }

    @Override
    public boolean m_6875_(Player player) { return true; }

    /** Shift-click: main inventory <-> hotbar, anything else into the main inventory and hotbar. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        // Unlike Minecraft, armour is not sent to its armour slots here.
        boolean moved = index >= 9 && index < 36 ? m_38903_(stack, 36, 45, false)
            : index >= 36 && index < 45 ? m_38903_(stack, 9, 36, false)
            : m_38903_(stack, 9, 45, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return before;
    }
}
