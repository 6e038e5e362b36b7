package com.talvelor.belowland.dimension.liminalsandcastles;

import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hints at reward spires on nearby layers: for each player, the spires of the
 * layers just above and below that lie within range get a few sand particles
 * at the ceiling of the player's own storey, above the spire's column.
 *
 * Bounded: runs every few ticks and only checks a few layers per player.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class LiminalSandcastlesRewardHintHandler {

    private static final int EVERY_TICKS = 4;      // ~5 hints/second
    private static final double HINT_RANGE = 48.0;
    private static final int LAYER_REACH = 2;      // layers checked above and below
    private static int clock = 0;

    private LiminalSandcastlesRewardHintHandler() { }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once every EVERY_TICKS server ticks, at the end phase only, and not at all while
        // the realm is empty.
        if (event.phase != TickEvent.Phase.END || ++clock % EVERY_TICKS != 0) return;
        ServerLevel realm = event.getServer().m_129880_(ModDimensions.LIMINAL_SANDCASTLES);
        if (realm == null || realm.m_6907_().isEmpty()) return;

        LiminalSandcastlesLayout layout = LiminalSandcastlesLayout.get();
        // This must match LiminalSandcastlesChunkGenerator.BASE_Y, or player layers will be off by
        // some rows.
        int base = 2;                               // LiminalSandcastlesChunkGenerator.BASE_Y
        BlockParticleOption sand = new BlockParticleOption(
                ParticleTypes.f_123814_, Blocks.f_49992_.m_49966_());

        for (ServerPlayer p : realm.m_6907_()) {
            // floorDiv puts positions below the base at layer -1 or lower; rewardNear then returns
            // empty for out-of-range layers.
            int playerLayer = Math.floorDiv(Mth.m_14107_(p.m_20186_()) - base,
                    LiminalSandcastlesLayout.PITCH);
            int cellX = Math.floorDiv(Mth.m_14107_(p.m_20185_()), LiminalSandcastlesLayout.TILE);
            int cellZ = Math.floorDiv(Mth.m_14107_(p.m_20189_()), LiminalSandcastlesLayout.TILE);
            for (int dl = -LAYER_REACH; dl <= LAYER_REACH; dl++) {
                if (dl == 0) continue;              // only other layers are hinted
                long[] spot = layout.rewardNear(cellX, cellZ, playerLayer + dl);
                if (spot.length != 2) continue;
                // Spire column centre: cell 23 gives x = 23 * 18 + 9 = 423.
                double sx = spot[0] * (double) LiminalSandcastlesLayout.TILE
                        + LiminalSandcastlesLayout.TILE / 2.0;
                double sz = spot[1] * (double) LiminalSandcastlesLayout.TILE
                        + LiminalSandcastlesLayout.TILE / 2.0;
                // Uses the player's own y, so only horizontal distance counts against the 48-block
                // range.
                if (p.m_20275_(sx, p.m_20186_(), sz) > HINT_RANGE * HINT_RANGE) continue;
                // Particles at the ceiling of the player's own storey, above the spire's column.
                double ceiling = base + playerLayer * LiminalSandcastlesLayout.PITCH
                        + LiminalSandcastlesLayout.PITCH - 1;
                // Sent only to this player, with long-distance forced, as two particles spread 0.4
                // horizontally.
                realm.m_8624_(p, sand, true, sx, ceiling - 0.2, sz, 2, 0.4, 0.1, 0.4, 0.0);
            }
        }
    }
}
