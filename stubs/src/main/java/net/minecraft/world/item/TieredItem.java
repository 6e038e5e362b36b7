// Stand-in for Minecraft 1.20.1: TieredItem (an item made of a Tier; durability from the tier).
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties p) {
        super(p.m_41499_(tier.m_6609_()));
        this.tier = tier;
    }

    public Tier tierInternal() { return tier; }
}
