package com.talvelor.belowland.dimension.ladder;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.liquid.RisingLiquid;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.AABB;

/**
 * Grows the ladder tower upward, in-dimension, from authored structure templates.
 *
 * Segments are stacked on one fixed column and rotated around PIVOT; a turn-around segment
 * flips the orientation of everything above it. The caller drives this with the highest
 * player's Y: segments are placed up to that Y + LOOKAHEAD, advancing the front by at most
 * MAX_FRONT_ADVANCE_PER_TICK blocks per tick. Once EXIT_TICKS have passed since the run
 * began, the exit segment is placed and growth stops.
 */
public final class LadderTower {

    /** Block offset of the local column pivot inside the structure templates. */
    private static final BlockPos PIVOT = new BlockPos(5, 0, 5);

    /** World Y where the first segment of the tower is placed. */
    public static final int START_BASE_Y = -2030;

    /** Where the player is placed on entering the tower. */
    public static final double SPAWN_X = 5.5;
    /**
     * One block above the base, so the player lands on top of the start segment's floor.
     */
    public static final double SPAWN_Y = START_BASE_Y + 1.0;   // feet just above the ground
    public static final double SPAWN_Z = 8.5;
    public static final float SPAWN_YAW = 0f;                  // facing +Z
    public static final float SPAWN_PITCH = 0f;

    /** Segments are placed up to this many blocks above the highest player. */
    private static final int LOOKAHEAD = 96;
    /** The build front advances at most this many blocks in a single server tick. */
    private static final int MAX_FRONT_ADVANCE_PER_TICK = 24;

    /** Game ticks a player climbs before the EXIT segment is placed. */
    public static final int EXIT_TICKS = 4500;                 // 3 min 45 s

    /** Rising liquid parameters. */
    public static final double LIQUID_RATE = 0.08231999999999999;  // blocks/tick
    /**
     * Kept equal to the 10 that LadderEntryHandler subtracts when it starts the liquid.
     */
    public static final int LIQUID_START_BELOW = 10;           // y = START_BASE_Y - 10

    /** Turn/rest cadence (blocks climbed since the last one). */
    private static final int TURN_MIN = 140, TURN_MAX = 280;
    /**
     * Rest spacing (380–460) is always longer than turn spacing (140–280), and when both are due
     * on the same segment the turn is placed first.
     */
    private static final int REST_MIN = 380, REST_MAX = 460;

    private enum Segment {
        START("ladder_start", 22),
        SOUTH("ladder_south", 21),
        REST("ladder_restsouth", 3),
        TURN("ladder_turnaround", 5),
        EXIT("ladder_exitnorth", 4);

        final String path;
        final int height;
        final ResourceLocation rl;
        Segment(String path, int height) {
            this.path = path;
            this.height = height;
            this.rl = new ResourceLocation("belowland", path);
        }
    }

    private LadderTower() {}

    // ----- run lifecycle -----

    /** Fresh run: clear non-player entities from the column, start from segment 0 at -2030. */
    public static void beginRun(ServerLevel level, long gameTime) {
        LadderData d = LadderData.get(level);
        // make sure the column's chunk is loaded
        level.m_6325_(0, 0);
        // Covers the whole column x 0–11, z 0–11 over the full build height; players are kept
        // while every other entity is discarded.
        level.m_6443_(Entity.class, new AABB(0, level.m_141937_(), 0, 11, level.m_151558_(), 11),
                e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        d.nextIndex = 0;
        d.nextBaseY = START_BASE_Y;
        d.rotated = false;
        d.entryGameTime = gameTime;
        d.exitPlaced = false;
        d.milestone100 = false;
        d.milestone400 = false;
        d.nextMeltingGuyAtClimb = Integer.MAX_VALUE;
        d.southPlaced = 0;
        RisingLiquid.stop(level.m_7654_());

        // start segment
        placeSegment(level, Segment.START, d.nextBaseY, false, false);
        d.nextBaseY += Segment.START.height;
        d.nextIndex = 1;
        RandomSource rng = level.m_213780_();
        // nextInt(n) is in [0,n), so the +1 makes TURN_MAX reachable: with the base at -2008, the
        // turn falls in [-1868, -1728].
        d.nextTurnAtY = d.nextBaseY + TURN_MIN + rng.m_188503_(TURN_MAX - TURN_MIN + 1);
        d.nextRestAtY = d.nextBaseY + REST_MIN + rng.m_188503_(REST_MAX - REST_MIN + 1);
        d.m_77762_();
    }

    /** Advance the build front so it stays ahead of the highest player (capped per tick). */
    public static void tick(ServerLevel level, LadderData d, double playerY) {
        int desired = (int) Math.floor(playerY) + LOOKAHEAD;
        // Caps growth per tick so a teleport or fast rise never places the whole lookahead in one
        // tick; with the front at -2000 and the player at -1950, the target is -1976, not -1854.
        int capped = Math.min(desired, d.nextBaseY + MAX_FRONT_ADVANCE_PER_TICK);
        advanceFront(level, d, capped);
    }

    // ----- placement -----

    /** Place segments upward until the next segment's base is at >= targetY (or an exit). */
    private static void advanceFront(ServerLevel level, LadderData d, int targetY) {
        if (d.exitPlaced) return;
        int guard = 0;
        // The guard caps one call at 128 segments even if the front never reaches the target, such
        // as when templates fail to load.
        while (d.nextBaseY < targetY && guard++ < 128) {
            long now = level.m_46467_();
            RandomSource rng = level.m_213780_();

            boolean rotForThis = d.rotated;                                    // frame the segment is placed in
            Segment seg;
            // Time decides the exit and takes priority over turn and rest, so the exit goes in at
            // whatever height the front is at once 4500 ticks have passed.
            if ((now - d.entryGameTime) >= EXIT_TICKS) {
                seg = Segment.EXIT;
                rotForThis = !d.rotated;                                       // exit uses the opposite frame
            } else if (d.nextBaseY >= d.nextTurnAtY) {
                seg = Segment.TURN;
            } else if (d.nextBaseY >= d.nextRestAtY) {
                seg = Segment.REST;
            } else {
                seg = Segment.SOUTH;
            }

            // every second south segment gets its lever shifted
            boolean shiftLever = false;
            if (seg == Segment.SOUTH) {
                // The counter is read before the increment, so the 2nd, 4th, 6th... south segments
                // get the lever shift.
                shiftLever = (d.southPlaced % 2) == 1;
                d.southPlaced++;
            }

            placeSegment(level, seg, d.nextBaseY, rotForThis, shiftLever);
            // The front advances even if placeSegment found no template, so the stack heights stay
            // consistent.
            d.nextBaseY += seg.height;
            d.nextIndex++;

            switch (seg) {
                case TURN -> {
                    // A turn flips the frame only after it has been placed, so the turn segment
                    // itself uses the old orientation.
                    d.rotated = !d.rotated;
                    d.nextTurnAtY = d.nextBaseY + TURN_MIN + rng.m_188503_(TURN_MAX - TURN_MIN + 1);
                }
                case REST -> d.nextRestAtY = d.nextBaseY + REST_MIN + rng.m_188503_(REST_MAX - REST_MIN + 1);
                case EXIT -> {
                    d.exitPlaced = true;
                    d.m_77762_();
                    RisingLiquid.stop(level.m_7654_());
                    // Returning skips the trailing setDirty, which is why setDirty is called
                    // inside this branch.
                    return; // nothing further to place
                }
                default -> {}
            }
            d.m_77762_();
        }
    }

    private static void placeSegment(ServerLevel level, Segment seg, int baseY, boolean rotated, boolean shiftLever) {
        StructureTemplateManager stm = level.m_215082_();
        Optional<StructureTemplate> opt = stm.m_230407_(seg.rl);
        if (opt.isEmpty()) {
            Belowland.LOGGER.warn("[Belowland] missing ladder structure: {}", seg.rl);
            return;
        }
        Rotation rot = rotated ? Rotation.CLOCKWISE_180 : Rotation.NONE;
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rot)
                .m_74377_(Mirror.NONE)
                .m_74385_(PIVOT)
                .m_74392_(true)
                .m_74383_(LadderSwapProcessor.INSTANCE);
        // Added after the swap processor, so it runs on blocks that have already been swapped.
        if (shiftLever) settings.m_74383_(LeverShiftProcessor.INSTANCE);
        // Every segment shares origin x=0, z=0; rotating around the pivot (5,0,5) keeps a flipped
        // segment on the same column.
        BlockPos origin = new BlockPos(0, baseY, 0);
        // 18 = update clients + known shape
        opt.get().m_230328_(level, origin, origin, settings, level.m_213780_(), 18);
    }

}
