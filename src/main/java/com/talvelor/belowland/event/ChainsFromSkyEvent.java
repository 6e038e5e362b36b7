package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.chains.FallingChainEntity;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Falling chains appear in a loose ring around the player, far off.
 *
 * <p>Each chain is a {@link FallingChainEntity} whose visual is the
 * {@code chainstructure} template repeated vertically.</p>
 */
public class ChainsFromSkyEvent implements IEvent {

    public static final String ID = "chains_from_sky";
    private static final ResourceLocation STRUCTURE =
            new ResourceLocation("belowland", "chainstructure");

    private static final int   MIN_CHAINS    = 5;
    private static final int   MAX_CHAINS    = 8;
    private static final double MIN_DIST     = 45.0; // far out, just in peripheral
    private static final double MAX_DIST     = 85.0;
    private static final int   MIN_SEGMENTS  = 4;    // vertical repeats per chain
    private static final int   MAX_SEGMENTS  = 11;   // capped per chain
    /** Drop this far above the eventual sink point before it starts falling. */
    private static final int   FALL_HEIGHT   = 130;
    private static final int   FALL_JITTER   = 40;   // per-chain stagger of the drop height
    private static final float FALL_SPEED    = 0.45f;
    /** Sink this many blocks below the surface on impact. */
    private static final int   SINK_DEPTH    = 4;

    @Override public String id()           { return ID; }
    @Override public EventTier tier()      { return EventTier.MINIMAL; }
    @Override public int weight()          { return 4; }
    @Override public boolean requiresSurface() { return true; }
    @Override public int maxAmmo()         { return 1; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Needs the structure template to exist.
        return level.m_215082_().m_230407_(STRUCTURE).isPresent();
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(STRUCTURE);
        if (opt.isEmpty()) {
            Belowland.LOGGER.warn("[belowland] chains: structure {} not found",
                    STRUCTURE);
            // The ammo this fire consumed is given back so a missing template doesn't use up the
            // event's single charge.
            EventManager.refundAmmo(level, this, player);
            return;
        }
        StructureTemplate tpl = opt.get();
        Vec3i size = tpl.m_163801_();
        // Template height is one segment's height, floored at 1 so the later division by segH
        // never divides by zero when the template is flat.
        int segH = Math.max(1, size.m_123342_());

        RandomSource rng = level.f_46441_;
        // Inclusive range: nextInt(8 - 5 + 1) yields 0..3, so between 5 and 8 chains.
        int count = MIN_CHAINS + rng.m_188503_(MAX_CHAINS - MIN_CHAINS + 1);

        // Metal creak at the player for the whole wave.
        level.m_5594_(null, player.m_20183_(), ModSounds.CHAINS_AMBIENT.get(),
                SoundSource.AMBIENT, 1.0f, 1.0f);

        // Reset the lowering cue for this wave.
        FallingChainEntity.resetLoweringCue();

        // Lay chains in a loose ring around the player at staggered angles, with
        // random angle offsets and distances.
        double baseAng = rng.m_188500_() * Math.PI * 2.0;
        for (int i = 0; i < count; i++) {
            // Even spacing of 2π/count plus up to ±0.15 rad of jitter keeps neighbours from
            // overlapping; with 5 chains the base gap is about 1.26 rad.
            double ang = baseAng + (2 * Math.PI * i / count) + (rng.m_188500_() - 0.5) * 0.30;
            double dist = MIN_DIST + rng.m_188500_() * (MAX_DIST - MIN_DIST);
            // Rounding (not truncating) keeps the ring symmetric on negative offsets; the result
            // is 45–85 blocks out.
            int bx = player.m_146903_() + (int) Math.round(Math.cos(ang) * dist);
            int bz = player.m_146907_() + (int) Math.round(Math.sin(ang) * dist);

            int surfY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
            // Where the column comes to rest: sunk below the surface.
            int rest = Math.max(level.m_141937_() + 1, surfY - SINK_DEPTH);
            // Centre the column horizontally on the landing point.
            int x = bx - size.m_123341_() / 2;
            int z = bz - size.m_123343_() / 2;

            // Enough segments to reach from the rest level to the build ceiling, e.g. (320 - 60) /
            // 8 = 32, then clamped to 4..11.
            int segs = (level.m_151558_() - rest) / segH;
            segs = Math.max(MIN_SEGMENTS, Math.min(MAX_SEGMENTS, segs));
            // Stagger the drop heights so chains hit at different times.
            int restY = rest + FALL_HEIGHT + rng.m_188503_(FALL_JITTER + 1);

            FallingChainEntity chain = ModEntities.FALLING_CHAIN.get().m_20615_(level);
            // A failed create skips only this chain; the rest of the wave still spawns and the
            // logged count is unchanged.
            if (chain == null) continue;
            chain.configure(segs, segH, x, z, rest, surfY, bx, bz, FALL_SPEED);
            // Start a distance above the resting level so it drops INTO place,
            // rather than sinking up from a floating pre-rest position.
            chain.m_6034_(x, restY, z);
            level.m_7967_(chain);
        }
        Belowland.LOGGER.info("[belowland] chains: {} falling around {}", count,
                player.m_7755_().getString());
    }
}
