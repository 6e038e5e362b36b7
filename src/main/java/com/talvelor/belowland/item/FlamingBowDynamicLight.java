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
 * Makes the Flaming Bow emit light (level 15) while held and the main-hand item
 * is not on cooldown.
 *
 * <p>Implementation: a player can only emit block light, so while the bow is
 * held we set the block containing the player's eyes to a transient light block
 * (BLOCK light, level 15).</p>
 *
 * <p>We track the last-placed position per player so we can clean up the moment
 * the condition stops being true or the player moves, and on logout, death and
 * dimension change. A light is only placed in air or water.</p>
 *
 * <p>Registers on the MinecraftForge.EVENT_BUS via the annotation.</p>
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FlamingBowDynamicLight {

    private static final int LIGHT_LEVEL = 15;
    /** UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE: sync the block to clients without neighbour shape updates. */
    private static final int FLAGS = 2 | 16;

    /** Compound key for placed-light tracking: dimension + x,y,z. */
    private record LightLocation(ResourceKey<Level> dim, BlockPos pos) {}

    /** Active light per player UUID. Absent = nothing to clear. */
    private static final Map<UUID, LightLocation> ACTIVE = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Client ticks are skipped; light blocks are placed only on the server and synced by
        // FLAGS.
        if (event.player.m_9236_().f_46443_) return;

        if (!(event.player instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();

        // Desired state: bow held in either hand and the main-hand item not on cooldown.
        boolean bowReady = !player.m_5833_() && player.m_6084_()
                && isHoldingFlamingBow(player)
                && !player.m_36335_().m_41519_(player.m_21205_().m_41720_());

        LightLocation desired = bowReady
                ? new LightLocation(level.m_46472_(), BlockPos.m_274446_(player.m_146892_()))
                : null;

        LightLocation current = ACTIVE.get(player.m_20148_());
        // An equal record means the light is already in the right place; records compare by
        // dimension and position.
        if (Objects.equals(current, desired)) return;

        // Removing before placing matters when moving to a new block; otherwise the old light
        // would be left behind.
        if (current != null) {
            MinecraftServer server = player.m_20194_();
            ServerLevel oldLevel = server != null ? server.m_129880_(current.dim()) : null;
            if (oldLevel != null) removeLight(oldLevel, current.pos());
        }

        // Tracking is stored only after a successful placement, so removeLight never runs on a
        // block we did not set.
        if (desired != null && placeLight(level, desired.pos())) {
            ACTIVE.put(player.m_20148_(), desired);
        } else {
            // No light wanted or couldn't place. Drop any stale tracking.
            ACTIVE.remove(player.m_20148_());
        }
    }

    /** Logging out: remove the light. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearFor(event.getEntity());
    }

    /** Dying: remove the light at the old spot instead of letting it hang until respawn. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player p) clearFor(p);
    }

    /** Changing dimension: clear in the old level so no trace is left behind. */
    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        clearFor(event.getEntity());
    }

    private static void clearFor(Player player) {
        // Removed from the map first so a later tick cannot act on the same entry again.
        LightLocation old = ACTIVE.remove(player.m_20148_());
        if (old == null) return;
        // Without a server the old level cannot be looked up and the block stays put.
        if (player.m_20194_() == null) return;
        ServerLevel oldLevel = player.m_20194_().m_129880_(old.dim());
        if (oldLevel != null) removeLight(oldLevel, old.pos());
    }

    private static boolean isHoldingFlamingBow(Player player) {
        // Checks the item class, so any FlamingBowItem subclass also counts.
        return player.m_21205_().m_41720_() instanceof FlamingBowItem
                || player.m_21206_().m_41720_() instanceof FlamingBowItem;
    }

    /**
     * Place a level-15 light at {@code pos} if it holds air or water.
     * Anything else aborts the placement.
     */
    private static boolean placeLight(ServerLevel level, BlockPos pos) {
        BlockState here = level.m_8055_(pos);
        BlockState lightState;

        if (here.m_60795_()) {
            // Plain dry light in the air.
            lightState = Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, LIGHT_LEVEL);
        } else if (here.m_60819_().m_76152_() == Fluids.f_76193_ && here.m_60713_(Blocks.f_49990_)) {
            // Water: keep it water AND emit light (LightBlock is waterloggable).
            lightState = Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, LIGHT_LEVEL)
                    .m_61124_(LightBlock.f_153658_, true);
        } else {
            // Any other block — bail without touching it.
            return false;
        }

        // Neighbour shape updates are skipped, so nearby blocks do not react to the light
        // appearing.
        level.m_7731_(pos, lightState, FLAGS);
        return true;
    }

    /** Remove the light at {@code pos} if it is a light block. */
    private static void removeLight(ServerLevel level, BlockPos pos) {
        BlockState here = level.m_8055_(pos);
        if (!here.m_60713_(Blocks.f_152480_)) return;

        // Restore the water a waterlogged light displaced.
        boolean waterlogged = here.m_61138_(LightBlock.f_153658_)
                && here.m_61143_(LightBlock.f_153658_);
        // A dry light is replaced with air, restoring what placeLight accepted.
        BlockState replacement = waterlogged ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_();
        level.m_7731_(pos, replacement, FLAGS);
    }
}
