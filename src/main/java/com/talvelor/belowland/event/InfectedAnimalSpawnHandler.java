package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.worldgen.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Two mechanics, both limited to the corrupted fungus biome in the overworld:
 *
 * <h3>1. Spontaneous conversion</h3>
 *
 * Sheep, chickens, pigs, cows and bees standing in the biome are checked
 * once a second. A per-entity timer ticks up; once it crosses
 * {@link #CONVERT_TICKS} the animal is discarded and an "infected_*"
 * version takes its place (keeping position, rotation and custom name).
 *
 * <h3>2. Periodic infected pack appears</h3>
 *
 * Every {@link #CHECK_INTERVAL} ticks (10s), for a player in the biome more
 * than {@link #SPAWN_RING} blocks from world spawn, if no infected animal is
 * alive within {@link #ENCOUNTER_RANGE} blocks of the player AND no pack has
 * been spawned for {@link #PACK_COOLDOWN} ticks, a pack of 4–5 infected
 * animals of one random species spawns 20–40 blocks from the player.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class InfectedAnimalSpawnHandler {

    // ---------- Pack-spawn tuning ----------

    private static final int CHECK_INTERVAL = 200;
    private static final int PACK_MIN = 4;
    private static final int PACK_MAX = 5;
    private static final long PACK_COOLDOWN = 6_000L;
    /** Don't spawn a pack while another live infected animal is within this far of the player. */
    private static final double ENCOUNTER_RANGE = 48.0;
    private static final int MIN_DIST = 20;
    private static final int MAX_DIST = 40;
    /** Packs only appear for players farther than this from world spawn. */
    private static final double SPAWN_RING = 200.0;
    private static final double SPAWN_RING_SQ = SPAWN_RING * SPAWN_RING;

    /** Last game-time at which any pack was spawned. {@code Long.MIN_VALUE} = never. */
    private static long lastPackTime = Long.MIN_VALUE;

    private InfectedAnimalSpawnHandler() {}

    private static final String CONVERT_TAG = "belowland_infection";
    /**
     * Progress is counted in ticks but only advanced by 20 once a second, so an animal converts
     * after 5 of its once-a-second checks spent in the biome.
     */
    private static final int CONVERT_TICKS = 100; // 5 seconds at 20 TPS
    // ---------- Spontaneous conversion ----------

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity e = event.getEntity();
        // Only check once a second to keep the per-tick cost trivial.
        if (e.m_9236_().f_46443_) return;
        // Each entity's own tick count is used, so the checks are spread across different ticks
        // rather than every animal being checked on the same one.
        if (e.f_19797_ % 20 != 0) return;

        EntityType<? extends Mob> infected = conversionFor(e);
        if (infected == null) return;
        // Placed after the cheap species test so the dimension and biome lookups only run for the
        // five convertible species.
        if (!e.m_9236_().m_46472_().equals(Level.f_46428_)) return;

        // Only animals standing in the corrupted biome progress; the count is
        // kept per entity, so each animal progresses independently.
        if (!e.m_9236_().m_204166_(e.m_20183_()).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)) return;
        // The count is never reset when the animal leaves the biome, so time spent in the biome
        // adds up over several visits. A missing tag reads as 0.
        int t = e.getPersistentData().m_128451_(CONVERT_TAG) + 20; // +20 ticks per elapsed second
        e.getPersistentData().m_128405_(CONVERT_TAG, t);
        if (t >= CONVERT_TICKS) {
            // Tag progress: 20, 40, 60, 80, then 100 >= CONVERT_TICKS, which triggers the
            // conversion.
            convert(e, infected);
        }
    }

    private static EntityType<? extends Mob> conversionFor(LivingEntity e) {
        if (e instanceof Sheep) return ModEntities.INFECTED_SHEEP.get();
        if (e instanceof Chicken) return ModEntities.INFECTED_CHICKEN.get();
        if (e instanceof Pig) return ModEntities.INFECTED_PIG.get();
        if (e instanceof Cow) return ModEntities.INFECTED_COW.get();
        if (e instanceof Bee) return ModEntities.INFECTED_BEE.get();
        return null;
    }

    private static void convert(LivingEntity old, EntityType<? extends Mob> type) {
        ServerLevel level = (ServerLevel) old.m_9236_();
        // The cast to Mob holds because every entity type returned by conversionFor is an
        // EntityType<? extends Mob>.
        Mob infected = (Mob) type.m_20615_(level);
        if (infected == null) return;
        infected.m_7678_(old.m_20185_(), old.m_20186_(), old.m_20189_(), old.m_146908_(), old.m_146909_());
        if (old.m_8077_()) {
            infected.m_6593_(old.m_7770_());
        }
        level.m_5594_(null, old.m_20183_(),
            SoundEvents.f_12609_,
            SoundSource.NEUTRAL, 1.0F, 0.8F);
        level.m_8767_(ParticleTypes.f_123762_,
            old.m_20185_(), old.m_20186_() + old.m_20206_() * 0.5, old.m_20189_(),
            20, 0.4, 0.5, 0.4, 0.02);
        // The old animal is discarded before the new one is added, so the two never exist
        // together. If create returns null above, the old animal stays and keeps its count.
        old.m_146870_();
        level.m_7967_(infected);
    }

    // ---------- Periodic pack spawn ----------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Uses the player's own tick count, so each player is checked every 200 ticks, but in step
        // with that player rather than with the world.
        if (player.f_19797_ % CHECK_INTERVAL != 0) return;
        if (!inBiome(player)) return;

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        // World-wide rate limit shared by all players.
        // (If the game time is behind the stored value, e.g. after loading
        // another world, treat that as a reset rather than as a lockout.)
        if (now < lastPackTime) lastPackTime = Long.MIN_VALUE;
        // lastPackTime is static, so the 6000-tick cooldown (5 minutes) is shared by all players
        // and all worlds in this JVM.
        if (lastPackTime != Long.MIN_VALUE && now - lastPackTime < PACK_COOLDOWN) return;

        // Encounter sanity: if any infected animal of any species is already
        // within ~48 blocks of the player, don't pile on.
        boolean encounterLive = !level.m_6443_(Mob.class,
                player.m_20191_().m_82400_(ENCOUNTER_RANGE),
                m -> isInfectedAnimal(m.m_6095_()))
            .isEmpty();
        if (encounterLive) return;

        // Roll species + count and place them. Each mob gets its own
        // ring search (20–40 blocks from the player) so the pack feels
        // scattered, not glued together.
        RandomSource rng = level.f_46441_;
        EntityType<? extends Mob> species = pickSpecies(rng);
        // nextInt(2) returns 0 or 1, so the pack count is 4 or 5.
        int count = PACK_MIN + rng.m_188503_(PACK_MAX - PACK_MIN + 1);

        int spawned = 0;
        for (int i = 0; i < count; i++) {
            BlockPos pos = pickSpawn(player, level, rng);
            // A failed ring search skips only this one mob, so a pack can come out smaller than
            // the count that was rolled.
            if (pos == null) continue;
            Mob mob = (Mob) species.m_20615_(level);
            if (mob == null) continue;
            // Bees spawn two blocks above the ground.
            double y = (species == ModEntities.INFECTED_BEE.get()) ? pos.m_123342_() + 2.0 : pos.m_123342_();
            mob.m_7678_(pos.m_123341_() + 0.5, y, pos.m_123343_() + 0.5, rng.m_188501_() * 360f, 0f);
            mob.m_6518_(level, level.m_6436_(pos),
                MobSpawnType.EVENT, null, null);
            level.m_7967_(mob);
            spawned++;
        }

        // The cooldown starts only if at least one mob actually spawned, so a pass that finds no
        // spots is tried again on the next check.
        if (spawned > 0) {
            lastPackTime = now;
        }
    }

    private static boolean isInfectedAnimal(EntityType<?> type) {
        return type == ModEntities.INFECTED_SHEEP.get()
            || type == ModEntities.INFECTED_CHICKEN.get()
            || type == ModEntities.INFECTED_PIG.get()
            || type == ModEntities.INFECTED_COW.get()
            || type == ModEntities.INFECTED_BEE.get();
    }

    private static EntityType<? extends Mob> pickSpecies(
            RandomSource rng) {
        // Equal weighting across the five species.
        return switch (rng.m_188503_(5)) {
            case 0 -> ModEntities.INFECTED_SHEEP.get();
            case 1 -> ModEntities.INFECTED_CHICKEN.get();
            case 2 -> ModEntities.INFECTED_PIG.get();
            case 3 -> ModEntities.INFECTED_COW.get();
            default -> ModEntities.INFECTED_BEE.get();
        };
    }

    private static BlockPos pickSpawn(ServerPlayer player, ServerLevel level,
                                      RandomSource rng) {
        // Ring 20-40 blocks from the player, on open ground inside the biome.
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            // dist is spread evenly over 20 to 40 blocks. Casting the offsets to int truncates
            // toward zero, so a real distance can fall slightly under 20.
            double dist = MIN_DIST + rng.m_188500_() * (MAX_DIST - MIN_DIST);
            int dx = (int) (Math.cos(angle) * dist);
            int dz = (int) (Math.sin(angle) * dist);
            BlockPos ground = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                player.m_20183_().m_7918_(dx, 0, dz));
            // Each spot needs a solid block below and two air blocks (feet and head), and must lie
            // inside the biome itself, not only near it.
            if (level.m_204166_(ground).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)
                    && level.m_8055_(ground.m_7495_()).m_280296_()
                    && level.m_8055_(ground).m_60795_()
                    && level.m_8055_(ground.m_7494_()).m_60795_()) {
                return ground;
            }
        }
        return null;
    }

    private static boolean inBiome(ServerPlayer p) {
        if (!p.m_9236_().m_46472_().equals(Level.f_46428_)) return false;
        if (!p.m_9236_().m_204166_(p.m_20183_())
                .m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)) return false;
        BlockPos ws = p.m_284548_().m_220360_();
        double dx = p.m_20185_() - ws.m_123341_(), dz = p.m_20189_() - ws.m_123343_();
        // Repeats the 200-block value instead of using SPAWN_RING_SQ, so changing the constant
        // alone does not move this boundary.
        return dx * dx + dz * dz > 200.0 * 200.0;
    }
}
