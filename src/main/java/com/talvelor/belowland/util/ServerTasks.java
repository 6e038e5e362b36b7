package com.talvelor.belowland.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Work held until a given server tick. A TickTask handed to the server runs as soon as the server
 * has spare time, whatever its tick, so delays go through here instead.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class ServerTasks {

    /**
     * The tick is an absolute server tick count, not a delay from now.
     */
    private record Pending(int tick, Runnable action) {}

    /** Touched only from the server thread. */
    private static final List<Pending> PENDING = new ArrayList<>();

    private ServerTasks() {}

    /** Runs the action at the end of the first server tick whose count reaches {@code tick}. */
    public static void runAtTick(int tick, Runnable action) {
        PENDING.add(new Pending(tick, action));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Works only at the end of a tick. An empty list costs just this check.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;
        int now = event.getServer().m_129921_();
        // Due work is taken out first, so an action may queue more without touching the loop.
        List<Pending> due = new ArrayList<>();
        // A tick at or before now counts as due. For example, work queued for tick 100 while at
        // tick 105 runs at the end of 105.
        PENDING.removeIf(p -> p.tick() <= now && due.add(p));
        // Actions queued while these run wait at least until the next tick's end.
        due.forEach(p -> p.action().run());
    }
}
