package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.EnmazedEntity;
import com.talvelor.belowland.entity.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Periodically spawns an {@link EnmazedEntity} in the bedrock maze, outside a
 * randomly chosen player's view, and sets that player as its target.
 */
public class EnmazedSpawnEvent {

	/** Delay (ticks) between successful spawns. */
	private static final int CYCLE_TICKS    = 600;
	/** Delay (ticks) before retrying when a spawn could not happen. */
	private static final int RETRY_TICKS    = 100;
	/** Delay (ticks) before checking again when no players are in the maze. */
	private static final int IDLE_TICKS     = 40;
	/** Required open blocks in a direction for it to be a spawn candidate. */
	private static final int MIN_CLEARANCE  = 6;
	/** Farthest distance probed along a direction when measuring clearance. */
	private static final int MAX_TRACE      = 24;
	/** Directions whose dot with the player's horizontal look exceeds this count as in view. */
	private static final double LOOK_HORIZONTAL_DOT = 0.5; // can spawn only if dot <= this

	/**
	 * Static state is shared across the whole server and is not saved, so it resets to a full
	 * cycle on restart.
	 */
	private static int cooldown = CYCLE_TICKS;
	private static UUID lastTargetedUUID = null;
	private static UUID lastSpawnedUUID  = null;

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) return;
		ServerLevel maze = server.m_129880_(ModDimensions.BEDROCK_MAZE);
		if (maze == null) return;

		// The countdown runs only while the maze level exists; it does not advance while the maze
		// is missing.
		if (cooldown > 0) { cooldown--; return; }

		List<ServerPlayer> players = new ArrayList<>(maze.m_6907_());
		if (players.isEmpty()) { cooldown = IDLE_TICKS; return; }

		if (anEnmazedAlreadyExists(maze, players)) { cooldown = RETRY_TICKS; return; }

		List<ServerPlayer> eligible = new ArrayList<>();
		for (ServerPlayer p : players) {
			if (p.m_5833_() || !p.m_6084_()) continue;
			// Skips the last target only when another player is present, so a lone player can be
			// picked again.
			if (lastTargetedUUID != null && lastTargetedUUID.equals(p.m_20148_())
					&& players.size() > 1) continue;
			eligible.add(p);
		}
		// When every player was filtered out, such as all spectators or dead, it falls back to the
		// full list, so spectators can then be targeted.
		if (eligible.isEmpty()) eligible.addAll(players);

		ServerPlayer target = eligible.get(maze.m_213780_().m_188503_(eligible.size()));
		Vec3 spawnPos = findUnseenSpawnPosition(maze, target);
		if (spawnPos == null) { cooldown = RETRY_TICKS; return; }

		EnmazedEntity entity = ModEntities.ENMAZED.get().m_20615_(maze);
		if (entity == null) { cooldown = RETRY_TICKS; return; }

		entity.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
				target.m_146908_() + 180f, 0f);
		entity.setTarget(target);
		entity.m_6518_(maze, maze.m_6436_(BlockPos.m_274446_(spawnPos)),
				MobSpawnType.EVENT, null, null);
		maze.m_7967_(entity);

		lastTargetedUUID = target.m_20148_();
		lastSpawnedUUID = entity.m_20148_();
		cooldown = CYCLE_TICKS;
		Belowland.LOGGER.debug("[Belowland] Enmazed spawned at {} targeting {}",
				spawnPos, target.m_7755_().getString());
	}

	/**
	 * Returns true if the last spawned Enmazed is still alive, or if any Enmazed
	 * is alive within 32 blocks of a player.
	 */
	private static boolean anEnmazedAlreadyExists(ServerLevel level, List<ServerPlayer> players) {
		// The lookup by UUID catches the last spawn even when it has wandered far from every
		// player.
		if (lastSpawnedUUID != null) {
			Entity e = level.m_8791_(lastSpawnedUUID);
			if (e instanceof EnmazedEntity enm && enm.m_6084_() && !enm.m_213877_()) return true;
		}
		for (ServerPlayer p : players) {
			for (EnmazedEntity e : level.m_45976_(EnmazedEntity.class,
					p.m_20191_().m_82400_(32.0))) {
				if (e.m_6084_() && !e.m_213877_()) return true;
			}
		}
		return false;
	}

	/**
	 * Probes the four cardinal directions from the player, skipping those the
	 * player is facing. Each direction with at least MIN_CLEARANCE open blocks
	 * yields a spot at the end of its clear run; one is picked at random.
	 */
	private static Vec3 findUnseenSpawnPosition(ServerLevel level, ServerPlayer player) {
		Vec3 lookH = horizontalLook(player);
		int floorY = (int) Math.floor(player.m_20186_());

		// The four directions are north (-Z), south (+Z), east (+X) and west (-X).
		int[][] dirs = { {0, -1}, {0, 1}, {1, 0}, {-1, 0} };
		List<Vec3> candidates = new ArrayList<>();
		for (int[] d : dirs) {
			double dot = d[0] * lookH.f_82479_ + d[1] * lookH.f_82481_;
			// The dot of a unit direction with the unit look is the cosine of the angle between
			// them; 0.5 means about 60 degrees, so directions within 60 degrees of the gaze are
			// skipped.
			if (dot > LOOK_HORIZONTAL_DOT) continue;

			int clearance = traceClearance(level, player, d[0], d[1], floorY);
			if (clearance < MIN_CLEARANCE) continue;

			// The spot is at the end of the clear run, e.g. clearance 9 puts it 9 blocks out,
			// between MIN_CLEARANCE and MAX_TRACE.
			double sx = Math.floor(player.m_20185_()) + 0.5 + d[0] * clearance;
			double sz = Math.floor(player.m_20189_()) + 0.5 + d[1] * clearance;
			candidates.add(new Vec3(sx, floorY, sz));
		}
		if (candidates.isEmpty()) return null;
		return candidates.get(level.m_213780_().m_188503_(candidates.size()));
	}

	private static int traceClearance(ServerLevel level, ServerPlayer player, int dx, int dz, int floorY) {
		int clear = 0;
		int px = (int) Math.floor(player.m_20185_());
		int pz = (int) Math.floor(player.m_20189_());
		// Stops at the first blocked cell, so the clearance counts only unbroken open cells, with
		// both feet and head being air.
		for (int d = 1; d <= MAX_TRACE; d++) {
			int x = px + dx * d;
			int z = pz + dz * d;
			BlockPos foot = new BlockPos(x, floorY, z);
			BlockPos head = foot.m_7494_();
			if (!level.m_8055_(foot).m_60795_() || !level.m_8055_(head).m_60795_()) break;
			clear = d;
		}
		return clear;
	}

	private static Vec3 horizontalLook(ServerPlayer player) {
		Vec3 look = player.m_20154_();
		double len = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
		// When the player looks straight up or down, the horizontal part is near zero, so it falls
		// back to +Z to avoid dividing by zero.
		if (len < 1.0E-6) return new Vec3(0, 0, 1);
		return new Vec3(look.f_82479_ / len, 0, look.f_82481_ / len);
	}

}
