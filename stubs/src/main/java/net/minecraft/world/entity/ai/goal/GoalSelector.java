// Stand-in for Minecraft 1.20.1: GoalSelector, runs a mob's goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private static final class Wrapped {
        final int priority; final Goal goal; boolean running;
        Wrapped(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }
    private final List<Wrapped> goals = new ArrayList<>();
    /**
     * Minecraft also has disabled flags that stop and block goals; none exist here.
     */
    private final Map<Goal.Flag, Wrapped> locked = new EnumMap<>(Goal.Flag.class);

    /**
     * Kept sorted by priority, ties in insertion order, unlike Minecraft's insertion-ordered set,
     * so the most urgent goals start first.
     */
    public void m_25352_(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Wrapped(priority, goal));
    }
    /** Host: the goals in priority order, for inspection. */
    public List<Goal> goalsInternal() { List<Goal> out = new ArrayList<>(); for (Wrapped w : goals) out.add(w.goal); return out; }
    /** Host: the goals running now. */
    public List<Goal> runningInternal() { List<Goal> out = new ArrayList<>(); for (Wrapped w : goals) if (w.running) out.add(w.goal); return out; }

    private void stop(Wrapped w) {
        w.running = false;
        w.goal.m_8041_();
        for (Goal.Flag f : w.goal.flagsInternal()) locked.remove(f, w);
    }

    /** Host: one AI step: stop what may not continue, start what may, tick what runs. */
    public void tickInternal() {
        for (Wrapped w : new ArrayList<>(goals)) if (w.running && !w.goal.m_8045_()) stop(w);
        for (Wrapped w : new ArrayList<>(goals)) {
            if (w.running || !goals.contains(w)) continue;
            boolean free = true;
            for (Goal.Flag f : w.goal.flagsInternal()) {
                Wrapped h = locked.get(f);
                if (h != null && (h.priority <= w.priority || !h.goal.interruptableInternal())) { free = false; break; }
            }
            if (!free || !w.goal.m_8036_()) continue;
            for (Goal.Flag f : w.goal.flagsInternal()) {
                Wrapped h = locked.get(f);
                if (h != null && h.running) stop(h);
                locked.put(f, w);
            }
            w.running = true;
            w.goal.m_8056_();
        }
        for (Wrapped w : new ArrayList<>(goals)) if (w.running) w.goal.m_8037_();
    }
}
