package com.talvelor.belowland.entity.stardial;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.dimension.catacombs.CatacombsData;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives stardial spawning inside the Catacombs.
 *
 * While players are in the dimension and it is armed, a timer counts down.
 * When it runs out, a stardial is spawned near a random player unless one is
 * still alive, and the timer is re-rolled.
 *
 * The first delay is 40–50s, every later one 120–180s. The timer resets when
 * the dimension empties or is no longer armed.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class StardialSpawnScheduler {

    private static final int FIRST_MIN = 800;    // 40s
    private static final int FIRST_MAX = 1000;   // 50s
    private static final int REPEAT_MIN = 2400;  // 120s
    private static final int REPEAT_MAX = 3600;  // 180s

    private static int timer = -1;

    private StardialSpawnScheduler() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so the timer moves once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel level = event.getServer().m_129880_(ModDimensions.CATACOMBS);
        if (level == null) return;
        List<ServerPlayer> players = level.m_6907_();
        // Resetting to -1 means the next armed tick with players re-rolls the shorter first delay.
        if (players.isEmpty() || !CatacombsData.get(level).isArmed()) {
            timer = -1;
            return;
        }
        // A fresh countdown only sets the timer this tick; counting starts on the next one.
        if (timer < 0) {
            timer = randTicks(level, FIRST_MIN, FIRST_MAX);
            return;
        }
        // Decrementing before the check fires on the tick the timer reaches 0, so 800 counts down
        // in 800 ticks.
        if (--timer > 0) return;

        // A due spawn with a stardial still alive is skipped, and the timer still re-rolls to the
        // repeat range.
        if (!stardialAlive(level)) {
            // players is not empty here, so the bound passed to the random index is at least 1.
            ServerPlayer target = players.get(level.m_213780_().m_188503_(players.size()));
            StardialSpawning.trySpawnFor(level, target);
        }
        timer = randTicks(level, REPEAT_MIN, REPEAT_MAX);
    }

    private static boolean stardialAlive(ServerLevel level) {
        for (Entity e : level.m_8583_()) {
            // Checking both alive and not removed avoids counting a dead or discarded stardial
            // still in the entity list.
            if (e instanceof StardialEntity s && s.m_6084_() && !s.m_213877_()) return true;
        }
        return false;
    }

    private static int randTicks(ServerLevel level, int min, int max) {
        // The bound is max - min + 1 so max itself can be drawn: 800..1000 gives 201 values.
        return min + level.m_213780_().m_188503_(max - min + 1);
    }
}
