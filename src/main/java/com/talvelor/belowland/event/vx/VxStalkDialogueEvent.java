/*
 * Offers VX's dialogue as a medium event with the lowest weight here, 1, restricted to players at
 * the surface. canFireFor reads two pieces of saved level state, the VxState dialogue flag and the
 * EventProgressSavedData tier counters. fire then spawns the dialogue VX next to the player.
 */
package com.talvelor.belowland.event.vx;

import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.VxEntity;
import com.talvelor.belowland.entity.VxState;
import com.talvelor.belowland.event.EventProgressSavedData;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** MEDIUM - spawns VX's dialogue. Only available while the dialogue hasn't
 *  been shown and once at least three events of any tier have been seen. */
public class VxStalkDialogueEvent implements IEvent {
    @Override
    public String id() {
        return "vx_dialogue";
    }

    @Override
    public EventTier tier() {
        return EventTier.MEDIUM;
    }

    @Override
    public int weight() {
        return 1;
    }

    @Override
    public boolean requiresSurface() {
        return true;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        VxState vxState = VxState.get(level);
        // Once the saved flag is set, this event never qualifies again in that level.
        if (vxState.dialogueShown) {
            return false;
        }
        EventProgressSavedData prog = EventProgressSavedData.get(level);
        // Counters of all tiers are summed, so 2 minimal plus 1 hard gives 3 and passes, while 2
        // minimal alone does not.
        int total = prog.minimalSeen + prog.mediumSeen + prog.hardSeen;
        return total >= 3;
    }

    @Override
    public void fire(ServerPlayer player) {
        VxEntity.spawnDialogue(ModEntities.VX.get(), player.m_284548_(), player);
    }
}
