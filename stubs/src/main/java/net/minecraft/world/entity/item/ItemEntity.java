// Stand-in for Minecraft 1.20.1: ItemEntity, a dropped item stack: falls, ages, is picked up by players.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age, pickupDelay;
    public final float f_31983_;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        f_31983_ = (float) (Math.random() * Math.PI * 2.0);
    }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
    }

    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { item = stack; }
    public int m_32059_() { return age; }
    public void m_32060_() { pickupDelay = 10; }
    public void setPickUpDelayInternal(int ticks) { pickupDelay = ticks; }

    @Override public void m_8119_() {
        if (item.m_41619_()) { m_146870_(); return; }
        if (item.m_41720_().onEntityItemUpdate(item, this)) return;
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        Vec3 m = m_20184_();
        if (!m_20068_()) m = m.m_82520_(0, m_20069_() ? 0.0 : -0.04, 0);
        m_20256_(m);
        m_6478_(MoverType.SELF, m_20184_());
        // Ground friction is fixed at 0.588 here, while Minecraft multiplies 0.98 by the friction
        // of the block beneath, so items slide further on ice.
        float f = m_20096_() ? 0.588f : 0.98f;
        m_20256_(m_20184_().m_82542_(f, 0.98, f));
        if (age != -32768) age++;
        if (!m_9236_().f_46443_) {
            // Expiry discards at once here; Forge first posts ItemExpireEvent, whose handler can
            // extend the lifespan instead.
            if (age >= lifespan) { m_146870_(); return; }
            for (Player p : m_9236_().m_45976_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) m_6123_(p);
        }
    }

    @Override public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || pickupDelay != 0 || !player.m_6084_() || player.m_5833_()) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }

    @Override protected void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new net.minecraft.nbt.CompoundTag()));
    }
    @Override protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}
