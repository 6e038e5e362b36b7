/*
 * Stamps copies of the stairs structure template across the stairs dimension as its chunks load,
 * records each handled chunk in level saved data so none is generated twice, cancels every mob
 * spawn in that dimension, prepares the arrival point when a player enters, and moves players on
 * to the Belowland dimension once they climb high enough. Chunk loads only queue positions, and
 * the server tick drains the queue a few chunks at a time. The dimension-change handler generates
 * the two spawn chunks at once and uses the same saved set, so the tick path later skips them.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.ModSounds;

import java.util.HashSet;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland")
public class StairsDimensionWorldGen {
	public static final ResourceKey<Level> STAIRS_DIM = ResourceKey.m_135785_(
			Registries.f_256858_,
			new ResourceLocation("belowland", "stairs_dim"));

	private static final ResourceLocation STAIRS_STRUCTURE = new ResourceLocation("belowland", "stairs");
	// Each consecutive stair struct is offset +20 in X (perpendicular to the stair direction).
	private static final Rotation STAIR_ROTATION = Rotation.NONE;
	/**
	 * Each link of a stair chain sits this many blocks further toward negative Z, and STAIR_Y_RISE
	 * lifts it by the same amount.
	 */
	private static final int STAIR_RUN = 31;
	private static final int STAIR_Y_RISE = 31;
	private static final int STRUCT_HEIGHT = 32;
	private static final int CHAIN_PERP_SPACING = 20;
	private static final int STAIRS_BASE_Y = 49;

	public static final int TELEPORT_Y = 150;

	private static final double SPAWN_X = 0.5;
	private static final double SPAWN_Y = 50.0;
	private static final double SPAWN_Z = 30.5;
	private static final float SPAWN_YAW = 180.0f;

	/**
	 * Filled by chunk-load events and drained on the server tick; a concurrent queue is used so
	 * the two handlers can share it without locking.
	 */
	private static final Queue<ChunkPos> PENDING_CHUNKS = new ConcurrentLinkedQueue<>();

	/**
	 * Persists the packed coordinates of every chunk already given stairs, under the data name
	 * used in get.
	 */
	public static class StairsGenState extends SavedData {
		public final Set<Long> placedChunks = new HashSet<>();

		@Override
		public CompoundTag m_7176_(CompoundTag tag) {
			ListTag list = new ListTag();
			placedChunks.forEach(k -> list.add(LongTag.m_128882_(k)));
			tag.m_128365_("placedChunks", list);
			return tag;
		}

		public static StairsGenState load(CompoundTag tag) {
			StairsGenState s = new StairsGenState();
			// Reads the list with tag type 4, the NBT long type, and unpacks each entry back into
			// the set.
			tag.m_128437_("placedChunks", 4).forEach(t -> s.placedChunks.add(((LongTag) t).m_7046_()));
			return s;
		}

		public static StairsGenState get(ServerLevel level) {
			return level.m_8895_().m_164861_(
					StairsGenState::load, StairsGenState::new, "stairs_dim_worldgen");
		}
	}

	/**
	 * Puts x in the high 32 bits and z in the low 32; the mask keeps a negative z from
	 * sign-extending over x, so (1, -1) packs to 0x00000001FFFFFFFF.
	 */
	private static long packCoord(int x, int z) {
		return ((long) x << 32) | (z & 0xFFFFFFFFL);
	}

	@SubscribeEvent
	public static void onChunkLoad(ChunkEvent.Load event) {
		if (!(event.getLevel() instanceof ServerLevel level)) return;
		if (!level.m_46472_().equals(STAIRS_DIM)) return;
		PENDING_CHUNKS.offer(event.getChunk().m_7697_());
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		if (PENDING_CHUNKS.isEmpty()) return;

		ServerLevel level = null;
		for (ServerLevel l : event.getServer().m_129785_()) {
			if (l.m_46472_().equals(STAIRS_DIM)) { level = l; break; }
		}
		// With no stairs level loaded, the queued positions cannot be used, so they are dropped.
		if (level == null) { PENDING_CHUNKS.clear(); return; }

		StairsGenState state = StairsGenState.get(level);
		int processed = 0;
		// At most four positions are taken per tick, and already-placed chunks count toward that
		// limit too, which spreads template placement over several ticks.
		while (!PENDING_CHUNKS.isEmpty() && processed < 4) {
			ChunkPos pos = PENDING_CHUNKS.poll();
			if (pos == null) break;
			long key = packCoord(pos.f_45578_, pos.f_45579_);
			if (state.placedChunks.contains(key)) { processed++; continue; }
			// The chunk is recorded before generation, and the data is marked dirty after each one
			// so the set gets saved.
			state.placedChunks.add(key);
			generateChunkStairs(level, pos);
			state.m_77762_();
			processed++;
		}
	}

	private static void generateChunkStairs(ServerLevel level, ChunkPos pos) {
		StructureTemplateManager mgr = level.m_215082_();
		Optional<StructureTemplate> opt = mgr.m_230407_(STAIRS_STRUCTURE);
		if (opt.isEmpty()) return;
		StructureTemplate template = opt.get();
		StructurePlaceSettings settings = new StructurePlaceSettings()
				.m_74377_(Mirror.NONE)
				.m_74379_(STAIR_ROTATION)
				.m_74392_(true);

		int chunkMinX = pos.m_45604_();
		int chunkMinZ = pos.m_45605_();
		int chunkMaxX = chunkMinX + 15;
		int chunkMaxZ = chunkMinZ + 15;
		int worldTop = level.m_151558_();

		// Anchors lie where x is a multiple of 20 and z is zero or a negative multiple of 31. For
		// chunk (0, -2), x spans 0..15 and z spans -32..-17, so the only anchor is (0, -31):
		// chainStep 1 and y = 49 + 31 = 80.
		for (int sx = chunkMinX; sx <= chunkMaxX; sx++) {
			if (Math.floorMod(sx, CHAIN_PERP_SPACING) != 0) continue;
			for (int sz = chunkMinZ; sz <= chunkMaxZ; sz++) {
				if (sz > 0) continue;
				if (Math.floorMod(-sz, STAIR_RUN) != 0) continue;
				int chainStep = (-sz) / STAIR_RUN;
				int sy = STAIRS_BASE_Y + chainStep * STAIR_Y_RISE;
				// Anchors whose 32-block template would reach above the level's build height are
				// skipped, which ends each chain near the top of the world.
				if (sy + STRUCT_HEIGHT > worldTop) continue;
				BlockPos place = new BlockPos(sx, sy, sz);
				// The flag value 2 sends the placed blocks to clients.
				template.m_230328_(level, place, place, settings, level.m_213780_(), 2);
			}
		}
	}

	@SubscribeEvent
	public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
		if (!(event.getLevel() instanceof ServerLevel level)) return;
		if (level.m_46472_().equals(STAIRS_DIM)) {
			event.setSpawnCancelled(true);
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		if (!event.getTo().equals(STAIRS_DIM)) return;
		ServerLevel target = player.m_284548_();

		// Force-generate the spawn chunks (chunks 0,0 and 0,1) since the player is
		// stepping into them as part of the dim transition.
		StairsGenState state = StairsGenState.get(target);
		// Chunks (0, 0) and (0, 1) contain the arrival point at z 30.5, so they must already hold
		// stairs before the player is placed there.
		ChunkPos[] spawnChunks = new ChunkPos[]{ new ChunkPos(0, 0), new ChunkPos(0, 1) };
		for (ChunkPos cp : spawnChunks) {
			long key = packCoord(cp.f_45578_, cp.f_45579_);
			if (!state.placedChunks.contains(key)) {
				state.placedChunks.add(key);
				generateChunkStairs(target, cp);
			}
		}
		state.m_77762_();

		// Place one block under the spawn point so the player isn't in the void.
		BlockPos under = new BlockPos(0, STAIRS_BASE_Y, 30);
		// The arrival block is set only if that spot is air, so generated stairs already there are
		// kept.
		if (target.m_8055_(under).m_60795_()) {
			target.m_7731_(under, Blocks.f_50069_.m_49966_(), 3);
		}
		// The player stands on the block at y 49, at y 50, facing yaw 180.
		player.m_8999_(target, SPAWN_X, SPAWN_Y, SPAWN_Z, SPAWN_YAW, 0f);
		// Play the HEAVEN ambient track at the arriving player's position.
		target.m_5594_(null, player.m_20183_(), (SoundEvent) ModSounds.HEAVEN.get(), SoundSource.AMBIENT, 1.0f, 1.0f);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		if (!(event.player instanceof ServerPlayer player)) return;
		if (!player.m_9236_().m_46472_().equals(STAIRS_DIM)) return;
		// Any player in the stairs dimension at or above TELEPORT_Y is sent to the Belowland
		// dimension at (0.5, 1, 0.5). Their facing is kept.
		if (player.m_20186_() < TELEPORT_Y) return;

		ServerLevel target = player.m_20194_().m_129880_(BelowlandWorldGen.BELOWLAND_DIM);
		if (target == null) return;
		player.m_8999_(target, 0.5, 1, 0.5, player.m_146908_(), player.m_146909_());
	}
}
