package com.talvelor.belowland.dimension.liminalsandcastles;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sandfalls for the Liminal Sandcastles realm. When a shower starts, the
 * sandfall sound plays for every player in the realm, then sand particles
 * fall around each player, following ENVELOPE one entry per tick. Showers
 * are separated by random gaps; the next one comes sooner when a player
 * enters the realm.
 *
 * Every particle is sent from the server, so all players see the sand.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class LiminalSandcastlesSandfallHandler {

    /** Shower intensity per tick, in percent of peak. */
    private static final int[] ENVELOPE = {
            5, 13, 41, 17, 27, 82, 70, 57, 58, 61, 78, 69, 61, 67, 76, 61, 84, 87,
            83, 90, 69, 100, 64, 59, 74, 62, 71, 56, 52, 51, 40, 53, 52, 44,
            68, 66, 73, 48, 52, 61, 58, 58, 34, 35, 27, 39, 30, 29,
            35, 45, 35, 42, 33, 32, 34, 22, 31, 34, 30, 27,
            30, 44, 36, 35, 27, 27, 27, 15, 24, 17, 18, 26,
            20, 23, 29, 30, 26, 31, 34, 38, 39, 35, 25, 20,
            27, 26, 16, 23, 15, 14, 8, 12, 17, 16, 11, 9,
            16, 11, 8, 9, 10, 7, 4, 5, 5, 5, 5, 4,
            3, 2, 2, 2, 2, 1, 1, 1, 1, 1, 0, 0
    };

    /** Sand particles per second at 100%. */
    private static final float PEAK_PER_SECOND = 300f;
    /**
     * 300 per second across 20 ticks gives 15 per tick at 100%.
     */
    private static final float PEAK_PER_TICK = PEAK_PER_SECOND / 20f;

    private static final int MIN_GAP_TICKS = 600;   // ~30 s
    private static final int MAX_GAP_TICKS = 1000;  // ~50 s
    private static final double SPREAD = 3.5;
    private static final double HEIGHT = 3.3;       // above the player's feet

    private static final RandomSource RNG = RandomSource.m_216327_();
    /**
     * The first shower after load comes about 10 s in; the count is shared by all players and runs
     * only while the realm is loaded.
     */
    private static int cooldown = 200;
    private static int fallTick = -1;               // -1 = no shower in progress
    private static float carry = 0f;

    private LiminalSandcastlesSandfallHandler() { }

    @SubscribeEvent
    public static void onEnter(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Entering shortens the wait only between showers and only when more than 6 s remain, so
        // repeated entries cannot keep pushing the shower forward.
        if (event.getTo().equals(ModDimensions.LIMINAL_SANDCASTLES)
                && fallTick < 0 && cooldown > 120) {
            cooldown = 60 + RNG.m_188503_(80); // 3-7 s: first sand comes fast once you're in
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel realm = event.getServer().m_129880_(ModDimensions.LIMINAL_SANDCASTLES);
        if (realm == null) return;

        // While a shower plays, the cooldown is frozen; the next gap is drawn only after the last
        // envelope entry.
        if (fallTick >= 0) {
            rain(realm, ENVELOPE[fallTick]);
            if (++fallTick >= ENVELOPE.length) {
                fallTick = -1;
                scheduleGap();
            }
            return;
        }
        if (--cooldown <= 0) {
            // Starting at 0 discards any fraction left over from the last shower, so each one
            // starts the same.
            fallTick = 0;
            carry = 0f;
            // The sound plays once per player, at that player's position, when the shower starts.
            for (ServerPlayer p : realm.m_6907_()) {
                realm.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                        ModSounds.SANDFALL.get(), SoundSource.AMBIENT, 0.9f, 1f);
            }
        }
    }

    private static void rain(ServerLevel realm, int loudness) {
        // Fractional puffs-per-tick carried so low loudness still trickles steadily.
        carry += PEAK_PER_TICK * (loudness / 100f);
        int count = (int) carry;
        carry -= count;
        // The fraction is kept even when no one is present, so the trickle stays steady as players
        // come and go.
        if (count <= 0 || realm.m_6907_().isEmpty()) return;
        BlockParticleOption sand = new BlockParticleOption(
                ParticleTypes.f_123814_, Blocks.f_49992_.m_49966_());
        for (ServerPlayer p : realm.m_6907_()) {
            realm.m_8624_(p, sand, true,
                    p.m_20185_(), p.m_20186_() + HEIGHT, p.m_20189_(),
                    count, SPREAD, 0.5, SPREAD, 0.0);
        }
    }

    private static void scheduleGap() {
        // The bound is inclusive: gaps of 600 to 1000 ticks.
        cooldown = MIN_GAP_TICKS + RNG.m_188503_(MAX_GAP_TICKS - MIN_GAP_TICKS + 1);
    }
}
