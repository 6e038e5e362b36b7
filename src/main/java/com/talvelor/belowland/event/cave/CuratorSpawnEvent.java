package com.talvelor.belowland.event.cave;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.CuratorEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.CaveUtil;
import com.talvelor.belowland.worldgen.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;

/**
 * Spawns a single Curator at a hidden spot near a player in a Corrupted Fungus cavern.
 */
public class CuratorSpawnEvent implements IEvent {

    @Override public String id() { return "curator_spawn"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 10; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        if (!CaveUtil.isInCave(player)) return false;
        // Must be in the corrupted fungus biome, not just any cave
        if (!player.level().getBiome(player.blockPosition())
                .is(ModBiomes.CORRUPTED_FUNGUS_BIOME))
            return false;
        // Only one living Curator at a time in this level
        ServerLevel level = player.serverLevel();
        // The count is per level and ignores players, so a living Curator anywhere in this
        // dimension blocks new spawns for everyone.
        return level.getEntities(
                ModEntities.CURATOR.get(),
                LivingEntity::isAlive).isEmpty();
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // The hidden-spot search is shared with the Lightsout event; a null result means no spot
        // was found and nothing spawns.
        BlockPos spawn = LightsoutSpawnEvent.pickHiddenSpot(level, player);
        if (spawn == null) {
            Belowland.LOGGER.info("[Belowland] Curator: no hidden spot near {} - skipped.",
                    player.getName().getString());
            return;
        }

        CuratorEntity ent = ModEntities.CURATOR.get().create(level);
        if (ent == null) return;

        ent.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
                level.random.nextFloat() * 360f, 0f);
        // The offer is rolled before finalizeSpawn and before the entity is added to the world.
        ent.rollOffer(level.random);
        ent.finalizeSpawn(level, level.getCurrentDifficultyAt(spawn), MobSpawnType.EVENT, null, null);

        // The sound and log entry happen only if the level accepted the entity.
        if (level.addFreshEntity(ent)) {
            // Passing a null player sends the sound to everyone nearby. The low pitch of 0.6
            // deepens the ambient cave sound.
            level.playSound(null,
                    spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
                    SoundEvents.AMBIENT_CAVE.value(),
                    SoundSource.NEUTRAL, 0.9f, 0.6f);
            Belowland.LOGGER.info("[Belowland] Curator spawned at {} waiting for {}.",
                    spawn, player.getName().getString());
        }
    }
}
