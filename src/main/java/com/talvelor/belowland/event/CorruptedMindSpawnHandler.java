package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.CorruptedMindGroundEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.worldgen.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Populates corrupted fungus biome terrain with corrupted mind mobs.
 *
 * Ticks every 20 seconds for each overworld player inside the biome.
 * Caps population at {@value #MAX_NEARBY} mobs within 48 blocks of the player,
 * then spawns up to {@value #PER_ATTEMPT} more per cycle at ground positions
 * 14–34 blocks from the player until the cap holds. Only spawns on a solid
 * block with two air blocks above it.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class CorruptedMindSpawnHandler {

    private static final int    SPAWN_INTERVAL = 400;   // 20 s between attempts
    private static final int    MAX_NEARBY     = 6;     // total cap around a player
    private static final double CAP_RANGE      = 48.0;
    private static final int    PER_ATTEMPT    = 3;     // mobs topped up per cycle
    private static final int    MIN_DIST       = 14;
    private static final int    MAX_DIST       = 34;
    /** No spawning while the player is within 200 blocks of the world spawn. */
    private static final double SPAWN_RING    = 200.0;
    private static final double SPAWN_RING_SQ = SPAWN_RING * SPAWN_RING;

    private CorruptedMindSpawnHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.f_19797_ % SPAWN_INTERVAL != 0) return;
        if (!inBiome(player)) return;

        ServerLevel level = player.m_284548_();
        int nearby = level.m_45976_(CorruptedMindGroundEntity.class,
                player.m_20191_().m_82400_(CAP_RANGE)).size();
        // Counts only within a 48-block box around the player; mobs farther off don't count toward
        // the cap.
        if (nearby >= MAX_NEARBY) return;

        RandomSource rng = level.f_46441_;
        // Spawns stop early when the cap is reached, so with 4 nearby at most 2 are added.
        for (int i = 0; i < PER_ATTEMPT && nearby < MAX_NEARBY; i++) {
            BlockPos pos = pickSpawn(player, level, rng);
            // A position search that fails all 12 tries uses up one of the three spawn slots.
            if (pos == null) continue;

            CorruptedMindGroundEntity mob = ModEntities.CORRUPTED_MIND_GROUND.get().m_20615_(level);
            if (mob == null) continue;
            mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                    rng.m_188501_() * 360f, 0f);
            mob.m_6518_(level, level.m_6436_(pos),
                    MobSpawnType.EVENT, null, null);
            level.m_7967_(mob);
            nearby++;
        }
    }

    private static BlockPos pickSpawn(ServerPlayer player, ServerLevel level, RandomSource rng) {
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = rng.m_188500_() * Math.PI * 2;
            double dist  = MIN_DIST + rng.m_188500_() * (MAX_DIST - MIN_DIST);
            // The cast truncates toward zero, so offsets are up to one block shorter than dist on
            // each axis.
            int dx = (int)(Math.cos(angle) * dist);
            int dz = (int)(Math.sin(angle) * dist);

            BlockPos feet = player.m_20183_().m_7918_(dx, 0, dz);
            BlockPos ground = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, feet);

            // The sampled column must be in the biome as well, because the player's biome says
            // nothing about points up to 34 blocks away.
            if (!level.m_204166_(ground).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)) continue;

            BlockState below = level.m_8055_(ground.m_7495_());
            // Requires a solid floor, then two air blocks for the mob's body at ground and ground
            // + 1.
            if (!below.m_280296_()) continue;

            BlockState atFeet = level.m_8055_(ground);
            if (!atFeet.m_60795_()) continue;

            if (!level.m_8055_(ground.m_7494_()).m_60795_()) continue;

            return ground;
        }
        return null;
    }

    private static boolean inBiome(ServerPlayer p) {
        if (!p.m_9236_().m_46472_().equals(Level.f_46428_)) return false;
        if (!p.m_9236_().m_204166_(p.m_20183_()).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)) return false;
        net.minecraft.core.BlockPos ws = p.m_284548_().m_220360_();
        double dx = p.m_20185_() - ws.m_123341_();
        double dz = p.m_20189_() - ws.m_123343_();
        // Strictly outside the 200-block circle around world spawn; Y is ignored.
        return dx * dx + dz * dz > SPAWN_RING_SQ;
    }
}
