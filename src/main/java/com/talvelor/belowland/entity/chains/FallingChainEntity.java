/*
 * An entity that drops by a fixed amount each tick until it reaches a floor height. On landing it
 * plays an impact sound, sprays particles, changes nearby surface blocks and pushes nearby players
 * away. A few ticks later the server raises a mound of blocks around the impact column and stacks
 * copies of a saved structure template upward from above the floor. configure fills both plain
 * fields, which only the server uses for block work, and synced values that clients read; save and
 * load round-trip both. Two static fields are shared by every instance: one gates the lowering
 * cue, the other keeps back-to-back landing sounds from repeating.
 */
package com.talvelor.belowland.entity.chains;

import com.talvelor.belowland.entity.ModSounds;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

public class FallingChainEntity extends Entity {
    /**
     * Synced values readable on both sides; HALF_X and HALF_Z hold the impact column's offset from
     * the structure corner.
     */
    private static final EntityDataAccessor<Integer> SEGMENTS = SynchedEntityData.m_135353_(FallingChainEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SEG_H    = SynchedEntityData.m_135353_(FallingChainEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> FLOOR_Y  = SynchedEntityData.m_135353_(FallingChainEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float>   SPEED    = SynchedEntityData.m_135353_(FallingChainEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> LANDED   = SynchedEntityData.m_135353_(FallingChainEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Long>    LAND_TICK = SynchedEntityData.m_135353_(FallingChainEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> GROUND_Y = SynchedEntityData.m_135353_(FallingChainEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HALF_X   = SynchedEntityData.m_135353_(FallingChainEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HALF_Z   = SynchedEntityData.m_135353_(FallingChainEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> PLACED   = SynchedEntityData.m_135353_(FallingChainEntity.class, EntityDataSerializers.f_135035_);

    // heave (raised earth mound around the impact point) parameters
    public static final int HEAVE_RAD     = 7;
    /**
     * HEAVE_MAXLIFT is the mound height at its center; HEAVE_DURATION is the base delay in ticks
     * between landing and block placement.
     */
    public static final int HEAVE_MAXLIFT = 9;
    public static final int HEAVE_DURATION = 30;
    /**
     * Smooth falloff (1 - x²)²: 1 at x = 0, 0 at x = 1 and beyond, e.g. x = 0.5 gives 0.5625.
     */
    public static float heaveFalloff(float x) { if (x >= 1f) return 0f; float a = 1f - x * x; return a * a; }
    /**
     * Mound height at a horizontal offset: distance scaled by HEAVE_RAD, passed through the
     * falloff, times HEAVE_MAXLIFT, rounded. (0,0) gives 9; (3,4) has r = 5, falloff about 0.24,
     * so 2; (7,0) sits on the edge and (5,5) beyond it, both 0.
     */
    public static int heaveTarget(int dx, int dz) {
        float r = (float) Math.sqrt(dx * dx + dz * dz);
        if (r > HEAVE_RAD) return 0;
        return Math.round(HEAVE_MAXLIFT * heaveFalloff(r / (float) HEAVE_RAD));
    }

    private static final ResourceLocation STRUCTURE = new ResourceLocation("belowland", "chainstructure");
    /**
     * Used at template placement so the template's air cells leave existing world blocks in place.
     */
    private static final BlockIgnoreProcessor IGNORE_AIR = new BlockIgnoreProcessor(List.of(Blocks.f_50016_));

    /**
     * Not synced: only the server reads these, filled by configure or on load; groundY is also
     * mirrored into GROUND_Y.
     */
    public int cornerX, cornerZ, groundY, ix, iz;

    /**
     * Static, so shared by all chains: once any chain plays the lowering cue, no other does until
     * resetLoweringCue clears the flag.
     */
    private static boolean loweringCuePlayed = false;
    public static void resetLoweringCue() { loweringCuePlayed = false; }

    /**
     * Index 0 to 2 of the landing sound last played by any chain; -1 means none yet.
     */
    private static int lastLandSound = -1;

    public FallingChainEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
    }

    /**
     * Defaults that stay in effect until configure or a load overwrites them.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SEGMENTS, 1);
        this.f_19804_.m_135372_(SEG_H, 31);
        this.f_19804_.m_135372_(FLOOR_Y, 0);
        this.f_19804_.m_135372_(SPEED, 0.45F);
        this.f_19804_.m_135372_(LANDED, false);
        this.f_19804_.m_135372_(LAND_TICK, -1L);
        this.f_19804_.m_135372_(GROUND_Y, 0);
        this.f_19804_.m_135372_(HALF_X, 9);
        this.f_19804_.m_135372_(HALF_Z, 6);
        this.f_19804_.m_135372_(PLACED, false);
    }

    public boolean isLanded() { return this.f_19804_.m_135370_(LANDED); }
    public boolean isPlaced() { return this.f_19804_.m_135370_(PLACED); }
    public long getLandTick() { return this.f_19804_.m_135370_(LAND_TICK); }
    public int getGroundY() { return this.f_19804_.m_135370_(GROUND_Y); }
    public int getFloorY() { return this.f_19804_.m_135370_(FLOOR_Y); }
    public int getHalfX() { return this.f_19804_.m_135370_(HALF_X); }
    public int getHalfZ() { return this.f_19804_.m_135370_(HALF_Z); }

    /**
     * speed is blocks dropped per tick. The half extents are derived, e.g. cornerX 100 and ix 109
     * give HALF_X 9.
     */
    public void configure(int segments, int segH, int cornerX, int cornerZ, int floorY, int groundY, int ix, int iz, float speed) {
        this.cornerX = cornerX; this.cornerZ = cornerZ; this.groundY = groundY; this.ix = ix; this.iz = iz;
        this.f_19804_.m_135381_(SEGMENTS, segments);
        this.f_19804_.m_135381_(SEG_H, segH);
        this.f_19804_.m_135381_(FLOOR_Y, floorY);
        this.f_19804_.m_135381_(SPEED, speed);
        this.f_19804_.m_135381_(GROUND_Y, groundY);
        this.f_19804_.m_135381_(HALF_X, ix - cornerX);
        this.f_19804_.m_135381_(HALF_Z, iz - cornerZ);
    }

    public int getSegments() { return this.f_19804_.m_135370_(SEGMENTS); }
    public int getSegH() { return this.f_19804_.m_135370_(SEG_H); }

    @Override
    public void m_8119_() {
        // After placement the entity does nothing further.
        if (this.f_19804_.m_135370_(PLACED)) return;

        if (this.f_19804_.m_135370_(LANDED)) {
            // Only the server counts down and places blocks; clients just stop moving.
            if (!this.m_9236_().f_46443_) {
                // the id offset staggers placement between chains that landed on the same tick
                long elapsed = ((ServerLevel) this.m_9236_()).m_46467_() - this.f_19804_.m_135370_(LAND_TICK);
                // The wait is 30 to 37 ticks, since id & 7 adds 0 to 7.
                if (elapsed >= HEAVE_DURATION + (this.m_19879_() & 7)) {
                    placeAll((ServerLevel) this.m_9236_());
                    // Set right after placing so the block work runs once; it is also saved, so a
                    // reload does not repeat it.
                    this.f_19804_.m_135381_(PLACED, true);
                }
            }
            return;
        }

        // Keeps the previous position so rendering can interpolate between ticks.
        this.f_19790_ = this.m_20185_(); this.f_19791_ = this.m_20186_(); this.f_19792_ = this.m_20189_();

        float speed = this.f_19804_.m_135370_(SPEED);
        int floor = this.f_19804_.m_135370_(FLOOR_Y);

        // Fires the first time any chain comes within 100 blocks above its floor.
        if (!loweringCuePlayed && !this.m_9236_().f_46443_ && this.m_20186_() <= floor + 100) {
            loweringCuePlayed = true;
            ((ServerLevel) this.m_9236_()).m_5594_(null, this.m_20183_(),
                    ModSounds.CHAINS_LOWERING.get(), SoundSource.AMBIENT, 8.0F, 1.0F);
        }

        double newY = this.m_20186_() - speed;
        // Clamps to the floor instead of overshooting. Landing effects run on the server only;
        // clients snap to the floor and wait for LANDED to sync.
        if (newY <= floor) {
            this.m_6034_(this.m_20185_(), floor, this.m_20189_());
            if (!this.m_9236_().f_46443_) land();
        } else {
            this.m_6034_(this.m_20185_(), newY, this.m_20189_());
        }
    }

    /**
     * The stored game time is what tick measures the placement delay from.
     */
    private void land() {
        this.f_19804_.m_135381_(LANDED, true);
        ServerLevel sl = (ServerLevel) this.m_9236_();
        this.f_19804_.m_135381_(LAND_TICK, sl.m_46467_());
        crash(sl);
    }

    // raise the heave mound around the impact point, then stack the frame structure segments
    // upward from just above the floor.
    private void placeAll(ServerLevel sl) {
        int floorY = this.f_19804_.m_135370_(FLOOR_Y);
        int maxY = sl.m_151558_();
        // Scans the square around the impact column; heaveTarget returns 0 for corners outside the
        // radius, so only a disc is raised.
        for (int dz = -HEAVE_RAD; dz <= HEAVE_RAD; dz++) {
            for (int dx = -HEAVE_RAD; dx <= HEAVE_RAD; dx++) {
                int target = heaveTarget(dx, dz);
                if (target < 1) continue;
                int wx = ix + dx, wz = iz + dz;
                BlockState surf = sl.m_8055_(new BlockPos(wx, groundY - 1, wz));
                // The column's top layer copies the block just below groundY, falling back to the
                // filler block when that block is air or holds fluid.
                if (surf.m_60795_() || !surf.m_60819_().m_76178_()) surf = Blocks.f_50493_.m_49966_();
                for (int y = 1; y <= target; y++) {
                    // Stops the column at the build height limit.
                    if (groundY + y - 1 >= maxY) break;
                    // Top layer is the surface copy, the two below it the filler block, anything
                    // deeper a second filler; e.g. target 9 gives six deep, two filler, one
                    // surface.
                    BlockState place = (y == target) ? surf
                            : (y >= target - 2) ? Blocks.f_50493_.m_49966_()
                            : Blocks.f_50069_.m_49966_();
                    sl.m_7731_(new BlockPos(wx, groundY + y - 1, wz), place, 2 | 16);
                }
            }
        }

        // Without the template only the mound is built.
        Optional<StructureTemplate> opt = sl.m_215082_().m_230407_(STRUCTURE);
        if (opt.isEmpty()) return;
        StructureTemplate t = opt.get();
        int segments = getSegments(); int segH = getSegH();
        for (int s = 0; s < segments; s++) {
            // First segment starts 9 above the floor, each next one segH higher, e.g. floorY 64
            // and segH 31 give 73, 104, 135; the first one at or above the build limit ends the
            // loop.
            int by = floorY + 9 + s * segH;
            if (by >= maxY) break;
            BlockPos pos = new BlockPos(cornerX, by, cornerZ);
            StructurePlaceSettings settings = new StructurePlaceSettings().m_74402_(true)
                    .m_74383_(IGNORE_AIR);
            t.m_230328_(sl, pos, pos, settings, sl.f_46441_, 2);
        }
    }

    private void crash(ServerLevel sl) {
        // Effects center on the impact column at ground level.
        BlockPos impact = new BlockPos(ix, groundY, iz);
        int idx;
        // The first landing picks any of three sounds; afterwards adding 1 or 2 mod 3 always picks
        // a different one, e.g. after 1 it gives 2 or 0.
        if (lastLandSound < 0) idx = this.f_19796_.m_188503_(3);
        else idx = (lastLandSound + 1 + this.f_19796_.m_188503_(2)) % 3;
        lastLandSound = idx;
        SoundEvent landSound = (idx == 0) ? ModSounds.CHAINS_LAND1.get()
                : (idx == 1) ? ModSounds.CHAINS_LAND2.get() : ModSounds.CHAINS_LAND3.get();
        sl.m_5594_(null, impact, landSound, SoundSource.HOSTILE, 6.0F, 1.0F);

        sl.m_8767_(ParticleTypes.f_123755_, ix + 0.5, groundY + 0.6, iz + 0.5, 50, 2.0, 0.5, 2.0, 0.02);
        sl.m_8767_(ParticleTypes.f_123759_, ix + 0.5, groundY + 0.6, iz + 0.5, 70, 2.0, 0.4, 2.0, 0.03);
        // These two block particle options reuse their block states in the replacement step below.
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50546_.m_49966_());
        BlockParticleOption grass = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50440_.m_49966_());
        sl.m_8767_(dirt, ix + 0.5, groundY + 3.0, iz + 0.5, 80, 1.4, 3.0, 1.4, 0.15);
        sl.m_8767_(grass, ix + 0.5, groundY + 1.5, iz + 0.5, 24, 1.8, 1.2, 1.8, 0.10);
        // In a disc of radius 4, the top block of each column is found from the heightmap minus
        // one; if it is the block used for the grass particles, it becomes the block used for the
        // dirt particles.
        int r = 4;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx*dx + dz*dz > r*r) continue;
                int yTop = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ix + dx, iz + dz) - 1;
                BlockPos p = new BlockPos(ix + dx, yTop, iz + dz);
                if (sl.m_8055_(p).m_60713_(Blocks.f_50440_)) sl.m_7731_(p, Blocks.f_50546_.m_49966_(), 2);
            }
        }

        final double KB_RADIUS = 16.0;
        final double KB_POWER = 2.8;
        Vec3 center = new Vec3(ix + 0.5, groundY + 1.0, iz + 0.5);
        for (ServerPlayer pl : sl.m_6907_()) {
            Vec3 diff = pl.m_20182_().m_82546_(center);
            double dist = diff.m_82553_();
            if (dist > KB_RADIUS) continue;
            // t falls linearly from 1 at the center to 0 at 16 blocks; horizontal push goes from
            // 2.8 down to 0.98 and lift from 1.0 to 0.55. At 8 blocks: t 0.5, push 1.89, lift
            // 0.775.
            double t = 1.0 - (dist / KB_RADIUS);
            double power = KB_POWER * (0.35 + 0.65 * t);
            double hx, hz;
            // A player almost on the center has no usable direction, so a random one with
            // components in [-0.5, 0.5) replaces division by a near-zero distance.
            if (dist < 0.1) { hx = (sl.f_46441_.m_188500_() - 0.5); hz = (sl.f_46441_.m_188500_() - 0.5); }
            else { hx = diff.f_82479_ / dist; hz = diff.f_82481_ / dist; }
            // Adds to the player's current motion rather than replacing it.
            pl.m_20256_(pl.m_20184_().m_82520_(hx * power, 0.55 + 0.45 * t, hz * power));
            // Marks the player so the changed motion is sent to their client.
            pl.f_19864_ = true;
        }
    }

    /**
     * Restores both plain and synced state. Missing or invalid entries fall back: segments at
     * least 1, segH 31 when not positive, speed 0.45 and landTick -1 when absent; the half extents
     * are recomputed from the loaded coordinates.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.cornerX = tag.m_128451_("cornerX"); this.cornerZ = tag.m_128451_("cornerZ");
        this.groundY = tag.m_128451_("groundY"); this.ix = tag.m_128451_("ix"); this.iz = tag.m_128451_("iz");
        this.f_19804_.m_135381_(GROUND_Y, this.groundY);
        this.f_19804_.m_135381_(HALF_X, this.ix - this.cornerX);
        this.f_19804_.m_135381_(HALF_Z, this.iz - this.cornerZ);
        this.f_19804_.m_135381_(LAND_TICK, tag.m_128441_("landTick") ? tag.m_128454_("landTick") : -1L);
        this.f_19804_.m_135381_(LANDED, tag.m_128471_("landed"));
        this.f_19804_.m_135381_(PLACED, tag.m_128471_("placed"));
        this.f_19804_.m_135381_(SEGMENTS, Math.max(1, tag.m_128451_("segments")));
        this.f_19804_.m_135381_(SEG_H, tag.m_128451_("segH") > 0 ? tag.m_128451_("segH") : 31);
        this.f_19804_.m_135381_(FLOOR_Y, tag.m_128451_("floorY"));
        this.f_19804_.m_135381_(SPEED, tag.m_128441_("speed") ? tag.m_128457_("speed") : 0.45F);
    }

    /**
     * Writes every value the load reads; landTick is always written and stays -1 until the chain
     * lands.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("cornerX", cornerX); tag.m_128405_("cornerZ", cornerZ); tag.m_128405_("groundY", groundY);
        tag.m_128405_("ix", ix); tag.m_128405_("iz", iz);
        tag.m_128379_("landed", this.f_19804_.m_135370_(LANDED));
        tag.m_128379_("placed", this.f_19804_.m_135370_(PLACED));
        tag.m_128405_("segments", getSegments()); tag.m_128405_("segH", getSegH());
        tag.m_128405_("floorY", this.f_19804_.m_135370_(FLOOR_Y));
        tag.m_128350_("speed", this.f_19804_.m_135370_(SPEED));
        tag.m_128356_("landTick", getLandTick());
    }
}
