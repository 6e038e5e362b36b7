package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.InvisibleStalkerEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.util.ServerTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Opens the nearest closed door around the sleeping player and spawns an
 * invisible stalker just outside it, targeting the player.
 *
 * <p>The entity persists for {@link #STALKER_LIFETIME_TICKS} ticks, then
 * despawns, then the door is closed again 1.5 seconds after the stalker
 * leaves.</p>
 */
public final class StalkerSleepEvent implements IEvent {

	public static final String ID = "sleep_stalker_visit";

	private static final int DOOR_SEARCH_RADIUS = 12;
	private static final int STALKER_LIFETIME_TICKS = 100;  // 5 seconds at default tick rate
	private static final int DOOR_CLOSE_DELAY = 30;         // 1.5 seconds

	@Override public String id() { return ID; }
	@Override public EventTier tier() { return EventTier.MEDIUM; }
	@Override public int weight() { return 2; }
	@Override public boolean requiresSurface() { return false; }

	@Override
	public boolean canFireFor(ServerPlayer player) {
		// Only sleeping players qualify; fire re-runs the door search because the world may change
		// between check and fire.
		if (!player.m_5803_()) return false;
		// Excluded in Belowland_GoodMemories; elsewhere, just need a closed
		// door within DOOR_SEARCH_RADIUS blocks of the bed.
		if (player.m_284548_().m_46472_().equals(ModDimensions.BELOWLAND_GOODMEMORIES)) return false;
		return findClosedDoor(player.m_284548_(), player.m_20183_()) != null;
	}

	@Override
	public void fire(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		MinecraftServer server = player.f_8924_;
		BlockPos bedPos = player.m_20183_();

		BlockPos doorPos = findClosedDoor(level, bedPos);
		if (doorPos == null) {
			Belowland.LOGGER.warn("[Belowland] stalker visit: no closed door near sleeping player");
			return;
		}

		BlockState doorState = level.m_8055_(doorPos);
		// Re-checked because the block could have changed since the search.
		if (!(doorState.m_60734_() instanceof DoorBlock door)) return;

		// Open the door.
		door.m_153165_(null, level, doorState, doorPos, true);

		// Spawn the invisible stalker 2 blocks beyond the door, on the opposite side from the bed.
		BlockPos spawnPos = pickStalkerSpawn(level, doorPos, bedPos);
		InvisibleStalkerEntity stalker = ModEntities.INVISIBLE_STALKER.get().m_20615_(level);
		if (stalker == null) {
			Belowland.LOGGER.warn("[Belowland] stalker visit: create() returned null");
			return;
		}
		// Centred on the block; yaw copies the player's.
		stalker.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, player.m_146908_(), 0.0f);
		stalker.setTargetPlayer(player);
		stalker.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.EVENT, null, null);
		level.m_7967_(stalker);

		// Despawn the stalker after STALKER_LIFETIME_TICKS.
		InvisibleStalkerEntity stalkerRef = stalker;
		// Door closing is scheduled from despawnTick, so it happens DOOR_CLOSE_DELAY ticks after
		// despawn whether or not the stalker was already removed.
		int despawnTick = server.m_129921_() + STALKER_LIFETIME_TICKS;
		ServerTasks.runAtTick(despawnTick, () -> {
			if (!stalkerRef.m_213877_()) {
				stalkerRef.m_146870_();
			}
		});

		// Close the door DOOR_CLOSE_DELAY ticks after the despawn.
		BlockPos doorRef = doorPos;
		int closeTick = despawnTick + DOOR_CLOSE_DELAY;
		ServerTasks.runAtTick(closeTick, () -> {
			BlockState s = level.m_8055_(doorRef);
			// Only closes if still a door and still open, so a door the player changed is left
			// alone.
			if (s.m_60734_() instanceof DoorBlock d && s.m_61143_(DoorBlock.f_52727_)) {
				d.m_153165_(null, level, s, doorRef, false);
			}
		});

		Belowland.LOGGER.info("[Belowland] stalker visit: door at {}, stalker at {}, player {}",
				doorPos, spawnPos, player.m_7755_().getString());
	}

	/** Nearest CLOSED lower-half door within {@link #DOOR_SEARCH_RADIUS}
	 *  horizontally and 3 blocks vertically of {@code center}, by squared
	 *  distance. Returns null if no closed door is nearby. */
	private static BlockPos findClosedDoor(ServerLevel level, BlockPos center) {
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		BlockPos best = null;
		double bestDistSq = Double.MAX_VALUE;
		int r = DOOR_SEARCH_RADIUS;
		// Scans a 25 x 7 x 25 box (about 4375 blocks) on every check.
		for (int dy = -3; dy <= 3; ++dy) {
			for (int dx = -r; dx <= r; ++dx) {
				for (int dz = -r; dz <= r; ++dz) {
					cursor.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
					BlockState st = level.m_8055_(cursor);
					// Only the lower half is matched so each door is counted once.
					if (st.m_60734_() instanceof DoorBlock
							&& st.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER
							&& !st.m_61143_(DoorBlock.f_52727_)) {
						double dSq = cursor.m_123331_(center);
						if (dSq < bestDistSq) {
							bestDistSq = dSq;
							// Copied to an immutable position because cursor keeps mutating.
							best = cursor.m_7949_();
						}
					}
				}
			}
		}
		return best;
	}

	/** Returns a position 2 blocks past the door along the dominant
	 *  horizontal axis from the bed to the door. Snapped to the
	 *  surface heightmap so it doesn't spawn in mid-air. */
	private static BlockPos pickStalkerSpawn(ServerLevel level, BlockPos doorPos, BlockPos bedPos) {
		int dx = doorPos.m_123341_() - bedPos.m_123341_();
		int dz = doorPos.m_123343_() - bedPos.m_123343_();
		// Pick the dominant horizontal axis. If both are zero (door directly
		// above or below the bed), fall back to +X.
		int sx, sz;
		// Ties go to the X axis.
		if (Math.abs(dx) >= Math.abs(dz)) {
			sx = Integer.signum(dx);
			sz = 0;
		} else {
			sx = 0;
			sz = Integer.signum(dz);
		}
		if (sx == 0 && sz == 0) sx = 1;
		BlockPos beyond = doorPos.m_7918_(sx * 2, 0, sz * 2);
		// Snapping to the heightmap can move the spawn far above or below the door in caves or
		// under roofs.
		return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, beyond);
	}
}
