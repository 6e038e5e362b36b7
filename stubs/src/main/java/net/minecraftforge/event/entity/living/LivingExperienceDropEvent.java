// Stand-in for Forge 47: LivingExperienceDropEvent, posted when a dying entity would drop experience.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingExperienceDropEvent extends LivingEvent {
    private final Player attackingPlayer;
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, Player attackingPlayer, int experience) { super(entity); this.attackingPlayer = attackingPlayer; this.droppedExperience = experience; }

    public Player getAttackingPlayer() { return attackingPlayer; }

    /**
     * There is no setter here; Forge offers setDroppedExperience to change the amount.
     */
    public int getDroppedExperience() { return droppedExperience; }
}
