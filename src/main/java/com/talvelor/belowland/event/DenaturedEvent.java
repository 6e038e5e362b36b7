package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.DenaturedEntity;
import com.talvelor.belowland.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Spawns a lone {@link DenaturedEntity} some distance away from the player.
 * Refuses to fire if one is already present anywhere in this level's
 * loaded entities.
 */
public class DenaturedEvent implements IEvent {

	/** Horizontal distance from the player at which we try to spawn. */
	private static final int SPAWN_DISTANCE = 24;
	/** Vertical search offset: +/- blocks around the player's Y to find level ground. */
	private static final int VERTICAL_SEARCH = 6;

	@Override public String    id()             { return "denatured";  }
	@Override public EventTier tier()           { return EventTier.MEDIUM; }
	@Override public int        weight()         { return 5; }
	@Override public boolean    requiresSurface(){ return false; }

	@Override
	public boolean canFireFor(ServerPlayer player) {
		return !player.m_7500_() && !player.m_5833_();
	}

	@Override
	public void fire(ServerPlayer player) {
		fireFor(player);
	}

	@Override
	public boolean fireFor(ServerPlayer player) {
		if (!(player.m_9236_() instanceof ServerLevel level)) return false;

		// Singleton guard — never two of them in the level at once.
		for (Entity e : level.m_8583_()) {
			if (e instanceof DenaturedEntity d && !d.m_213877_()) return false;
		}

		BlockPos spot = findSpawn(level, player);
		if (spot == null) return false;

		DenaturedEntity denatured = ModEntities.DENATURED.get().m_20615_(level);
		if (denatured == null) return false;
		denatured.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
				level.m_213780_().m_188501_() * 360f, 0f);
		denatured.m_6518_(level, level.m_6436_(spot),
				MobSpawnType.EVENT, null, null);
		level.m_7967_(denatured);

		Belowland.LOGGER.info("[Belowland] Denatured event: spawned ~{}b from {} at {}.",
				SPAWN_DISTANCE, player.m_7755_().getString(), spot);
		return true;
	}

	/** Picks a horizontal offset, then scans a small Y window for a standable foot spot. */
	private static BlockPos findSpawn(ServerLevel level, ServerPlayer player) {
		// A random angle on a circle of radius SPAWN_DISTANCE, e.g. angle 0 puts the spot 24
		// blocks along +X from the player.
		double angle = level.m_213780_().m_188500_() * Math.PI * 2.0;
		int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * SPAWN_DISTANCE);
		int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * SPAWN_DISTANCE);
		int baseY = (int) Math.floor(player.m_20186_());

		// Gives up when the chunk at the chosen column is not loaded, so no chunk is loaded just
		// for this event.
		if (!level.m_46749_(new BlockPos(x, baseY, z))) return null;

		// Scans from the highest offset down, so the highest standable spot within +/-6 blocks of
		// the player's Y is preferred.
		for (int dy = VERTICAL_SEARCH; dy >= -VERTICAL_SEARCH; dy--) {
			BlockPos foot = new BlockPos(x, baseY + dy, z);
			if (standable(level, foot)) return foot;
		}
		// Fallback: top-of-world heightmap, if nothing else passed the check.
		int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
		BlockPos surface = new BlockPos(x, surfaceY, z);
		return standable(level, surface) ? surface : null;
	}

	/**
	 * Standable means solid ground below and two non-solid blocks for the feet and head.
	 */
	private static boolean standable(ServerLevel level, BlockPos foot) {
		BlockState ground = level.m_8055_(foot.m_7495_());
		if (!ground.m_280555_()) return false;
		if (level.m_8055_(foot)     .m_280555_()) return false;
		if (level.m_8055_(foot.m_7494_()).m_280555_()) return false;
		return true;
	}
}
