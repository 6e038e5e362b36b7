/*
 * Fakes someone mining out of sight: it picks one block position 12 to 15 blocks from the player
 * horizontally and up to 3 blocks above or below. It then queues 4 to 7 hit sounds and a final
 * break sound there on the server tick scheduler. Every sound plays at that same position, and the
 * set is either all stone or all deepslate.
 */
package com.talvelor.belowland.event.cave;

import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.CaveUtil;
import com.talvelor.belowland.util.ServerTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * MEDIUM cave event: distant mining sounds — 4 to 7 stone or deepslate hits
 * 12-15 blocks away from the player, followed by a block break.
 */
public class DistantMiningEvent implements IEvent {

    @Override public String id() { return "distant_mining"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 10; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return CaveUtil.isInCave(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        MinecraftServer server = level.m_7654_();
        RandomSource rng = level.m_213780_();

        double ang  = rng.m_188500_() * Math.PI * 2;
        double dist = 12 + rng.m_188500_() * 3;
        Vec3 base = player.m_20182_();
        // The horizontal distance is drawn from 12 up to but not including 15. The bound of 7
        // minus 3 gives a vertical offset from -3 to 3.
        BlockPos pos = BlockPos.m_274561_(
                base.f_82479_ + Math.cos(ang) * dist,
                base.f_82480_ + (rng.m_188503_(7) - 3),
                base.f_82481_ + Math.sin(ang) * dist);

        // Below y 0 the deepslate sounds are always chosen. Elsewhere a coin flip decides, so a
        // position at y 40 plays deepslate about half the time.
        boolean deep = pos.m_123342_() < 0 || rng.m_188499_();
        SoundEvent softHit   = deep ? SoundEvent.m_262824_(new ResourceLocation("block.deepslate.hit"))
                : SoundEvent.m_262824_(new ResourceLocation("block.stone.hit"));
        SoundEvent finalCrash = deep ? SoundEvent.m_262824_(new ResourceLocation("block.deepslate.break"))
                : SoundEvent.m_262824_(new ResourceLocation("block.stone.break"));

        int delay = 0;
        // The random bound of 4 yields 0 to 3, so there are 4 to 7 hits.
        int hits = 4 + rng.m_188503_(4);
        for (int i = 0; i < hits; i++) {
            // Each hit is held until an absolute server tick. Spacing is 6 to 10
            // ticks; for example 4 hits at 6 ticks each start at ticks 0, 6, 12 and 18, with the
            // crash at tick 24.
            int fireAt = server.m_129921_() + delay;
            // The pitch is drawn when the task runs, not when it is queued, so each hit lands
            // somewhere between 0.85 and 1.05. All hits share the volume 0.55.
            ServerTasks.runAtTick(fireAt, () ->
                    level.m_5594_(null, pos, softHit, SoundSource.BLOCKS, 0.55f,
                            0.85f + rng.m_188501_() * 0.2f));
            delay += 6 + rng.m_188503_(5);
        }

        // By now delay holds the sum of all hit gaps, so the crash lands one gap after the last
        // hit, louder and at a fixed pitch.
        int crashAt = server.m_129921_() + delay;
        ServerTasks.runAtTick(crashAt, () ->
                level.m_5594_(null, pos, finalCrash, SoundSource.BLOCKS, 0.7f, 1.0f));
    }
}
