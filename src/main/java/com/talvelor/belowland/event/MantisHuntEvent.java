/*
 * Mantis hunters are sent at a player at night inside the corrupted fungus biome. canFireFor
 * requires a time of day within the night window, the player's position in that biome, and no
 * living hunter mantis already in the level. fire spawns one mantis, or two on a 1-in-3 roll. Each
 * one is placed by pickSpotBehind 20 to 32 blocks away, marked as a hunter and added, and any that
 * are added are logged with the player's name.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.MantisEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.worldgen.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;

public class MantisHuntEvent implements IEvent {

    @Override public String id() { return "mantis_hunt"; }
    @Override public EventTier tier() { return EventTier.HARD; }
    @Override public int weight() { return 2; }

    // Hunter window: night (13000-23000).
    private static final long NIGHT_START = 13000L;
    private static final long NIGHT_END = 23000L;

    // Spawn distance range from the player.
    private static final int MIN_DIST = 20;
    private static final int MAX_DIST = 32;

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // Game time is taken modulo the day length, so a time of 37000 becomes 13000 and counts as
        // night.
        long t = player.m_284548_().m_46468_() % 24000L;
        // Both bounds are inclusive: 13000 and 23000 pass, but 23001 does not.
        if (t < NIGHT_START || t > NIGHT_END) return false;
        // Corrupted fungus biome only.
        if (!player.m_9236_().m_204166_(player.m_20183_())
                .m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)) return false;
        // One hunter pack at a time: skip if any hunter is already out.
        return player.m_284548_()
                .m_143280_(ModEntities.MANTIS.get(),
                        m -> m.m_6084_() && m.isHunter()).isEmpty();
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();

        // 1 hunter standard; occasionally a pair.
        int count = level.f_46441_.m_188503_(3) == 0 ? 2 : 1;
        // Counts only the mantises that the level accepted, so the log reports what really
        // spawned.
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            // Each mantis draws its own spot, so a pair can end up far apart. If one spot fails,
            // the other mantis still tries.
            BlockPos spot = pickSpotBehind(level, player);
            if (spot == null) continue;
            MantisEntity m = ModEntities.MANTIS.get().m_20615_(level);
            if (m == null) continue;
            m.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                    level.f_46441_.m_188501_() * 360f, 0f);
            // Hunter marking happens before the add; this flag is what canFireFor's filter checks
            // to block a second pack.
            m.setHunter();
            m.m_6518_(level, level.m_6436_(spot),
                    MobSpawnType.EVENT, null, null);
            if (level.m_7967_(m)) spawned++;
        }
        if (spawned > 0) {
            Belowland.LOGGER.info("[Belowland] {} mantis hunter(s) stalking {}.",
                    spawned, player.m_7755_().getString());
        }
    }

    // A spawn spot mostly BEHIND the player's facing (dot <= 0.2), somewhere
    // in the corrupted fungus, on solid ground with a 2-tall pocket.
    private static BlockPos pickSpotBehind(ServerLevel level, ServerPlayer player) {
        net.minecraft.world.phys.Vec3 look = player.m_20252_(1.0F);
        // Twenty-four attempts in all: the first 16 insist on a spot behind the player, and the
        // last 8 accept any direction.
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double dist = MIN_DIST + level.f_46441_.m_188500_() * (MAX_DIST - MIN_DIST);
            int dx = (int) (Math.cos(angle) * dist);
            int dz = (int) (Math.sin(angle) * dist);
            // The heightmap puts the spot on the column's top surface, whatever the player's own
            // height is.
            BlockPos ground = level.m_5452_(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    player.m_20183_().m_7918_(dx, 0, dz));
            // Prefer behind; on the later attempts accept any direction.
            net.minecraft.world.phys.Vec3 toward = net.minecraft.world.phys.Vec3
                    .m_82512_(ground).m_82546_(player.m_146892_()).m_82541_();
            // A dot of 0.2 or less counts as behind, which also takes in the sides: anything about
            // 78 degrees or more from where the player is looking.
            boolean behind = !(look.m_82526_(toward) > 0.2);
            if (!behind && attempt < 16) continue;
            // The biome is checked at the spot itself, since a point 20 or more blocks out can
            // leave the biome the player is in.
            if (!level.m_204166_(ground).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)) continue;
            if (!level.m_8055_(ground.m_7495_()).m_280296_()) continue;
            if (!level.m_8055_(ground).m_60795_()) continue;
            if (!level.m_8055_(ground.m_7494_()).m_60795_()) continue;
            return ground;
        }
        // Null here makes fire skip this mantis.
        return null;
    }
}
