package com.talvelor.belowland.event.vx;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.Config;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.VxEntity;
import com.talvelor.belowland.entity.VxState;
import com.talvelor.belowland.util.SurfaceUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland")
public class VxDialogueScheduler {
    private static final long DAY_LENGTH = 24000L;
    /** Absolute overworld day VX's lore messages first become eligible. */
    private static final long SECOND_DAY = 1L;
    /** Fixed delay added to the target time once day {@code >= SECOND_DAY}
     *  is reached. */
    private static final long DELAY_INTO_DAY2_TICKS = 0L;
    /** Exclusive upper bound of the random jitter added to
     *  {@link #DELAY_INTO_DAY2_TICKS}. 2400 ticks = 0 - 120 seconds of jitter. */
    private static final int JITTER_TICKS = 2400;
    /** Minimum ticks between attempts. 5 minutes. */
    private static final long RETRY_COOLDOWN_TICKS = 6000L;

    /**
     * Static, so the target and cooldown are shared by the whole server and are not saved with the
     * world.
     */
    private static long targetTime = -1L;
    private static long lastAttempt = Long.MIN_VALUE;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent lvlTick) {
        if (lvlTick.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(lvlTick.level instanceof ServerLevel level)) {
            return;
        }
        // Lore drops only fire in the overworld.
        if (level.m_46472_() != Level.f_46428_) {
            return;
        }
        if (level.m_6907_().isEmpty()) {
            return;
        }
        if (VxState.get(level).dialogueShown) {
            return;
        }

        // Day index from day time: 30000 ticks gives day 1, the first day on which drops are
        // eligible.
        long day = level.m_46468_() / DAY_LENGTH;
        if (day < SECOND_DAY) {
            // Resetting while before that day means a later target is drawn afresh once day 1
            // arrives.
            targetTime = -1L;
            return;
        }

        long gameTime = level.m_46467_();
        // The first eligible tick only draws the target; with no fixed delay it lands 0 to 2399
        // ticks later.
        if (targetTime < 0L) {
            targetTime = gameTime + DELAY_INTO_DAY2_TICKS + RandomSource.m_216327_().m_188503_(JITTER_TICKS);
            return;
        }
        if (gameTime < targetTime) {
            return;
        }
        // The cooldown applies even after a failed pick, so with no eligible player the next try
        // is 6000 ticks later; lastAttempt starts at Long.MIN_VALUE (never attempted), which is
        // let through: the subtraction would overflow to a negative gap and block every attempt.
        if (lastAttempt != Long.MIN_VALUE && gameTime - lastAttempt < RETRY_COOLDOWN_TICKS) {
            return;
        }
        lastAttempt = gameTime;

        ServerPlayer recipient = pickEligiblePlayer(level);
        if (recipient == null) {
            return;
        }
        Belowland.LOGGER.info("[Belowland] VX lore drop firing for {} (day {})", recipient.m_7755_().getString(), day);
        VxEntity.spawnDialogue(ModEntities.VX.get(), level, recipient);
    }

    /**
     * Returns a uniformly random player, filtered to those on the surface when the config requires
     * it; null when none qualify.
     */
    private static ServerPlayer pickEligiblePlayer(ServerLevel level) {
        boolean requireSurface = Config.REQUIRE_SURFACE.get();
        List<ServerPlayer> eligible = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            if (requireSurface && !SurfaceUtil.isOnSurface(p)) {
                continue;
            }
            eligible.add(p);
        }
        if (eligible.isEmpty()) {
            return null;
        }
        return eligible.get(RandomSource.m_216327_().m_188503_(eligible.size()));
    }
}
