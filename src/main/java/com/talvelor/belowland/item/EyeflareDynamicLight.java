package com.talvelor.belowland.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes the Eyeflare emit light (level 15) while a player holds it in either hand.
 *
 * <p>Same technique as {@link FlamingBowDynamicLight}: a player can only emit
 * block light, so while held a light block is placed at the block containing
 * the player's eyes and moved along as the player moves. The light is removed
 * on logout, death and dimension change.</p>
 *
 * Registers on MinecraftForge.EVENT_BUS via the annotation.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EyeflareDynamicLight {

    private EyeflareDynamicLight() {}

    /** Full brightness. */
    private static final int LIGHT_LEVEL = 15;
    /** UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE: sync the block to clients without neighbour shape updates. */
    private static final int FLAGS = 2 | 16;

    /** Dimension and position of a placed light. */
    private record LightLocation(ResourceKey<Level> dim, BlockPos pos) {}

    /** Active light per player UUID. Absent = nothing to clear. */
    private static final Map<UUID, LightLocation> ACTIVE = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END phase acts once per tick after the player has moved, so the eye position is current.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        ServerLevel level = player.m_284548_();
        boolean wantsLight = !player.m_5833_() && player.m_6084_()
                && isHoldingEyeflare(player);
        // The light sits in the block holding the eyes; standing at y=64.0 with eyes 1.62 up puts
        // it at y=65.
        LightLocation desired = wantsLight
                ? new LightLocation(level.m_46472_(), BlockPos.m_274446_(player.m_146892_())) : null;

        LightLocation current = ACTIVE.get(player.m_20148_());
        // Unchanged spot or still no light means nothing to do; this keeps a held item from
        // rewriting the block every tick.
        if (Objects.equals(current, desired)) return;

        // The old light is looked up by its stored dimension, so a light left in another level is
        // still cleared.
        if (current != null) {
            MinecraftServer server = player.m_20194_();
            ServerLevel oldLevel = server != null ? server.m_129880_(current.dim()) : null;
            if (oldLevel != null) removeLight(oldLevel, current.pos());
        }

        // A refused placement also drops tracking, so a solid block at the eyes is never later
        // mistaken for our light.
        if (desired != null && placeLight(level, desired.pos())) {
            ACTIVE.put(player.m_20148_(), desired);
        } else {
            ACTIVE.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearFor(event.getEntity());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only players are ever tracked; other dying entities fall through.
        if (event.getEntity() instanceof Player p) clearFor(p);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        clearFor(event.getEntity());
    }

    /**
     * Tracking goes first, so a missing server or level still leaves no stale entry.
     */
    private static void clearFor(Player player) {
        LightLocation old = ACTIVE.remove(player.m_20148_());
        if (old == null) return;
        if (player.m_20194_() == null) return;
        ServerLevel oldLevel = player.m_20194_().m_129880_(old.dim());
        if (oldLevel != null) removeLight(oldLevel, old.pos());
    }

    private static boolean isHoldingEyeflare(Player player) {
        // Either hand counts, so an Eyeflare in the offhand lights as well.
        return player.m_21205_().m_41720_() instanceof EyeflareItem
                || player.m_21206_().m_41720_() instanceof EyeflareItem;
    }

    /**
     * Place a level-15 light at {@code pos} if it holds air or water.
     * Air gets a plain light, water a waterlogged light. Anything else aborts.
     */
    private static boolean placeLight(ServerLevel level, BlockPos pos) {
        BlockState here = level.m_8055_(pos);
        BlockState lightState;
        if (here.m_60795_()) {
            lightState = Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, LIGHT_LEVEL);
        } else if (here.m_60819_().m_76152_() == Fluids.f_76193_ && here.m_60713_(Blocks.f_49990_)) {
            lightState = Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, LIGHT_LEVEL)
                    .m_61124_(LightBlock.f_153658_, true);
        } else {
            return false;
        }
        level.m_7731_(pos, lightState, FLAGS);
        return true;
    }

    /** Remove the light at {@code pos} if it is a light block, restoring water if it was waterlogged. */
    private static void removeLight(ServerLevel level, BlockPos pos) {
        BlockState here = level.m_8055_(pos);
        // If something replaced the light meanwhile, that block is left untouched.
        if (!here.m_60713_(Blocks.f_152480_)) return;
        boolean waterlogged = here.m_61138_(LightBlock.f_153658_)
                && here.m_61143_(LightBlock.f_153658_);
        BlockState replacement = waterlogged ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_();
        level.m_7731_(pos, replacement, FLAGS);
    }
}
