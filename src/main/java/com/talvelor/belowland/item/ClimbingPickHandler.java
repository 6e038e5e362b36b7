package com.talvelor.belowland.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server side of the climbing pick. On each bite it applies the durability
 * cost (2 for a catch bite, otherwise 1), crumbles the wall block, and on a
 * catch bite opens a short fall-damage guard. It never moves the player.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClimbingPickHandler {

    private ClimbingPickHandler() {}

    /** Ticks of fall protection granted after a catch bite. */
    private static final int FALL_GUARD_TICKS = 30;

    private static final Map<UUID, Long> FALL_GUARD = new HashMap<>();

    /** A bite was just armed by this player. */
    public static void onBite(ServerPlayer sp, boolean catchBite, BlockPos hitPos) {
        InteractionHand hand = pickHand(sp);
        if (hand == null) return;
        // The client-sent position is rechecked here, so a bite farther than the pick's reach
        // applies no cost or crumble.
        if (hitPos == null || !withinReach(sp, hitPos)) return;
        ItemStack stack = sp.m_21120_(hand);

        int cost = catchBite ? 2 : 1;
        // When durability runs out, the break animation plays for the hand the pick was found in.
        stack.m_41622_(cost, sp, s -> s.m_21190_(hand));
        crumble(sp, hitPos);

        if (catchBite) {
            // The guard ends at an absolute game time, so repeated catch bites extend it rather
            // than stacking.
            FALL_GUARD.put(sp.m_20148_(), sp.m_9236_().m_46467_() + FALL_GUARD_TICKS);
        }
    }

    /** Clears any lingering fall guard for this player. */
    public static void endClimb(ServerPlayer sp) {
        FALL_GUARD.remove(sp.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        Long until = FALL_GUARD.get(sp.m_20148_());
        if (until == null) return;
        // Fall distance is reset every tick through the end tick inclusive; the first tick after,
        // the entry is dropped so the map does not keep stale players.
        if (sp.m_9236_().m_46467_() <= until) {
            sp.m_183634_();
        } else {
            FALL_GUARD.remove(sp.m_20148_());
        }
    }

    /** Whether the struck block lies within the pick's reach of the player's eye. */
    private static boolean withinReach(ServerPlayer sp, BlockPos pos) {
        Vec3 eye = sp.m_20299_(1.0F);
        double reach = ClimbingPickItem.REACH;
        // Distance is measured to the block centre and compared squared; with a reach of 4.5 the
        // limit is 20.25.
        return Vec3.m_82512_(pos).m_82557_(eye) <= reach * reach;
    }

    private static InteractionHand pickHand(Player p) {
        if (p.m_21205_().m_41720_() instanceof ClimbingPickItem) return InteractionHand.MAIN_HAND;
        if (p.m_21206_().m_41720_() instanceof ClimbingPickItem) return InteractionHand.OFF_HAND;
        return null;
    }

    /** Chips the struck wall block: crack particles + a crunch sound. */
    private static void crumble(ServerPlayer sp, BlockPos pos) {
        Level level = sp.m_9236_();
        BlockState state = level.m_8055_(pos);
        // Air gives no particles or sound.
        if (state.m_60795_()) return;
        Vec3 c = Vec3.m_82512_(pos);
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                    c.f_82479_, c.f_82480_, c.f_82481_, 10, 0.12, 0.12, 0.12, 0.03);
        }
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, state.m_60827_().m_56775_(),
                SoundSource.PLAYERS, 0.7F, 0.7F + level.m_213780_().m_188501_() * 0.15F);
    }
}
