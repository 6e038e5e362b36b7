/*
 * Little John appears out of the player's sight while the player is underground, as a medium-tier
 * event that fires only when CaveUtil reports the player in a cave. fire tries up to 24 random
 * points 10 to 20 blocks away. It settles each point onto a floor, needs open space above it, and
 * rejects any point inside the player's look cone. The first point that passes gets Little John,
 * aimed at the player, who then hears its cue. If every attempt fails, nothing happens.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.LittleJohnEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.util.CaveUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;

// Little John appears at a distance, out of the player's view, while the player is in a cave.
public class LittleJohnSpawnEvent implements IEvent {

    // Spawn distance range from the player.
    private static final int SPAWN_DISTANCE_MIN = 10;
    private static final int SPAWN_DISTANCE_MAX = 20;

    @Override public String id() { return "littlejohn_spawn"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 9; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return CaveUtil.isInCave(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource rng = level.f_46441_;

        // Each failed check moves on to a fresh random point; only a null from the factory ends
        // the whole call.
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            double dist = SPAWN_DISTANCE_MIN + rng.m_188500_() * (SPAWN_DISTANCE_MAX - SPAWN_DISTANCE_MIN);
            int dx = (int) (Math.cos(angle) * dist);
            int dz = (int) (Math.sin(angle) * dist);

            // The search starts at the player's own block height, so findFloor looks for floors
            // near the player's level.
            BlockPos base = player.m_20183_().m_7918_(dx, 0, dz);
            BlockPos ground = findFloor(level, base);
            if (ground == null) continue;
            // The count starts at i = 0, so the floor block itself plus the three blocks above it
            // must be non-solid.
            if (!hasClearance(level, ground, 4)) continue;
            if (isInPlayerView(player, ground)) continue;

            LittleJohnEntity john = ModEntities.LITTLEJOHN.get().m_20615_(level);
            // Returning here, and not continuing, stops every remaining attempt.
            if (john == null) return;

            john.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5,
                    rng.m_188501_() * 360f, 0f);
            // The target is set before the mob joins the level, so it is already attached to this
            // player when it is added.
            john.setTargetPlayer(player);
            john.m_6518_(level, level.m_6436_(ground),
                    MobSpawnType.EVENT, null, null);
            level.m_7967_(john);

            john.playAmbientCue(player);
            return;
        }
    }

    // Scan down a few blocks to find solid ground.
    private BlockPos findFloor(ServerLevel level, BlockPos start) {
        // The scan runs from 2 above down to 6 below the base, and the highest position with solid
        // below and non-solid at the spot is returned.
        for (int dy = 2; dy >= -6; dy--) {
            BlockPos check = start.m_7918_(0, dy, 0);
            if (level.m_8055_(check.m_7495_()).m_280555_()
                    && !level.m_8055_(check).m_280555_()) {
                return check;
            }
        }
        return null;
    }

    private boolean hasClearance(ServerLevel level, BlockPos ground, int needed) {
        for (int i = 0; i < needed; i++) {
            if (level.m_8055_(ground.m_6630_(i)).m_280555_()) return false;
        }
        return true;
    }

    // Don't spawn in the player's field of view.
    private boolean isInPlayerView(ServerPlayer player, BlockPos pos) {
        net.minecraft.world.phys.Vec3 eye = player.m_146892_();
        net.minecraft.world.phys.Vec3 look = player.m_20154_();
        // The aim point is two blocks above the floor's centre, roughly where the mob's upper body
        // sits.
        net.minecraft.world.phys.Vec3 toPos = new net.minecraft.world.phys.Vec3(
                pos.m_123341_() + 0.5, pos.m_123342_() + 2, pos.m_123343_() + 0.5
        ).m_82546_(eye);

        // Both vectors are unit length, so the dot product is the cosine of the angle between
        // them: a spot straight ahead gives 1 and is rejected, while a spot 90 degrees to the side
        // gives 0 and is accepted.
        double dot = look.m_82526_(toPos.m_82541_());
        return dot > 0.8; // within about 37° of the look direction
    }
}
