// Stand-in for Forge 47: ShieldBlockEvent, posted when a living entity blocks damage with a shield.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ShieldBlockEvent extends LivingEvent {
    private final DamageSource source;
    private float blocked;

    public ShieldBlockEvent(LivingEntity blocker, DamageSource source, float blocked) { super(blocker); this.source = source; this.blocked = blocked; }

    public DamageSource getDamageSource() { return source; }

    /**
     * Forge can also change the blocked amount; this stub cannot.
     */
    public float getBlockedDamage() { return blocked; }
}
