/*
 * Resolves the mod's dimension keys and moves server players into those levels. Each enter method
 * looks up its target level on the player's server and gives up with a warning when that level is
 * not loaded. The maze and Oakhallways entries build their layout once, record the spawn in
 * per-level saved data, and teleport at once. Most fixed-landing entries instead hand a landing
 * block and a teleport lambda to DeferredTeleport with a two-tick delay. The ladder entry either
 * joins a player already climbing or starts a new tower run.
 */
package com.talvelor.belowland.dimension;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.bedrockmaze.BedrockMazeData;
import com.talvelor.belowland.dimension.bedrockmaze.MazeBuilder;
import com.talvelor.belowland.dimension.ladder.LadderTower;
import com.talvelor.belowland.dimension.oakhallways.OakhallwaysBuilder;
import com.talvelor.belowland.dimension.oakhallways.OakhallwaysData;
import com.talvelor.belowland.network.CinematicMessages;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Helpers to move players between Belowland dimensions.
 */
public final class ModDimensions {
    /**
     * Every key in this class is in the belowland namespace of the same registry.
     * isBelowlandDimension checks all eleven of them by hand, so a new key must also be added
     * there to be recognised.
     */
    public static final ResourceKey<Level> BEDROCK_MAZE =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "bedrock_maze"));

    public static final ResourceKey<Level> STAIRS_DIM =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "stairs_dim"));

    public static final ResourceKey<Level> BELOWLAND_DIM =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "belowland_dim"));

    public static final ResourceKey<Level> BELOWLAND_GOODMEMORIES =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "belowland_goodmemories"));

    /** Maze dimensions (cells). */
    public static final int MAZE_WIDTH = 10;
    /**
     * Passed as cell counts to MazeBuilder.buildAndPlace. Changing them only affects mazes built
     * at the next regeneration, because a maze that is already generated is reused.
     */
    public static final int MAZE_HEIGHT = 10;

    private ModDimensions() {}

    public static final ResourceKey<Level> OAKHALLWAYS =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "oakhallways"));

    /** Oakhallways labyrinth dimensions (cells). */
    public static final int OAKHALLWAYS_WIDTH  = 20;
    /**
     * Passed to OakhallwaysBuilder.buildAndPlace. As with the maze, an already generated layout
     * keeps its old size until its saved data calls for regeneration.
     */
    public static final int OAKHALLWAYS_HEIGHT = 20;

    public static final ResourceKey<Level> CATACOMBS =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "catacombs"));

    public static final ResourceKey<Level> LADDER_DIM =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "ladder_dim"));

    public static final ResourceKey<Level> PATHWAYS =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "pathways"));

    public static final ResourceKey<Level> LIMINAL_WAYS =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "liminal_ways"));

    public static final ResourceKey<Level> LIMINAL_BRIDGES =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "liminal_bridges"));

    public static final ResourceKey<Level> LIMINAL_SANDCASTLES =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("belowland", "liminal_sandcastles"));

    /** True if the given dimension is one of the liminal dimensions. */
    public static boolean isLiminalDimension(ResourceKey<Level> dim) {
        // Only the three liminal keys match. A null argument yields false, because each check
        // calls equals on the constant.
        return LIMINAL_WAYS.equals(dim)
            || LIMINAL_BRIDGES.equals(dim)
            || LIMINAL_SANDCASTLES.equals(dim);
    }

    /** True if the dimension is one of the Belowland-owned dimensions. */
    public static boolean isBelowlandDimension(ResourceKey<Level> dim) {
        // Plain chain of equals checks over all eleven keys declared in this class, so it must be
        // kept in step with them.
        return BELOWLAND_DIM.equals(dim)
            || BEDROCK_MAZE.equals(dim)
            || STAIRS_DIM.equals(dim)
            || OAKHALLWAYS.equals(dim)
            || BELOWLAND_GOODMEMORIES.equals(dim)
            || CATACOMBS.equals(dim)
            || LADDER_DIM.equals(dim)
            || PATHWAYS.equals(dim)
            || LIMINAL_WAYS.equals(dim)
            || LIMINAL_BRIDGES.equals(dim)
            || LIMINAL_SANDCASTLES.equals(dim);
    }

    /**
     * Builds the Oakhallways layout on first entry, then preloads the spawn area, makes sure the
     * boss exists and teleports immediately, without the tick deferral used by other entries.
     */
    public static void enterOakhallways(ServerPlayer player) {
        ServerLevel target = player.m_20194_().m_129880_(OAKHALLWAYS);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] oakhallways dimension not loaded.");
            return;
        }
        // Gets the saved data stored under "oakhallways_data" on the target level, creating it
        // when absent, so the generated flag and spawn carry over between entries.
        OakhallwaysData data = target.m_8895_().m_164861_(
            OakhallwaysData::load, OakhallwaysData::new, "oakhallways_data");

        BlockPos spawn = data.getSpawnPos();
        // A spawn still at the origin counts as never generated, even if the generated flag is
        // set.
        boolean needsRegen = !data.isGenerated()
            || spawn.equals(BlockPos.f_121853_);
        if (needsRegen) {
            // Derives the builder's seed from the world seed, XORed with a constant different from
            // the one the maze uses.
            long seed = target.m_7328_() ^ 0x4f414b485f4dL;
            spawn = OakhallwaysBuilder.buildAndPlace(target, OAKHALLWAYS_WIDTH, OAKHALLWAYS_HEIGHT, seed);
            data.setGenerated(spawn);
            Belowland.LOGGER.info("[Belowland] Generated oakhallways; spawn at {}", spawn);
        }

        // Load the 3x3 chunks around the spawn before the player arrives.
        int cx = spawn.m_123341_() >> 4, cz = spawn.m_123343_() >> 4;
        // Shifting block coordinates right by 4 gives chunk coordinates. For example, spawn x 37
        // gives chunk 2, and x -1 gives chunk -1 because the shift rounds toward negative
        // infinity. The loop then touches the 3x3 chunks centred on that chunk.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                target.m_6325_(cx + dx, cz + dz);

        // Runs on every entry, not only after generation, so an existing layout also gets a boss
        // if none is present.
        OakhallwaysBuilder.spawnBossIfAbsent(target);

        // Adding 0.5 centres the player on the spawn block. The player's current yaw and pitch are
        // kept.
        player.m_8999_(target,
            spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
            player.m_146908_(), player.m_146909_());
    }

    public static void enterBelowlandDim(ServerPlayer player) {
        ServerLevel target = player.m_20194_().m_129880_(BELOWLAND_DIM);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] belowland_dim not loaded.");
            return;
        }
        // Passed to the scheduler together with the lambda. The lambda itself teleports to the
        // centre of this block, (0.5, 64, 0.5), keeping the player's rotation.
        BlockPos landing = new BlockPos(0, 64, 0);
        // Defer the teleport by two ticks.
        com.talvelor.belowland.dimension.DeferredTeleport.schedule(
            player, target, landing, 2,
            p -> p.m_8999_(target, 0.5, 64.0, 0.5, p.m_146908_(), p.m_146909_()));
    }

    /**
     * Teleports at once to (0.5, 64, 0.5), with no saved data, chunk preloading or deferral.
     */
    public static void enterGoodMemories(ServerPlayer player) {
        ServerLevel target = player.m_20194_().m_129880_(BELOWLAND_GOODMEMORIES);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] belowland_goodmemories not loaded.");
            return;
        }
        player.m_8999_(target, 0.5, 64.0, 0.5, player.m_146908_(), player.m_146909_());
    }

    public static void enterMaze(ServerPlayer player) {
        ServerLevel maze = player.m_20194_().m_129880_(BEDROCK_MAZE);
        if (maze == null) {
            Belowland.LOGGER.warn("[Belowland] bedrock_maze dimension not loaded.");
            return;
        }
        // Same saved-data lookup as Oakhallways, stored under "bedrock_maze_data".
        BedrockMazeData data = maze.m_8895_().m_164861_(
            BedrockMazeData::load, BedrockMazeData::new, "bedrock_maze_data");

        BlockPos spawn = data.getSpawnPos();
        // Regenerate when the maze was never built, the spawn is still
        // (0,0,0), or the spawn lies below y=50.
        boolean needsRegen = !data.isGenerated()
            || spawn.equals(BlockPos.f_121853_)
            || spawn.m_123342_() < 50;
        if (needsRegen) {
            // World seed XORed with a maze-specific constant, giving the maze builder its own
            // seed.
            long seed = maze.m_7328_() ^ 0x6d617a65L;
            spawn = MazeBuilder.buildAndPlace(maze, MAZE_WIDTH, MAZE_HEIGHT, seed);
            data.setGenerated(spawn);
            Belowland.LOGGER.info("[Belowland] Regenerated maze; spawn at {}", spawn);
        }

        // Unlike Oakhallways, no chunks are preloaded here. The player lands centred on the spawn
        // block with their own rotation.
        player.m_8999_(
            maze,
            spawn.m_123341_() + 0.5,
            spawn.m_123342_(),
            spawn.m_123343_() + 0.5,
            player.m_146908_(),
            player.m_146909_());
    }

    /**
     * Deferred by two ticks like the other fixed-landing entries. The lambda also forces yaw 180
     * and pitch 0.
     */
    public static void enterStairsDim(ServerPlayer player) {
        ServerLevel target = player.m_20194_().m_129880_(STAIRS_DIM);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] stairs_dim dimension not loaded.");
            return;
        }
        // The lambda teleports to (0.5, 50, 30.5), the centre of this block.
        BlockPos landing = new BlockPos(0, 50, 30);
        // Defer 2 ticks.
        com.talvelor.belowland.dimension.DeferredTeleport.schedule(
            player, target, landing, 2,
            p -> p.m_8999_(target, 0.5, 50.0, 30.5, 180.0F, 0.0F));
    }

    /**
     * Teleport the player to the Pathways dimension at the generator's
     * spawn column, y=113, after a two-tick deferral.
     */
    public static void enterPathways(ServerPlayer player) {
        ServerLevel target = player.m_20194_().m_129880_(PATHWAYS);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] pathways dimension not loaded.");
            return;
        }
        // The landing column comes from the chunk generator's SPAWN_X constant, at y 113 and z 0.
        BlockPos landing = new BlockPos(
            com.talvelor.belowland.dimension.pathways.PathwaysChunkGenerator.SPAWN_X,
            113, 0);
        // Unlike the other lambdas, these coordinates get no 0.5 offset, and yaw and pitch are
        // both set to 0.
        com.talvelor.belowland.dimension.DeferredTeleport.schedule(
            player, target, landing, 2,
            p -> p.m_8999_(target,
                com.talvelor.belowland.dimension.pathways.PathwaysChunkGenerator.SPAWN_X,
                113.0,
                0.0, 0.0F, 0.0F));
    }

    /**
     * Enter the Catacombs: loads the chunks around the landing spot,
     * places the room tiles, teleports the player in and sets the
     * swimming pose.
     */
    public static void enterCatacombs(ServerPlayer player) {
        net.minecraft.server.level.ServerLevel target =
            player.m_20194_().m_129880_(ModDimensions.CATACOMBS);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] catacombs dimension not loaded.");
            return;
        }
        // Landing spot and the chunk that contains it.
        double cx = 11.5, cz = 3.5;
        // Worked through: 11.5 floors to 11 and 11 >> 4 is 0; 3.5 floors to 3 and 3 >> 4 is 0. So
        // the nine chunks from -1 to 1 on each axis around chunk (0, 0) are loaded.
        int lcx = (int) Math.floor(cx) >> 4;
        int lcz = (int) Math.floor(cz) >> 4;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                target.m_6325_(lcx + dx, lcz + dz);
        // Place the tiles of the landing chunk before the player arrives.
        com.talvelor.belowland.dimension.catacombs.CatacombsTilePlacer.placeTilesInChunk(
            target, new net.minecraft.world.level.ChunkPos(lcx, lcz));
        // Tiles are placed before this call, so the landing chunk is already filled in when the
        // player arrives facing yaw -90. The pose is set only after the teleport.
        player.m_8999_(target, cx, 51.0, cz, -90.0F, 0.0F);
        // Set the swimming pose from the server.
        player.m_20124_(net.minecraft.world.entity.Pose.SWIMMING);
    }

    /** Drop the player into the liminal ways dimension. */
    public static void enterLiminalWays(ServerPlayer player) {
        // Another two-tick deferred entry. The lambda lands at the centre of block (32, 3, 14)
        // facing yaw 90.
        ServerLevel target = player.m_20194_().m_129880_(LIMINAL_WAYS);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] liminal_ways dimension not loaded.");
            return;
        }
        BlockPos landing = new BlockPos(32, 3, 14);
        com.talvelor.belowland.dimension.DeferredTeleport.schedule(
            player, target, landing, 2,
            p -> p.m_8999_(target, 32.5, 3.0, 14.5, 90.0F, 0.0F));
    }

    /**
     * Land in {@code liminal_sandcastles} at (9, 66, 6) with yaw 0,
     * after a two-tick deferral.
     */
    public static void enterLiminalSandcastles(ServerPlayer player) {
        ServerLevel target = player.m_20194_().m_129880_(LIMINAL_SANDCASTLES);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] liminal_sandcastles dimension not loaded.");
            return;
        }
        BlockPos landing = new BlockPos(9, 66, 6);
        com.talvelor.belowland.dimension.DeferredTeleport.schedule(
            player, target, landing, 2,
            p -> p.m_8999_(target, 9.5, 66.0, 6.5, 0.0F, 0.0F));
    }

    /**
     * Land in {@code liminal_bridges} at (0, 128, 4) with yaw 0,
     * after a two-tick deferral.
     */
    public static void enterLiminalBridges(ServerPlayer player) {
        ServerLevel target = player.m_20194_().m_129880_(LIMINAL_BRIDGES);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] liminal_bridges dimension not loaded.");
            return;
        }
        BlockPos landing = new BlockPos(0, 128, 4);
        com.talvelor.belowland.dimension.DeferredTeleport.schedule(
            player, target, landing, 2,
            p -> p.m_8999_(target, 0.5, 128.0, 4.5, 0.0F, 0.0F));
    }

    /**
     * Players entering ladder_dim share one climb while anyone is already there. Only when no
     * other living player is present does a new tower run start.
     */
    public static void enterLadder(ServerPlayer player) {
        ServerLevel target = player.m_20194_().m_129880_(LADDER_DIM);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] ladder_dim dimension not loaded.");
            return;
        }
        // Join the highest other living player already in ladder_dim at
        // their exact position; if there is none, start a fresh tower.
        ServerPlayer highest = null;
        // Scans the players currently in the target level. The entering player is skipped in case
        // they are already listed, and dead players are ignored.
        for (ServerPlayer other : target.m_6907_()) {
            if (other == player) continue;
            if (!other.m_6084_()) continue;
            // The strict greater-than keeps the first player found when two share the highest Y.
            if (highest == null || other.m_20186_() > highest.m_20186_()) {
                highest = other;
            }
        }
        // Copies the chosen player's exact position and rotation, so both end up at the same spot.
        if (highest != null) {
            player.m_8999_(target,
                highest.m_20185_(), highest.m_20186_(), highest.m_20189_(),
                highest.m_146908_(), highest.m_146909_());
            // Both branches call fadeFromBlack with the same 1600 argument. Only a fresh run also
            // sends the one-time text keyed "ladder_intro".
            CinematicMessages.fadeFromBlack(player, 1600);
            return;
        }
        // Fresh entry: spin up a new tower and place the player at
        // its base column.
        LadderTower.beginRun(target, target.m_46467_());
        // A fresh run calls beginRun with the current game time before this teleport. The player
        // lands at (5.5, -2029, 8.5) with yaw and pitch set to 0.
        player.m_8999_(target, 5.5, -2029.0, 8.5, 0.0F, 0.0F);
        CinematicMessages.fadeFromBlack(player, 1600);
        CinematicMessages.sendOnce(player, "ladder_intro",
            "I have to climb up to get out of this place.");
    }
}
