package com.talvelor.belowland.item;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/**
 * Raw fragment item that crafts into another item.
 */
public class FragmentItem extends Item {

    /**
     * Held as a supplier so the target item is looked up only when asked for, not at construction.
     */
    private final Supplier<? extends Item> craftsInto;

    public FragmentItem(Properties props, Supplier<? extends Item> craftsInto) {
        // Fragments stack to 64 whatever the supplied properties say.
        super(props.m_41487_(64));
        this.craftsInto = craftsInto;
    }

    /** The item this fragment crafts into. */
    public Item getCraftsInto() {
        return craftsInto.get();
    }
}
