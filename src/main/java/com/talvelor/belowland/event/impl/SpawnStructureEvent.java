/*
 * Picks one of the listed structure templates and a single random rotation. It then tries up to
 * eight random surface spots in a ring around the player and places the template at the first spot
 * whose whole footprint lies in loaded chunks. fireFor reports the outcome: true when the
 * structure is placed or its template is missing, and false when every attempt fails so the event
 * can be deferred. fire delegates to fireFor and ignores that result.
 */
package com.talvelor.belowland.event.impl;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;

import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places a random structure template at a random position no closer than
 * {@value #MIN_DISTANCE} blocks from the player, randomly rotated.
 */
public class SpawnStructureEvent implements IEvent {

    /** Namespace-prefixed resource locations of the available structure templates. */
    private static final ResourceLocation[] STRUCTURES = {
        new ResourceLocation("belowland", "geometry1"),
        new ResourceLocation("belowland", "geometry2"),
        new ResourceLocation("belowland", "geometry3"),
        new ResourceLocation("belowland", "geometry4"),
        new ResourceLocation("belowland", "buttons"),
        new ResourceLocation("belowland", "trick"),
        new ResourceLocation("belowland", "cross"),
        new ResourceLocation("belowland", "oak_house"),
        new ResourceLocation("belowland", "fortress"),
    };

    /** Structure is placed somewhere between MIN_DISTANCE and MAX_DISTANCE from player. */
    private static final int MIN_DISTANCE  = 80;
    private static final int MAX_DISTANCE  = 200;

    /** How many random positions we try before giving up (unloaded chunks). */
    private static final int PLACEMENT_ATTEMPTS = 8;

    @Override public String id()        { return "spawn_structure"; }

    @Override public EventTier tier()   { return EventTier.MINIMAL; }

    @Override public int weight()       { return 10; }

    @Override public boolean requiresSurface() { return true; }

    @Override public boolean canFireFor(ServerPlayer player) { return true; }

    @Override
    public void fire(ServerPlayer player) {
        // The boolean from fireFor is dropped here, so the deferral signal only reaches callers
        // that invoke fireFor directly.
        fireFor(player);
    }

    @Override
    public boolean fireFor(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // A fresh Random per call drives the template choice, the rotation and the candidate
        // positions.
        Random rand = new Random();

        ResourceLocation id = STRUCTURES[rand.nextInt(STRUCTURES.length)];

        StructureTemplateManager mgr = level.m_215082_();
        Optional<StructureTemplate> opt = mgr.m_230407_(id);
        if (opt.isEmpty()) {
            Belowland.LOGGER.warn("[Belowland] SpawnStructure: template '{}' not found", id);
            // A missing template is reported as handled, not deferred.
            return true;
        }

        StructureTemplate template = opt.get();
        // The rotation is chosen once, so every placement attempt uses the same rotation and
        // footprint shape.
        Rotation rotation = Rotation.values()[rand.nextInt(Rotation.values().length)];

        for (int attempt = 0; attempt < PLACEMENT_ATTEMPTS; attempt++) {
            double angle    = rand.nextDouble() * Math.PI * 2;
            // nextInt(121) yields 0 to 120, so the distance runs from 80 to 200 inclusive.
            int distance    = MIN_DISTANCE + rand.nextInt(MAX_DISTANCE - MIN_DISTANCE + 1);
            // The int cast truncates toward zero, so, for example, -10.7 becomes -10 rather than
            // -11.
            int x           = (int) (player.m_20185_() + Math.cos(angle) * distance);
            int z           = (int) (player.m_20189_() + Math.sin(angle) * distance);

            // Skips this attempt when the chunk holding the chosen column is not loaded; the
            // skipped attempt still counts toward the eight.
            if (level.m_7726_().m_7131_(SectionPos.m_123171_(x),
                    SectionPos.m_123171_(z)) == null) continue;

            int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            // Columns whose surface height is not above the level's m_141937_ value are skipped.
            if (y <= level.m_141937_()) continue;

            BlockPos pos = new BlockPos(x, y, z);
            StructurePlaceSettings settings = new StructurePlaceSettings()
                    .m_74377_(Mirror.NONE)
                    .m_74379_(rotation)
                    .m_74392_(false);

            // Only place when every chunk the footprint touches is loaded;
            // otherwise try another spot.
            BoundingBox bb = template.m_74633_(settings, pos);
            if (!footprintLoaded(level, bb)) continue;

            template.m_230328_(level, pos, pos, settings, level.m_213780_(), 2);
            Belowland.LOGGER.info("[Belowland] SpawnStructure placed '{}' at {} (rot={}) for {}",
                    id, pos, rotation, player.m_7755_().getString());
            return true;
        }

        // Every position landed on an unloaded chunk; defer.
        Belowland.LOGGER.debug("[Belowland] SpawnStructure: no loaded spot within {}-{} blocks of {}; deferring.",
                MIN_DISTANCE, MAX_DISTANCE, player.m_7755_().getString());
        return false;
    }

    /** True if every chunk the bounding box touches is currently loaded server-side. */
    private static boolean footprintLoaded(ServerLevel level, BoundingBox bb) {
        // Min and max put the corners in order whatever their order in the box, and shifting right
        // by 4 floor-divides by 16. For example, a box spanning x from -20 to 35 covers chunk
        // columns -2 to 2.
        int minCx = Math.min(bb.m_162395_(), bb.m_162399_()) >> 4;
        int maxCx = Math.max(bb.m_162395_(), bb.m_162399_()) >> 4;
        int minCz = Math.min(bb.m_162398_(), bb.m_162401_()) >> 4;
        int maxCz = Math.max(bb.m_162398_(), bb.m_162401_()) >> 4;
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                // Returns at the first unloaded chunk; a box inside a single chunk needs only one
                // lookup.
                if (level.m_7726_().m_7131_(cx, cz) == null) return false;
            }
        }
        return true;
    }
}
