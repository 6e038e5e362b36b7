/*
 * Plants a dormant Distorted at one of a player's house chests. canFireFor finds the player's
 * nearest confirmed house within 200 blocks and requires the player's squared distance from its
 * center to lie between 256 and 4096. It also requires that pickChest can find a chest. fire
 * repeats the house lookup and the chest pick, because things may change between the two calls. It
 * then spawns the entity at the chest center, bound to that chest and in the DORMANT state, which
 * is the state DistortedChestHandler looks for.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.DistortedEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.house.HouseRegion;
import com.talvelor.belowland.house.HouseTracker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Infects a random, not yet infected chest of the player's nearest confirmed
 * house with a dormant {@link DistortedEntity}. Only fires while the player is
 * between 16 and 64 blocks from the house center.
 */
public class DistortedInfectionEvent implements IEvent {

	/**
	 * The limits are squared so they can be compared with the squared block distance without a
	 * square root: 16² is 256 and 64² is 4096.
	 */
	private static final double MIN_FROM_BED_SQ   = 256.0D;  // ≥ 16 blocks
	private static final double MAX_FROM_BED_SQ   = 4096.0D; // ≤ 64 blocks
	private static final int    HOUSE_SEARCH = 200;

	@Override public String    id()       { return "distorted_infection"; }
	@Override public EventTier tier()     { return EventTier.MEDIUM; }
	@Override public int       weight()   { return 4; }
	@Override public boolean   requiresSurface() { return false; }

	@Override
	public boolean canFireFor(ServerPlayer player) {
		if (player.m_7500_() || player.m_5833_()) return false;
		// The house is looked up by the player's UUID, so only houses tied to that player count.
		var house = HouseTracker.findNearestConfirmedHouse(
				player.m_20148_(), player.m_20183_(), HOUSE_SEARCH);
		if (house == null || !house.hasChest()) return false;
		double fromBedSq = player.m_20183_()
				.m_123331_(house.getCenter());
		if (fromBedSq < MIN_FROM_BED_SQ || fromBedSq > MAX_FROM_BED_SQ) return false;
		// Picking a chest here keeps the event from being chosen when every chest is gone or
		// already infected.
		return pickChest(player.m_284548_(), house) != null;
	}

	@Override
	public void fire(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		var house = HouseTracker.findNearestConfirmedHouse(
				player.m_20148_(), player.m_20183_(), HOUSE_SEARCH);
		if (house == null) return;
		BlockPos chest = pickChest(level, house);
		if (chest == null) return;

		Vec3 center = DistortedEntity.chestCenter(level, chest);
		DistortedEntity distorted = ModEntities.DISTORTED.get().m_20615_(level);
		if (distorted == null) return;
		distorted.m_7678_(center.f_82479_, center.f_82480_, center.f_82481_,
				level.f_46441_.m_188501_() * 360f, 0f);
		// The chest position and the dormant state are set before the entity is added, so the
		// chest handlers see it as a dormant mimic from its first tick.
		distorted.setChestPos(chest);
		distorted.setState(DistortedEntity.State.DORMANT);
		level.m_7967_(distorted);
	}

	/**
	 * Keeps only recorded positions that still hold a chest block and have no Distorted nearby,
	 * then picks one at random; with 3 candidates, each has a 1-in-3 chance.
	 */
	private static BlockPos pickChest(ServerLevel level, HouseRegion house) {
		List<BlockPos> candidates = new ArrayList<>();
		for (BlockPos p : house.getChests()) {
			if (level.m_8055_(p).m_60734_() instanceof ChestBlock
					&& !alreadyInfected(level, p)) {
				candidates.add(p);
			}
		}
		if (candidates.isEmpty()) return null;
		return candidates.get(level.f_46441_.m_188503_(candidates.size()));
	}

	private static boolean alreadyInfected(ServerLevel level, BlockPos chest) {
		// This uses the chest handlers' 2.5 radius, but any Distorted counts here, whatever its
		// state.
		AABB box = new AABB(chest).m_82400_(2.5D);
		return !level.m_45976_(DistortedEntity.class, box).isEmpty();
	}
}
